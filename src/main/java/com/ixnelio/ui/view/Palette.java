package com.ixnelio.ui.view;

import android.graphics.Color;

/**
 * Default colors of LineColorPicker, shown in the layout editor.
 */
public class Palette {

    public static int[] colors = {
            Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY, 0xFF795548,
            0xFF009688, 0xFF3F51B5, 0xFFE91E63, 0xFF8BC34A
    };
}
