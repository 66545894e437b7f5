package com.ixnelio.fragment.message;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span that hands its click to a listener; LinkingUtil puts one on each phone number.
 */
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public LinkSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }
}
