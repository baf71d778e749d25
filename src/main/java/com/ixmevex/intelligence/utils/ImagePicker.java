package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.yuyh.library.imgsel.a_2;
import com.yuyh.library.imgsel.b_2;

public class ImagePicker {

    private ImagePicker(){

    }
    public static ImagePicker getInstance(){
        // The holder class is initialised on the first call, so the single instance is created
        // lazily, and JVM class initialisation makes this thread-safe.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a new config on every call, with fixed colours and a fixed label.
     */
    public b_2 createImageConfig(Context context){
        a_2 imgLoader = new a_2(){

            @Override
            public void a(Context context, String path, ImageView imageView) {
                b.a.a.h.b(context).a(path).a(imageView);
            }
        };

        b_2.a_2 builder = new b_2.a_2(context, imgLoader);
        builder.a(false);
        builder.b(true);
        builder.a(Color.parseColor("#326A62"));
        builder.b(Color.parseColor("#4b9e93"));
        builder.d("图片");
        return builder.a();
    }

    private static class SingletonHolder{
        private static ImagePicker INSTANCE=new ImagePicker();
    }
}
