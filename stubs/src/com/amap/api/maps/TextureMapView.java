// Plain stand-in of the AMap 3D SDK's TextureMapView (com.amap.api.maps), whose renderer is native:
// an empty FrameLayout that hands out one AMap holding what the app sets. It draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Like the SDK, the first map gives BitmapDescriptorFactory the context it reads resources with.
        BitmapDescriptorFactory.init(context);
    }

    public AMap getMap() {
        return map;
    }

    // The lifecycle calls have no renderer to drive.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
