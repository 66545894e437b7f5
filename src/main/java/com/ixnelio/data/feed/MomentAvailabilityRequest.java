/*
 * Asks the server, with an authenticated GET, whether the moments feature is available at a given
 * latitude and longitude, and delivers the parsed FeatureAvailability to a Listener. The
 * constructor builds the query URL and stores the request. onSuccessCallback reads the body and
 * jsonStringCallback parses it, and any exception on that path is reported as a code-0 server
 * error.
 */
package com.ixnelio.data.feed;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.FeatureAvailability;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MomentAvailabilityRequest extends ApiRequest
{
	public MomentAvailabilityRequest(OkHttpClient httpClient, Listener listener, float latitude, float longitude, String token)
			throws EmptyTokenException
	{
		// Float.toString always uses '.' as the decimal separator, whatever the default locale.
		// Latitude 40.5 and longitude -3.25 therefore give
		// "?latitude=40.5&longitude=-3.25&feature=moments".
		super(httpClient, listener, ApiEndpoint.MOMENT_AVAILABILITIES);

		// Generate URL
		setUrl(String.format("%1$s%2$s?%3$s=%4$s&%5$s=%6$s&%7$s=%8$s", ApiHosts.SERVER, "/api/v1/moments/availabilities",
				"latitude", Float.toString(latitude), "longitude", Float.toString(longitude), "feature", "moments"));

		// Build request
		Request request = newRequestBuilder(token).url(getUrl()).get().build();
		setRequest(request);
	}

	@Override
	protected void onSuccessCallback(Call call, Response response)
	{
		try
		{
			// Exceptions from reading, parsing or the listener's onSuccess are all caught below.
			jsonStringCallback(new String(response.body().bytes()));
		}
		catch (Exception e)
		{
			Logger.report(e);

			// Send error
			if (mListener != null && mListener.isAvailable())
			{
				ApiError error;
				String errorMessage = App.getAppContext().getString(R.string.error_server);
				logError(errorMessage);
				error = new ApiError(0, errorMessage, null);
				mListener.onFailed(error);
			}
		}
	}

	@Override
	protected void jsonStringCallback(String json)
	{
		logJSON(json);
		// The parsed result reaches the listener with no null check.
		FeatureAvailability serviceResponse = (FeatureAvailability) GsonUtils.fromJson(json,
				(Type) FeatureAvailability.class);

		// Send result
		if (mListener != null && mListener.isAvailable())
		{
			((Listener) mListener).onSuccess(serviceResponse);
		}
	}

	public interface Listener extends ApiRequest.ApiListener
	{
		void onSuccess(FeatureAvailability availabilityResponse);
	}
}
