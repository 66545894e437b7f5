/*
 * Turns each run of 5 to 10 digits in a TextView's text into a clickable span. A click opens a
 * dialog titled with that number that offers to call it, text it, or cancel.
 */
package com.ixnelio.fragment.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.util.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkingUtil {

	/**
	 * Greedy and unanchored: a 12-digit run yields one 10-digit match, and the 2 digits left over
	 * are too short to match.
	 */
	private Pattern mPattern = Pattern.compile("[0-9]{5,10}");
	private Activity mActivity;
	/**
	 * Holds the most recently shown chooser dialog, which the cancel choice dismisses.
	 */
	private AlertDialog mDialog;
	/**
	 * The order fixes the indexes the click handler tests: 0 calls, 1 opens SMS, 2 cancels.
	 */
	private CharSequence[] mItems;

	public LinkingUtil(Activity activity) {
		mActivity = activity;
		mItems = new CharSequence[] { mActivity.getString(R.string.call_phone),
				mActivity.getString(R.string.sendmessage), mActivity.getString(R.string.cancel) };
	}

	public void addAutoChooserLink(TextView textView) {
		String phone = textView.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			Matcher matcher = mPattern.matcher(phone);
			SpannableString spannableString = new SpannableString(phone);
			while (matcher.find()) {
				final int start = matcher.start();
				final int end = matcher.end();

				final String number = phone.substring(start, end);
				spannableString.setSpan(new LinkSpan((view) -> {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(number);
					builder.setItems(mItems, (dialog, which) -> {
						if (which == 0) {
							if (PermissionHelper.hasCallPhonePermission(mActivity)) {
								try {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mActivity
											.getString(R.string.tel_prefix) + number));
									mActivity.startActivity(intent);
								} catch (SecurityException e) {
									Logger.report(e);
								}
							} else {
								// Without call permission, only the request is made and no call
								// starts; the number must be tapped again once permission is
								// granted.
								PermissionHelper.requestCallPhonePermission(mActivity);
							}

						} else if (which == 1) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.fromParts(mActivity.getString(R.string.sms), number, null));
							mActivity.startActivity(intent);
						} else if (which == 2) {
							mDialog.dismiss();
						}
					});
					builder.create();
					mDialog = builder.show();
				}), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			textView.setText(spannableString);
			// The link movement method is what delivers taps to the spans; without it they do not
			// respond to clicks.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
