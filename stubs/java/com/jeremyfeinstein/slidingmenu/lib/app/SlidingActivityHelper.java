/*
 * Stand-in for SlidingMenu's SlidingActivityHelper (com.jeremyfeinstein.slidingmenu.lib.app), which
 * no registry serves, with the members the app's sliding activity calls. It keeps the activity's
 * content and menu views in one SlidingMenu and, from onPostCreate on, shows that menu in place of
 * the content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    private static final String STATE_OPEN = "SlidingActivityHelper.open";
    private static final String STATE_SECONDARY = "SlidingActivityHelper.secondary";

    private final Activity mActivity;
    private SlidingMenu mSlidingMenu;
    private View mViewAbove;
    private boolean mAttached;

    public SlidingActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSlidingMenu = new SlidingMenu(mActivity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        mAttached = true;
        attach();
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_OPEN)) {
            if (savedInstanceState.getBoolean(STATE_SECONDARY)) {
                mSlidingMenu.showSecondaryMenu(false);
            } else {
                mSlidingMenu.showMenu();
            }
        }
    }

    /** Moves the content view into the menu and puts the menu where the content was. */
    private void attach() {
        if (mViewAbove == null) {
            return;
        }
        ViewGroup contentFrame = (ViewGroup) mActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        detach(mViewAbove);
        mSlidingMenu.setContent(mViewAbove);
        detach(mSlidingMenu);
        contentFrame.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Looks the id up among the menu's views, the content's included. */
    public View findViewById(int id) {
        return mSlidingMenu == null ? null : mSlidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_OPEN, mSlidingMenu.isMenuShowing());
        outState.putBoolean(STATE_SECONDARY, mSlidingMenu.isSecondaryMenuShowing());
    }

    /** Takes the activity's content view; once the menu is shown, a new content view replaces the old one in it. */
    public void registerAboveContentView(View view, ViewGroup.LayoutParams params) {
        mViewAbove = view;
        if (mAttached) {
            attach();
        }
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    /** Back closes an open menu; true when it did. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return false;
    }
}
