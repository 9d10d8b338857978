/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager.
 */
package com.zenritec.sdk.lib.widget.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 显示键盘
     *
     * @param editText 显示键盘的编辑框
     */
    public static void showKeyboard(final EditText editText) {
        // The show request is posted, so it runs after the requestFocus call below and after
        // pending view work, and is skipped if the field cannot take focus.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (editText.isFocusable()) {
                    InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(editText, 0);
                }
            }
        });
        editText.requestFocus();
    }

    /**
     * Returns true whenever the view is non-null and attached to a window; the input method itself
     * is not queried.
     */
    public static boolean isShowingKeyboard(EditText view){
        if (view != null && view.getWindowToken() != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void hideKeyboard(EditText ed){
        InputMethodManager imm = (InputMethodManager)ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    /**
     * Uses the decor view's window token, so no particular field has to be passed in.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null){
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),0);
        }
    }
}
