package com.ixnelio.ui.actionbar;

/**
 * Action bar of the help and settings screens: the back button and title of TermsActionBar.
 */
public class FaqActionBar extends TermsActionBar {
}
