/*
 * Lazily creates an action bar on the first resume, installs and subscribes it in MainActivity on
 * each resume, and unsubscribes it on pause. Subclasses customize it through getTitle or
 * initActionBar.
 */
package com.ixnelio.fragment.base;

import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.actionbar.BaseActionBar;

public class BaseFragmentWithActionBar extends BaseFragment {
    protected ActionBarView actionBar;

    @Override
    public void onResume() {
        super.onResume();
        onResumeActionBar();

    }

    protected String getTitle() {
        return "";
    }

    protected ActionBarView initActionBar() {
        BaseActionBar baseActionBar = new BaseActionBar();
        baseActionBar.setTitle(getTitle());
        return baseActionBar;
    }

    protected void onResumeActionBar() {
        // While initActionBar returns null, it is called again on every resume, and the activity's
        // action bar stays hidden.
        if(actionBar == null) actionBar = initActionBar();
        if(actionBar == null) {
            getMainActivity().hideActionBar();
        }else {
            getMainActivity().showActionBar();
            getMainActivity().setActionBarView(actionBar);
            actionBar.subscribe();
        }
    }

    @Override
    public void onPause() {
        if(actionBar!=null) actionBar.unsubscribe();
        super.onPause();
    }

}
