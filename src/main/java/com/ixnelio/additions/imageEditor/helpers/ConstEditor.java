/*
 * Holds two public static constants, one float and one int.
 */
package com.ixnelio.additions.imageEditor.helpers;

public class ConstEditor {
    public static final float ZOOM = 3f;

    public static final int SCALE = 1280;
}
