/*
 * Support-library fragment hosted by FBImageChooseActivity that shows or hides that activity's
 * action bar on resume. It reports itself available only between onResume and onPause. On the
 * first resume, initActionBar builds an ActionBarSimpleText and installs it as the activity's
 * action bar provider. If a subclass returns null, the bar is hidden.
 */
package com.ixnelio.fragment.base;

import android.support.v4.app.Fragment;

import com.ixnelio.activity.FBImageChooseActivity;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.ui.actionbar.ActionBarSimpleText;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class FragmentWithActionBar extends Fragment implements Availability{
    private ActionBarSimpleText actionBar;
    /**
     * Starts false, so isAvailable reports false before the first resume and after every pause.
     */
    private boolean accessState = false;

    @Override
    public void onResume() {
        super.onResume();
        accessState = true;
        // Built only once; later resumes reinstall the same instance as the provider.
        if(actionBar==null) actionBar = initActionBar();
        if(actionBar==null){
            getMainActivity().hideActionBar();
        }else{
            getMainActivity().showActionBar();
            getMainActivity().setActionBarProvider(actionBar);
        }

    }

    public FBImageChooseActivity getMainActivity() {
        FBImageChooseActivity activity = maybeFBImageChooseActivity();
        if (activity == null) {
            Logger.error("Fragment try call detach or nullable activity. System error ", LogTag.system);
            // Like getMainActivity in BaseFragment, a missing or detached host ends the process
            // instead of returning null.
            System.exit(0);
        }
        return activity;
    }
    private FBImageChooseActivity maybeFBImageChooseActivity() {
        return (FBImageChooseActivity) getActivity();
    }

    protected String getTitle() {
        return "";
    }

    protected ActionBarSimpleText initActionBar() {
        ActionBarSimpleText simpleActionBar = new ActionBarSimpleText();
        return simpleActionBar;
    }

    @Override
    public boolean isAvailable() {
        return accessState;
    }

    @Override
    public void onPause() {
        super.onPause();
        accessState = false;
    }
}
