/*
 * Builds an AlertDialog showing the rationale whose positive button opens this app's details page
 * in system settings for result DEFAULT_SETTINGS_REQ_CODE, from the Builder's activity or
 * fragment; button texts left unset fall back to the platform's OK and Cancel.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Replacement for EasyPermissions' AppSettingsDialog in its 1.x form: a dialog whose positive
 * button opens this app's system settings page (for result DEFAULT_SETTINGS_REQ_CODE).
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;

    private AppSettingsDialog(Builder b) {
        this.activity = b.activity;
        this.fragment = b.fragment;
        this.rationale = b.rationale;

        this.positiveButton = b.positiveButton;
        this.negativeButton = b.negativeButton;
    }

    public void show() {
        Context context = activity != null ? activity : fragment.getActivity();
        new AlertDialog.Builder(context)

                .setMessage(rationale)
                .setPositiveButton(positiveButton != null ? positiveButton : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context c = activity != null ? activity : fragment.getActivity();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", c.getPackageName(), null));
                                if (activity != null) activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                                else fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                            }
                        })
                .setNegativeButton(negativeButton != null ? negativeButton : context.getString(android.R.string.cancel), null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private String rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }


        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
