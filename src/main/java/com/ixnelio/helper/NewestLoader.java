/*
 * Runnable that calls loadNewest on its ChatController; loadNewest posts it as a delayed retry
 * when the message id cannot be encoded.
 */
package com.ixnelio.helper;

final class NewestLoader implements Runnable {

    private final ChatController controller;

    private NewestLoader(ChatController controller) {
        this.controller = controller;
    }

    public static Runnable create(ChatController controller) {
        return new NewestLoader(controller);
    }

    @Override
    public void run() {
        controller.loadNewest();
    }
}
