/*
 * Marker type that adds nothing to TransformationMethod.
 */
package com.galratia.transform;

import android.text.method.TransformationMethod;

public interface TextTransformation
    extends TransformationMethod
{
}
