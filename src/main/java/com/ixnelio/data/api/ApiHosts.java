/*
 * Reads the API host strings from app resources once, when the class is first initialized, through
 * App.getAppContext().
 */
package com.ixnelio.data.api;

import com.ixnelio.App;
import com.ixnelio.R;

public class ApiHosts {

    public static final String HOST = App.getAppContext().getString(R.string.api_host);
    public static final String HOST_WWW = App.getAppContext().getString(R.string.api_host_www);
    public static final String SERVER = App.getAppContext().getString(R.string.api_server);
}
