/*
 * Opens a shared moment from a chat row by passing the bound message to the MessageAdapter's
 * momentClickListener. The listener is looked up on each tap.
 */
package com.ixnelio.adapter.message;

import android.view.View;

import com.ixnelio.data.models.db.DbMessage;

final class MomentClickHandler implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final DbMessage message;

    private MomentClickHandler(MessageAdapter adapter, DbMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static View.OnClickListener create(MessageAdapter adapter, DbMessage message) {
        return new MomentClickHandler(adapter, message);
    }

    @Override
    public void onClick(View v) {
        if (adapter.momentClickListener != null) {
            adapter.momentClickListener.onMomentClick(message);
        }
    }
}
