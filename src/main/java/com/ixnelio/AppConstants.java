/*
 * Fixed app settings: the display mode selection and the list of support email addresses.
 */
package com.ixnelio;

@SuppressWarnings("ConstantConditions")
public class AppConstants {
	public enum DisplayMode{
        API,
        ALWAYS_ON,
        ALWAYS_OFF
	}


	public static final DisplayMode DISPLAY_MODE = DisplayMode.API;

	public static final String[] SUPPORT_EMAILS = new String[]{"help@support.example"};
}
