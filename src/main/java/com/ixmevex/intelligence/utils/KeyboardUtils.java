/*
 * Hides or shows the soft keyboard through InputMethodManager; both methods return quietly when
 * the service is unavailable.
 */
package com.ixmevex.intelligence.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(Activity activity){
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View gives getWindowToken a receiver; such a view
        // has no window, so its token is null.
        if (view==null){
            view  = new View(activity);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null){
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    public static void showKeyboard(EditText editText, Context context) {
        // The field is made focusable and focused before showSoftInput, so the keyboard opens for
        // this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(editText, 0);
    }
}
