/*
 * A concrete last-moments adapter that inflates item_dialog_last_moments_like for each row and
 * keeps all the binding and click behaviour of LastMomentsAdapter.
 */
package com.ixnelio.adapter.feeds.lastmoments;

import android.content.Context;

import com.ixnelio.R;
import com.ixnelio.data.models.location.ProfileState;

import java.util.ArrayList;

public class LastMomentsLikeAdapter extends LastMomentsAdapter {

    public LastMomentsLikeAdapter(final Context context, final ArrayList<ProfileState> items,
                                  final OnItemActionListener listener) {
        super(context, 0, items, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialog_last_moments_like;
    }
}
