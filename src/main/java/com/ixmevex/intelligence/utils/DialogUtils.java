/*
 * Builds and shows standard AlertDialog prompts (confirm, multi-choice and single-button alert)
 * and prepares a spinner progress dialog. Every dialog here is non-cancelable, so back presses and
 * outside touches leave it open; a button press closes the AlertDialogs, and the caller must
 * dismiss the progress dialog.
 */
package com.ixmevex.intelligence.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixmevex.intelligence.R;

public class DialogUtils {

    public static void showConfirmDialog(Activity activity,String title,String message,DialogInterface.OnClickListener positiveOnClickListener,DialogInterface.OnClickListener negativeOnClickListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", positiveOnClickListener);
        builder.setNegativeButton("取消", negativeOnClickListener);
        builder.show();
    }
    public static void showMultiChoiceDialog(Activity activity, String title, final String[] items, DialogInterface.OnMultiChoiceClickListener multiChoiceListener, final DialogInterface.OnClickListener yesclick)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        // A null checked array starts with no item checked, and the listener receives each toggle
        // as it happens.
        builder.setMultiChoiceItems(items,null,multiChoiceListener);
        builder.setPositiveButton("确定",yesclick);
        // Cancel only closes the dialog; toggles already delivered to the multi-choice listener
        // are not reported back or undone.
        builder.setNegativeButton(CommonUtils.getAppContext().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener yesclick) {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定",yesclick);
        builder.show();
    }

    /**
     * Returns the dialog without showing it; the caller calls show() and later dismiss(), since
     * the user cannot cancel it.
     */
    public static ProgressDialog createProgressDialog(String title,Activity activity){
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
