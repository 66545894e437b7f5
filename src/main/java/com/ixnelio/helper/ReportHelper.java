/*
 * Reports a profile or a moment in two independent steps: it sends a report to the API with a
 * listener that ignores every outcome, then opens an email chooser filled with the support
 * addresses, a subject and text built from a string resource. An id of 0 skips the API call, but
 * the email still opens. A null activity or item does nothing.
 */
package com.ixnelio.helper;

import android.app.Activity;
import android.content.Intent;

import com.ixnelio.AppConstants;
import com.ixnelio.R;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.request.ReportRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class ReportHelper {

	/**
	 * The listener always reports itself available and ignores every result, so a failed report
	 * leaves no trace and does not stop the email step.
	 */
	private static void sendProfileReportStat(final long profileId) {
		if (profileId != 0) {
			ApiService.getInstance().report("profile", profileId, null, new ReportRequest.ReportListener() {

				@Override
				public void onStartRequest() {

				}

				@Override
				public void onReported() {
				}

				@Override
				public void onFailed(ApiError error) {
				}

				@Override
				public boolean isAvailable() {
					return true;
				}
			});
		}
	}

	private static void sendMomentReportStat(final long momentId) {
		if (momentId != 0) {
			ApiService.getInstance().report("moment", momentId, null, new ReportRequest.ReportListener() {

				@Override
				public void onStartRequest() {

				}

				@Override
				public void onReported() {
				}

				@Override
				public void onFailed(ApiError error) {
				}

				@Override
				public boolean isAvailable() {
					return true;
				}
			});
		}
	}

	/*report profile*/

	public static void reportProfile(Activity activity, DbProfile dbProfile) {
		if (activity != null && dbProfile != null) {
			// This request code comes back to the activity's onActivityResult when the chooser or
			// email app returns.
			final int APP_PICK_EMAIL = 3256;
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, AppConstants.SUPPORT_EMAILS);
			email.putExtra(Intent.EXTRA_SUBJECT, "Flag User Profile");
			String string = activity.getString(R.string.reported_text,
					dbProfile.getFirstName(),
					dbProfile.getProfileId());
			email.putExtra(Intent.EXTRA_TEXT, string);
			// The message/rfc822 type limits the chooser to apps that handle email.
			email.setType("message/rfc822");
			//Choose an Email client :
			Logger.warn("report called string[" + string + "]", LogTag.user_profile);
			Logger.warn("report called after onResult subscription", LogTag.user_profile);
			// Sent before the chooser opens; its outcome does not affect the email.
			sendProfileReportStat(dbProfile.getProfileId());
			activity.startActivityForResult(Intent.createChooser(email, "Choose an Email client :"), APP_PICK_EMAIL);
		}
	}

	/*report moment*/

	public static void reportMoment(Activity activity, MomentItem moment) {
		if (activity != null && moment != null) {
			final int APP_PICK_EMAIL = 3256;
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, AppConstants.SUPPORT_EMAILS);
			email.putExtra(Intent.EXTRA_SUBJECT, "Flag Moment");

			// The resource string takes four arguments in this order: moment id, first name,
			// profile id and message.
			String string = activity.getString(R.string.reported_text_moment,
					moment.getMomentId(), moment.getFirstName(),
					moment.getProfileId(), moment.getMessage());

			email.putExtra(Intent.EXTRA_TEXT, string);
			email.setType("message/rfc822");
			//Choose an Email client :
			Logger.warn("report called string[" + string + "]", LogTag.user_profile);
			Logger.warn("report called after onResult subscription", LogTag.user_profile);
			// Sent by moment id; a moment whose id is 0 is emailed but not reported to the API.
			sendMomentReportStat(moment.getMomentId());
			activity.startActivityForResult(Intent.createChooser(email, "Choose an Email client :"), APP_PICK_EMAIL);
		}
	}
}
