package com.ixnelio.services;

import android.content.Context;

import com.ixnelio.helper.StatisticHelper;

import io.reactivex.functions.Function;

/**
 * The map step that sends statistics and always emits true.
 */
final class ServedFunction implements Function {

    private final Context context;

    private ServedFunction(Context context) {
        this.context = context;
    }

    public static Function create(Context context) {
        return new ServedFunction(context);
    }

    @Override
    public Object apply(Object o) throws Exception {

        // Any exception here propagates into the stream's error path.
        StatisticHelper.sendStatistics(context);
        return true;
    }
}
