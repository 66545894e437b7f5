/*
 * Forwards a tap on a GIF view to the MessageAdapter's gifClickListener, together with the message
 * fixed at bind time.
 */
package com.ixnelio.adapter.message;

import android.view.View;

import com.ixnelio.data.models.db.DbMessage;

final class GifClickHandler implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final DbMessage message;

    private GifClickHandler(MessageAdapter adapter, DbMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static View.OnClickListener create(MessageAdapter adapter, DbMessage message) {
        return new GifClickHandler(adapter, message);
    }

    @Override
    public void onClick(View v) {
        if (adapter.gifClickListener != null) {
            adapter.gifClickListener.onGifClick(message);
        }
    }

}
