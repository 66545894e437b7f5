/*
 * Checks and requests runtime permissions for the camera, fine location, storage, phone calls and
 * phone state. Each request uses its own request code (111 to 115), which the activity gets back
 * in onRequestPermissionsResult to tell the results apart. The check methods compare against
 * PERMISSION_GRANTED, so any other answer reads as not granted. showPermissionDialog builds a
 * one-button explanation dialog.
 */
package com.ixnelio.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

public class PermissionHelper {

	public static boolean hasCameraPermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Request code 112; the user's answer arrives later, asynchronously, in the activity's result
	 * callback.
	 */
	public static void requestCameraPermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA},
				112);
	}

	public static boolean hasLocationPermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Request code 111.
	 */
	public static void requestLocationPermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
				111);
	}

	public static boolean hasWriteStoragePermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
	}

	public static boolean hasReadStoragePermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Request code 113; this code covers only the write permission.
	 */
	public static void requestWriteStoragePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity,
				new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				113);
	}

	public static boolean hasCallPhonePermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
				== PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Request code 114.
	 */
	public static void requestCallPhonePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE},
				114);
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
				== PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Request code 115.
	 */
	public static void requestPhoneStatePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE},
				115);
	}

	/**
	 * Builds the dialog but does not show it; the caller must call show(). The OK button dismisses
	 * through the shared listener, which then runs onDismissListener, and dismissing in any other
	 * way also runs it.
	 */
	public static AlertDialog showPermissionDialog(Context context, String message,
	                                               DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(android.R.string.ok), DismissClickListener.getInstance());
		builder.setOnDismissListener(onDismissListener);
		return builder.create();
	}

	/**
	 * API 23 and above, where dangerous permissions must be requested at runtime.
	 */
	public static boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

}
