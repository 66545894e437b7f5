/*
 * Builds an authenticated multipart POST to the profile photo path; it sends a compressed copy of
 * an image with target_type 1 and the caller's position as position_id.
 */
package com.ixnelio.data.request2;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.util.ImageCompressor;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ProfilePhotoUploadRequest extends JsonRequest {


	/**
	 * position is sent as text, so 3 becomes the field value "3"; no range check is made here.
	 */
	public ProfilePhotoUploadRequest(OkHttpClient client, PhotoRequestCallback listener, File file, int position, String token) throws EmptyTokenException {
		super(client, listener, ApiEndpoint.BLOB);
		// An empty or null token throws EmptyTokenException before the URL, file or body is built.
		if (TextUtils.isEmpty(token))
			throw new EmptyTokenException();

		setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/profile/photo"));

		MultipartBody.Builder builder = new MultipartBody.Builder();

		builder.setType(MultipartBody.FORM);
		// A null file still sends the form, with only target_type and position_id.
		if (file != null) {
			// Each request compresses into its own file, so concurrent uploads of either kind do
			// not write to one file.
			File compress = new File(App.getAppContext().getCacheDir(),"compress_" + UUID.randomUUID() + ".jpg");
			// Compresses into the cache file with a limit value of 1024*1024; the part uses the
			// original file name.
			ImageCompressor.compress(file, 1024*1024, compress);
			builder.addFormDataPart("fileupload", file.getName(),
				RequestBody.create(MediaType.parse("image/png"), compress));
		}
		builder.addFormDataPart("target_type", Integer.toString(1));
		builder.addFormDataPart("position_id", Integer.toString(position));

		MultipartBody requestBody = builder.build();

		// newRequestBuilder gets the token checked above, and setRequest stores the finished POST
		// on the base class.
		setRequest(newRequestBuilder(token).url(getUrl()).post(requestBody).build());
	}


}
