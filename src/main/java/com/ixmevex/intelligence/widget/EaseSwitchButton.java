package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixmevex.intelligence.R;

/**
 * Two-state switch drawn as two stacked images from a layout, where the visible image is the
 * state. Custom attributes can replace the on and off drawables and set the start state. turnOn
 * and turnOff swap the visibility of the two images, and isOn reads the on image's visibility
 * back.
 */
public class EaseSwitchButton extends FrameLayout{
    private ImageView offImage;
    private ImageView onImage;
    
    public EaseSwitchButton(Context context) {
        this(context, null);
    }
    
    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The attributes are read before the layout is inflated, and the array is recycled as soon
        // as the three values are taken.
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.EaseSwitchButton);
        Drawable onDrawable = attributesArray.getDrawable(R.styleable.EaseSwitchButton_switch_on);
        Drawable offDrawable = attributesArray.getDrawable(R.styleable.EaseSwitchButton_switch_off);
        // A status of 1 starts the switch off. The default 0 leaves both images as the layout
        // defines them.
        int switchStatus = attributesArray.getInt(R.styleable.EaseSwitchButton_switch_status, 0);
        
        attributesArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.ease_widget_switch, this);
        
        onImage = (ImageView)findViewById(R.id.imv_on);
        offImage = (ImageView)findViewById(R.id.imv_off);
        
        // A missing drawable attribute keeps the image the layout already sets.
        if(onDrawable != null)
            onImage.setImageDrawable(onDrawable);
        if(offDrawable != null)
            offImage.setImageDrawable(offDrawable);
        if(switchStatus == 1)
            turnOff();
    }
    
    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; this builds exactly as the two-argument constructor does.
        this(context,attrs);
    }
    
    public void turnOff() {
        // INVISIBLE rather than GONE keeps the hidden image's space, so the view's size does not
        // change between states.
        onImage.setVisibility(View.INVISIBLE);
        offImage.setVisibility(View.VISIBLE);
        }
    public boolean isOn() {
       // There is no separate state field; the on image's visibility is the state.
       return onImage.getVisibility() == View.VISIBLE;
        }
    
    public void turnOn() {
        onImage.setVisibility(View.VISIBLE);
        offImage.setVisibility(View.INVISIBLE);
        }
}
