/*
 * Stand-in for PixlUI's TextView (com.neopixl.pixlui.components.textview), which no registry serves: the
 * app uses it only as a plain android.widget.TextView, so it adds nothing to it.
 */
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
