package com.ixnelio.widget.pull_to_refresh;

/**
 * Edge of the list that a pull starts a refresh from: TOP pulls down past the first item, BOTTOM
 * pulls up past the last one.
 */
public enum SwipeDirection {
    TOP,
    BOTTOM
}
