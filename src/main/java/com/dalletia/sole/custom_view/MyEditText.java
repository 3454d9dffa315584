package com.dalletia.sole.custom_view;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An EditText that tells when a touch should close its keyboard, and opens or closes it.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when this field has the focus and the touch, in window coordinates, falls outside it.
     */
    public boolean isShouldHideInput(View focus, MotionEvent ev) {
        if(focus != this) {
            return false;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        return ev.getX() < location[0] || ev.getX() > location[0] + getWidth()
                || ev.getY() < location[1] || ev.getY() > location[1] + getHeight();
    }

    public void hideSoftInput(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, 0);
    }

    public void showSoftInput(Context context, View view, IBinder token) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
