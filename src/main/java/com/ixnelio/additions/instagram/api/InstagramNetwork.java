/*
 * Makes blocking HTTP calls with the Apache DefaultHttpClient and returns the response body as a
 * JSONObject. Each method creates its own client and reads the entity stream line by line as
 * UTF-8. The collected text is then parsed with org.json. Every stage catches and logs its own
 * checked exceptions, so the caller sees a failure only as a null result. The POST method sends
 * its name-value pairs as a URL-encoded form body; the GET method sends only the url.
 */
package com.ixnelio.additions.instagram.api;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramNetwork {

    public JSONObject getJSONFromUrlByPost(String url, List<NameValuePair> nameValuePairs) {
        InputStream mInputStream = null;
        JSONObject mJSONObj = null;
        String mJSONString = "";
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded, using
            // its default charset because none is given here.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // If the request fails, the stream stays null and the read below
            // fails on that.
            mInputStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            Logger.report(e);
        } catch (ClientProtocolException e) {
            Logger.report(e);
        } catch (IOException e) {
            Logger.report(e);
        }
        try {
            // Each line is rejoined with a newline, so the text ends with one trailing newline,
            // which JSONObject skips as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream,
                    "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            mInputStream.close();
            mJSONString = sb.toString();
        } catch (Exception e) {
            // Read errors are only logged as verbose under the instagram tag, unlike request
            // errors, which go to Logger.report.
            Logger.verbose("InstagramNetwork Error converting result" + e.toString(), LogTag.instagram);
        }

        try {
            // On a read failure this parses the empty string, since mJSONString was not
            // set.
            mJSONObj = new JSONObject(mJSONString);
        } catch (JSONException e) {
            Logger.verbose("InstagramNetwork Error parsing data" + e.toString(), LogTag.instagram);
        }

        // Returns null when parsing fails.
        return mJSONObj;
    }

    /**
     * Same flow as the POST variant, with the same fallbacks.
     */
    public JSONObject getJSONFromUrlByGet(String url) {
        InputStream mInputStream = null;
        JSONObject mJSONObj = null;
        String mJSONString = "";

        DefaultHttpClient httpClient;

        try {
            // A fresh client is created per call, so no connection or state is shared between
            // requests.
            httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            mInputStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            Logger.report(e);
        } catch (ClientProtocolException e) {

            Logger.report(e);
        } catch (IOException e) {

            Logger.report(e);
        }
        try {
            // This uses the same UTF-8 line-by-line read as the POST variant, so this text also
            // ends with a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream,
                    "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            mInputStream.close();
            mJSONString = sb.toString();
        } catch (Exception e) {
            Logger.verbose("InstagramNetwork Error converting result " + e.toString(), LogTag.instagram);
        }

        try {
            // An empty string is parsed here after a failed read, so null is returned.
            mJSONObj = new JSONObject(mJSONString);
        } catch (JSONException e) {
            // A body that is valid JSON but not an object, such as an array, also fails here and
            // gives null.
            Logger.verbose("InstagramNetwork Error parsing data " + e.toString(), LogTag.instagram);
        }

        return mJSONObj;
    }
}
