package com.ixnelio.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixnelio.R;

/**
 * Words how long ago a moment in time was: just now, minutes, hours, one or two days ago, and the
 * date for anything older.
 */
public class TimeAgoFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Context mContext;

    public TimeAgoFormatter(Context context) {
        mContext = context;
    }

    public String formatTimeAgo(long timeMillis) {
        long elapsed = TimeUtils.nowMillis() - timeMillis;
        if (elapsed < MINUTE) {
            return mContext.getString(R.string.Just_Now);
        } else if (elapsed < HOUR) {
            return String.format(mContext.getString(R.string.minutes_ago), elapsed / MINUTE);
        } else if (elapsed < DAY) {
            return String.format(mContext.getString(R.string.hours_ago_min), elapsed / HOUR);
        } else if (elapsed < 2 * DAY) {
            return mContext.getString(R.string.one_d_ago);
        } else if (elapsed < 3 * DAY) {
            return mContext.getString(R.string.two_d_ago);
        }
        return DateUtils.formatDateTime(mContext, timeMillis, DateUtils.FORMAT_SHOW_DATE);
    }
}
