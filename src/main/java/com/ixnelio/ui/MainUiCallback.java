/*
 * Turns a send action from the like dialog into opening that chat, by posting showChat on the
 * activity's handler; dismissing the dialog does nothing.
 */
package com.ixnelio.ui;

import com.ixnelio.widget.lastlikes.SendMessageListener;

class MainUiCallback implements SendMessageListener {

    // -- fields

    final UiManager controller;

    // -- life cycle

    MainUiCallback(UiManager controller) {
        this.controller = controller;
    }

    // -- overridden methods

    @Override
    public void onSendMessage(String text) {
        controller.getActivity().getHandler().post( () -> controller.showChat( text ) );
    }

    @Override
    public void onDismiss() {
    }
}
