/*
 * Displays the FAQ page whose address comes from the faq_url string resource in a WebView. The
 * WebView is resumed, paused and destroyed together with the fragment. The action bar instance is
 * created with the fragment, handed to the base class through initActionBar and retitled on every
 * resume. Pressing back resets the UI to the home screen.
 */
package com.ixnelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnelio.R;
import com.ixnelio.fragment.base.BaseFragmentWithActionBar;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.FaqActionBar;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class FaqFragment extends BaseFragmentWithActionBar {

    private WebView mWebView;
    private View mParentView;
    private FaqActionBar actionBar = new FaqActionBar();

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_faq, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();

        // Uses a wide viewport and pinch zoom, with the on-screen zoom buttons hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(getString(R.string.faq_url));
    }

    @Override
    public void onResume(){
        super.onResume();
        mWebView.onResume();
        // A failure while setting the title is logged and swallowed, so the rest of onResume is
        // unaffected.
        try {
            if(actionBar != null) {
                actionBar.setTitle(getMainActivity().getString(R.string.FAQ));
            }
        } catch(Exception e){
            Logger.infoWithException("can not update title for FaqFragment", e, LogTag.terms, LogTag.system);
        }

    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected FaqActionBar initActionBar() {
        return actionBar;
    }

    @Override
    public boolean onBackPress() {
        // Resets to home and then returns false.
        UiManager.getInstance().resetToHome();
        return false;
    }
}
