/*
 * Loads avatar images into ImageViews with Picasso. Each load first tries Picasso's cache only
 * (NetworkPolicy.OFFLINE) and, if that fails, retries with the default policy so the image can
 * come from the network. The placeholder variant shows a placeholder while loading and falls back
 * to defaultAvatarRes when the retry also fails. A null view or an empty URL means nothing is
 * loaded, and exceptions thrown while building a request go to Logger.
 */
package com.ixnelio.helper;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

public class AvatarImageLoader {

	/**
	 * Public and mutable: the placeholder path shows defaultAvatarRes after both load attempts
	 * fail, and loadAvatarWithDefault uses it as the placeholder.
	 */
	public static int defaultAvatarRes = R.drawable.default_avatar;
	public static int fallbackAvatarRes = R.drawable.default_avatar;

	public static void loadAvatar(final String imageUrl, final ImageView imageView) {
		// The view keeps whatever image it already shows.
		if (imageView == null ||  TextUtils.isEmpty(imageUrl)) {
			return;
		}
		try {
			PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(imageUrl).noFade()
					.networkPolicy(NetworkPolicy.OFFLINE)
					.into(imageView,
							new com.squareup.picasso.Callback() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onError() {
									// The retry has no callback, so if it fails too the view is
									// left as it is.
									PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(imageUrl).noFade().into(imageView);
								}
							});
		} catch (Exception e) {
			Logger.report(e);
		}
	}

	public static void loadAvatarWithDefault(String imageUrl, ImageView imageView) {
		loadAvatarWithPlaceholder(imageUrl, imageView, defaultAvatarRes);
	}

	public static void loadAvatarWithPlaceholder(final String imageUrl, final ImageView imageView, final int placeholder) {
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			try {
				PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(imageUrl).noFade().placeholder(placeholder)
						.networkPolicy(NetworkPolicy.OFFLINE)
						.into(imageView,
								new com.squareup.picasso.Callback() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onError() {
										PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(imageUrl).noFade().placeholder(placeholder)
												.into(imageView, new Callback() {
													@Override
													public void onSuccess() {

													}

													@Override
													public void onError() {
														// Both attempts failed; the default avatar is shown,
														// not the caller's placeholder.
														imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), defaultAvatarRes));
													}
												});
									}
								});

			} catch (Exception e) {
				// A request that throws while it is being built leaves the placeholder in the
				// view.
				imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), placeholder));
				Logger.report(e);
			}
		}
	}
}
