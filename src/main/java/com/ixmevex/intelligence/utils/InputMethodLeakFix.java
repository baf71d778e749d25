/*
 * Uses reflection to clear the InputMethodManager's internal view fields that point at a View of
 * the given context, so the manager no longer references that context's views.
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakFix {
    public static void fixInputMethodLeak(Context destContext){
        if (destContext==null){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager==null){
            return;
        }
        String[] strArr = new String[]{"mCurRootView","mServedView","mNextServedView"};
        for(String targetFieldName:strArr){
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(targetFieldName);
                if (!field.isAccessible()){
                    field.setAccessible(true);
                }
                Object object = field.get(inputMethodManager);
                // A null or non-View value is skipped, and the next field name is tried.
                if (object==null ||!(object instanceof View)){
                    continue;
                }
                View viewObj = (View) object;
                if (viewObj.getContext()==destContext){
                    field.set(inputMethodManager,null);
                } else {
                    // A View from another context ends the whole method, so later names in the
                    // list are not examined.
                    return;
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
