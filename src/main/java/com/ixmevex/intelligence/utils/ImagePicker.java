/*
 * Lazily created singleton that builds image-selector configurations: single selection with
 * cropping, fixed title and status bar colours, a fixed title, and Glide loading each image path
 * into its ImageView.
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelConfig;

public class ImagePicker {

    private ImagePicker(){

    }
    public static ImagePicker getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public ImgSelConfig createImageConfig(Context context){
        ImageLoader imgLoader = new ImageLoader(){

            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        };

        ImgSelConfig.Builder builder = new ImgSelConfig.Builder(context, imgLoader);
        builder.multiSelect(false);
        builder.needCrop(true);
        builder.titleBgColor(Color.parseColor("#326A62"));
        builder.statusBarColor(Color.parseColor("#4b9e93"));
        builder.title("图片");
        return builder.build();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the one
     * instance; JVM class initialization runs only once.
     */
    private static class SingletonHolder{
        private static ImagePicker INSTANCE=new ImagePicker();
    }
}
