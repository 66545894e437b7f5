/*
 * Decodes percent-encoded UTF-8 text, with "+" becoming a space. Null or empty input gives an
 * empty string, and so does an unsupported-encoding failure.
 */
package com.ixnelio.helper;

import android.text.TextUtils;

import com.ixnelio.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {

  public static String decodeUrl(String str) {
    String result = "";

    if (TextUtils.isEmpty(str)) {
      return result;
    }

    try {
      result = URLDecoder.decode(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.report(e);
    }
    return result;
  }

}
