package com.ixnelio.ui.actionbar;

import android.content.Context;
import android.view.View;

/**
 * A bar that an activity puts into its action bar container: it builds its view, and is
 * subscribed while its screen is resumed.
 */
public abstract class ActionBarView {

    public abstract View createView(Context context);

    public abstract void subscribe();

    public abstract void unsubscribe();
}
