/*
 * Concrete loading-animation holder built from a layout resource id.
 */
package com.ixnelio.adapter.feeds.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

public class InflatedHolder extends AnimatedLoadingHolder {
    @NonNull
    public static InflatedHolder inflate(@NonNull Context context, int layoutId) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout params from the root element's layout attributes
        // are not applied at inflation time.
        final View itemView = inflater.inflate(layoutId, null, false);
        return new InflatedHolder(itemView);
    }

    public InflatedHolder(View itemView) {
        super(itemView);
    }
}
