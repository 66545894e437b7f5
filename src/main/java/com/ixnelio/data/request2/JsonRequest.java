/*
 * Reads an HTTP response body as text and parses it into PhotoData for a PhotoRequestCallback; a
 * body that cannot be read or handled becomes onFailed with status 0 and the server-error message.
 */
package com.ixnelio.data.request2;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.PhotoData;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class JsonRequest extends ApiRequest {

	public interface PhotoRequestCallback extends ApiListener {
		void onSuccess(PhotoData response);
	}

	JsonRequest(OkHttpClient client, ApiListener listener, ApiEndpoint endpoint) {
		super(client, listener, endpoint);
	}

	@Override
	protected void onSuccessCallback(Call call, Response response) {
		try {
			// Exceptions thrown while parsing in jsonStringCallback are also caught here, so a bad
			// JSON body takes the same error path.
			jsonStringCallback(new String(response.body().bytes()));
		} catch (Exception e) {
			com.ixnelio.util.log.Logger.report(e);
			if (mListener != null && mListener.isAvailable()) {
				logError(App.getAppContext().getString(R.string.error_server));
				ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
				mListener.onFailed(error);
			}
		}
	}

	@Override
	protected void jsonStringCallback(String json) {
		logJSON(json);
		PhotoData object = (PhotoData) GsonUtils.fromJson(json, (Type) PhotoData.class);
		// The listener must implement PhotoRequestCallback, because this cast assumes it.
		if (mListener != null && mListener.isAvailable())
			((PhotoRequestCallback) mListener).onSuccess(object);
	}
}
