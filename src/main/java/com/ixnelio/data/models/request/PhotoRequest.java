package com.ixnelio.data.models.request;

import com.ixnelio.data.models.response.PhotoInfo;

/**
 * One photo of the profile update, sent with the same fields as a PhotoInfo: id, position, URLs
 * and source options.
 */
public class PhotoRequest extends PhotoInfo {
}
