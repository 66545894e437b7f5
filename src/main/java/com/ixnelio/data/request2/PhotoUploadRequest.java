/*
 * Builds an authenticated multipart POST to the photo upload path; it sends a compressed copy of
 * an image with target_type 2 and position_id 1.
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

public class PhotoUploadRequest extends JsonRequest {


	public PhotoUploadRequest(OkHttpClient client, PhotoRequestCallback listener, File file, String token) throws EmptyTokenException {
		super(client, listener, ApiEndpoint.BLOB);
		// The token check comes after super, so an empty or null token throws EmptyTokenException
		// before any URL, file or body is made.
		if (TextUtils.isEmpty(token))
			throw new EmptyTokenException();

		setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/photo/upload"));

		MultipartBody.Builder builder = new MultipartBody.Builder();

		builder.setType(MultipartBody.FORM);
		// A null file still sends the form, with only the two number fields.
		if (file != null) {
			// Every upload writes to its own compressed file in the app cache, so two uploads at once
			// do not share a file.
			File compress = new File(App.getAppContext().getCacheDir(),"compress_" + UUID.randomUUID() + ".jpg");
			// Compresses into the cache file with a limit value of 1024*1024, which is 1048576.
			// The form part then reads that file but keeps the source file's name.
			ImageCompressor.compress(file, 1024*1024, compress);
			builder.addFormDataPart("fileupload", file.getName(),
				RequestBody.create(MediaType.parse("image/png"), compress));
		}
		builder.addFormDataPart("target_type", Integer.toString(2));
		builder.addFormDataPart("position_id", Integer.toString(1));

		MultipartBody requestBody = builder.build();
		setRequest(newRequestBuilder(token).url(getUrl()).post(requestBody).build());
	}

}
