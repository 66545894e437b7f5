/*
 * Stand-in for PixlUI's Button (com.neopixl.pixlui.components.button), which no registry serves: the
 * app uses it only as a plain android.widget.Button, so it adds nothing to it.
 */
package com.neopixl.pixlui.components.button;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
