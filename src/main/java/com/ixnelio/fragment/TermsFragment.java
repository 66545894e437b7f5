package com.ixnelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.fragment.base.BaseFragmentWithActionBar;
import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.actionbar.TermsActionBar;

/**
 * The terms of service, opened from the sign-in screens on the fragment back stack; its action
 * bar's back button returns to them.
 */
public class TermsFragment extends BaseFragmentWithActionBar {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    protected ActionBarView initActionBar() {
        return new TermsActionBar();
    }

    /** The bar shows a title only once its view exists, so it is set after super.onResume made it. */
    @Override
    public void onResume() {
        super.onResume();
        ((TermsActionBar) actionBar).setTitle(getString(R.string.terms_title));
    }
}
