/*
 * Upper-cases displayed text using the locale read at construction, as a TransformationMethod;
 * focus changes are ignored.
 */
package com.galratia.transform;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation
    implements TextTransformation
{

    private Locale locale;

    public AllCapsTransformation(Context context)
    {
        // The locale is read once here, so a later change of the system locale is not picked up by
        // an existing instance.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence charsequence, View view)
    {
        // Null input gives null output instead of throwing.
        if (charsequence != null)
            return charsequence.toString().toUpperCase(locale);
        else
            return null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence charsequence, boolean flag, int i, Rect rect)
    {
    }
}
