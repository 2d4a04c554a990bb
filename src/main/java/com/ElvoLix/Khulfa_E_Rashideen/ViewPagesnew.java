/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown by the superclass is
 * logged and the event is reported as unhandled or not intercepted (false) instead of crashing.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagesnew extends ViewPager {

    public ViewPagesnew(Context context) {
        super(context);
    }

    public ViewPagesnew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = false;
        try {
            res = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // false is returned only when the superclass threw; otherwise its own result is passed
        // through.
        boolean res = false;
        try {
            res = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
