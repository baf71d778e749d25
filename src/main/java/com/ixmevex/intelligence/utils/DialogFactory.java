/*
 * Maps an integer type code to a new instance of one dialog class, built with the given activity
 * and a dialog style resource, and returns it as the common BaseDialog type. Callers pick a dialog
 * by number, so the numbers in the switch are the contract: changing a case changes which dialog
 * every caller using that number receives.
 */
package com.ixmevex.intelligence.utils;

import android.app.Activity;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.widget.AlarmDetailDialog;
import com.ixmevex.intelligence.widget.BaseDialog;
import com.ixmevex.intelligence.widget.BroadLogDialog;
import com.ixmevex.intelligence.widget.CallingDialog;
import com.ixmevex.intelligence.widget.DeviceSelectDialog;
import com.ixmevex.intelligence.widget.DistanceDialog;
import com.ixmevex.intelligence.widget.InputDialog;
import com.ixmevex.intelligence.widget.ListSelectDialog;
import com.ixmevex.intelligence.widget.LocationDialog;
import com.ixmevex.intelligence.widget.AddMarkerDialog;
import com.ixmevex.intelligence.widget.MouldDialog;
import com.ixmevex.intelligence.widget.SelectFirmDialog;
import com.ixmevex.intelligence.widget.ResourceFilterDialog;
import com.ixmevex.intelligence.widget.MixSettingDialog;
import com.ixmevex.intelligence.widget.TipDialog;
import com.ixmevex.intelligence.widget.DeviceInfoDialog;
import com.ixmevex.intelligence.widget.EventDetailDialog;
import com.ixmevex.intelligence.widget.SingleChoiceDialog;
import com.ixmevex.intelligence.widget.WarningDialog;
import com.ixmevex.intelligence.widget.WidgetPreviewDialog;

/**
 * @Describe 弹窗工厂
 */
public class DialogFactory {

    /**
     * Constructs a fresh dialog on every call and calls no show method, so the caller configures
     * and shows it. For example, type 5 yields a DistanceDialog styled with R.style.dialog.
     */
    public static BaseDialog createDialog(int type, Activity context) {
        BaseDialog dialog;
        switch (type) {
            case 1:
                dialog=new LocationDialog(context, R.style.dialog);
                break;
            case 2:
                dialog=new AddMarkerDialog(context,R.style.dialog);
                break;
            case 3:
                dialog=new DeviceSelectDialog(context,R.style.dialog);
                break;
            case 4:
                dialog=new BroadLogDialog(context,R.style.dialog);
                break;
            case 5:
                dialog=new DistanceDialog(context,R.style.dialog);
                break;
            case 6:
                dialog=new InputDialog(context,R.style.dialog);
                break;
            case 7:
                dialog=new ListSelectDialog(context,R.style.dialog);
                break;
            case 8:
                dialog=new MouldDialog(context,R.style.dialog);
                break;
            case 9:
                dialog=new SelectFirmDialog(context,R.style.dialog);
                break;
            case 10:
                dialog=new DeviceInfoDialog(context,R.style.dialog);
                break;
            case 11:
                dialog=new EventDetailDialog(context,R.style.dialog);
                break;
            case 13:
                dialog=new ResourceFilterDialog(context,R.style.dialog);
                break;
            case 14:
                dialog=new SingleChoiceDialog(context,R.style.dialog);
                break;
            case 15:
                dialog=new WarningDialog(context,R.style.dialog);
                break;
            case 16:
                dialog=new TipDialog(context,R.style.dialog);
                break;
            case 17:
                dialog=new MixSettingDialog(context,R.style.dialog);
                break;
            // Types 18 and 19 use R.style.my_dialog; every other listed type uses R.style.dialog.
            case 18:
                dialog=new WidgetPreviewDialog(context,R.style.my_dialog);
                break;
            case 19:
                dialog=new CallingDialog(context,R.style.my_dialog);
                break;
            case 20:
                dialog=new AlarmDetailDialog(context,R.style.dialog);
                break;

            // Any number without a case, such as 0, 12 or 21, throws a RuntimeException instead of
            // returning null, so a caller never receives a null dialog.
            default:
                throw new RuntimeException("没有该种Dialog");
        }
        return dialog;
    }
}
