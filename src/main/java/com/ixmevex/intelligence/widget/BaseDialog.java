/*
 * Base for the app's dialogs: the constructor keeps the context and then calls the subclass's
 * initView, so each subclass inflates its layout and binds its views during construction. Because
 * initView runs inside the super constructor, a subclass field given an explicit initializer would
 * be reset after initView assigned it; the shown subclasses declare their view fields without
 * initializers. setData and setListener return the dialog so calls can be chained. The nested
 * callback interfaces all extend ScreenCallback, so a subclass can accept the common type and cast
 * it to the one it needs.
 */
package com.ixmevex.intelligence.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.model.LatLng;
import com.ixmevex.intelligence.entity.DetecDevice;
import com.ixmevex.intelligence.entity.DeviceSetting;
import com.ixmevex.intelligence.entity.MarkerListBean;
import com.ixmevex.intelligence.entity.MouldResult;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.screen.ScreenCallback;

import entity.DeviceBean;

import java.util.ArrayList;

public abstract class BaseDialog extends Dialog {
    /**
     * Public so subclasses can inflate views and read string resources from it; it is set before
     * initView runs, so initView may use it.
     */
    public Context context;


    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    public abstract BaseDialog setListener(ScreenCallback listener);

    /**
     * Each subclass decides what runtime type data must have and casts to it, so passing the wrong
     * type fails with ClassCastException.
     */
    public abstract BaseDialog setData(Object data);

    protected abstract void initView();

    public interface CloseListener extends ScreenCallback {
        void onClose();
    }

    public interface TextListener extends ScreenCallback {
        void onTextSubmit(String content);
    }

    public interface NameInputListener extends ScreenCallback {
        void onNameInput(String content);
    }

    public interface DeviceInfoListener extends ScreenCallback {
        void onDeviceSelected(DeviceBean.InfoBean bean, int position);

    }

    public interface DeviceMarkerListener extends ScreenCallback {
        void onMarkerText(String content);

        void onDeviceClick(MarkerListBean.InfoBean.DeviceBean device);
    }

    public interface MapDeviceListener extends ScreenCallback {
        void onDevicePlaced(DeviceBean.InfoBean bean, LatLng latLng, Dialog dialog);

        void onDevicePlacedWithSources(DeviceBean.InfoBean bean, LatLng latLng, SourceBean sourceBean, SourceBean sourceBean1, Dialog dialog);

    }

    public interface MouldResultListener extends ScreenCallback {
        void onSelect(MouldResult.InfoBean info);

        void onEdit(MouldResult.InfoBean info);
    }

    public interface ViewClickListener extends ScreenCallback {
        void onClick(View view);
    }

    public interface ItemClickListener extends ScreenCallback {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface ChannelConfirmListener extends ScreenCallback {
        void onConfirm(String deviceId, String channel, int scheme, int bit);
    }

    public interface ActionListener extends ScreenCallback {
        void onScreenStateChanged();
    }

    public interface IndexListener extends ScreenCallback {
        void onIndexSelected(int index);
    }

    public interface DetectionListener extends ScreenCallback {
        void onDetectionSettings(ArrayList<DeviceSetting> settings, DetecDevice device);
    }

}
