/*
 * Stand-in for PixlUI's EditText (com.neopixl.pixlui.components.edittext), which no registry serves: the
 * app uses it only as a plain android.widget.EditText, so it adds nothing to it.
 */
package com.neopixl.pixlui.components.edittext;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
