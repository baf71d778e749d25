// Plain stand-in of the AMap 3D SDK's AMap (com.amap.api.maps), whose renderer is native. It holds the
// camera, the markers, texts and ground overlays added, the map type and the listeners; it draws nothing
// and calls no listener by itself (a test calls the held listener to stand for a tap or a finished load).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    // The SDK starts over Beijing at zoom 10.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.92421106207774, 116.39786327434547), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<GroundOverlayOptions> groundOverlays = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedListener onMapLoadedListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** All markers added, visible or not (there is no screen to clip them to). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Text addText(TextOptions options) {
        Text text = new Text(options, texts);
        texts.add(text);
        return text;
    }

    /** The texts added (the SDK has no getter of them). */
    public List<Text> getMapTexts() {
        return new ArrayList<>(texts);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        groundOverlays.add(options);
        return new GroundOverlay();
    }

    /** The options of the ground overlays added, in order (the SDK has no getter of them). */
    public List<GroundOverlayOptions> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    // Base-map labels are the renderer's own; there are none to hide.
    public void showMapText(boolean show) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public OnMapLoadedListener getOnMapLoadedListener() {
        return onMapLoadedListener;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
