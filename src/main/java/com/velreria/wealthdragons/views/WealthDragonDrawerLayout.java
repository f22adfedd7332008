/*
 * DrawerLayout that lets touches on an open drawer pass through to the drawer's own views instead
 * of being caught by the layout.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class WealthDragonDrawerLayout extends DrawerLayout {

    public WealthDragonDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public WealthDragonDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WealthDragonDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the drawer to be the second child and on the right edge, so drawerX is the
        // drawer's left edge: with a 1080 wide layout and an 800 wide drawer it is 280.
        View drawerView = getChildAt(1);
        ViewConfiguration.get(getContext());
        float drawerX = getWidth() - drawerView.getWidth();

        // while the drawer is open, touches on the drawer itself are not intercepted
        if (isDrawerOpen(drawerView)) {
            // With the drawer open, a touch at x=500 in that example lies right of 280, so it
            // returns false and the drawer's children get the event; touches left of it go to
            // DrawerLayout as usual.
            if(drawerX < ev.getX()) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }
}
