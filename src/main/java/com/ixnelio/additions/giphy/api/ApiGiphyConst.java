/*
 * Pieces of the URLs that the request classes join together: the host, the endpoint paths and the
 * query parameter names.
 */
package com.ixnelio.additions.giphy.api;

import com.ixnelio.App;
import com.ixnelio.R;

public class ApiGiphyConst {

    /**
     * Resolved once when the class initializes, so the app context must already exist when any
     * request class first touches these constants.
     */
    public static final String HOST = App.getAppContext().getString(R.string.giphy_host);

    public static final String KEY = "YOUR_GIPHY_API_KEY";

    public static final String URL_TRANDING = "/v1/gifs/trending";
    public static final String URL_SEARCH = "/v1/gifs/search";
    public static final String URL_FETCH = "/v1/gifs";

    public static final String PARAM_LIMIT          = "limit";
    public static final String PARAM_OFFSET         = "offset";
    public static final String PARAM_RATING         = "rating";
    public static final String PARAM_Q              = "q";
    public static final String PARAM_IDS              = "ids";
    public static final String PARAM_API_KEY        = "api_key";


}
