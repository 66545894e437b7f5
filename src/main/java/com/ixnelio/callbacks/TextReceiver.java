/*
 * Passes a text string to the implementer through its showText method.
 */
package com.ixnelio.callbacks;

public interface TextReceiver {
    void showText(String text);
}
