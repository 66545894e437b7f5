package com.ixnelio.ui.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.R;

/**
 * Default action bar of the main screens: a title only.
 */
public class BaseActionBar extends ActionBarView {
    private String title = "";
    private TextView centerText;

    @Override
    public View createView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.action_bar_base, null, false);
        centerText = (TextView) rootView.findViewById(R.id.center_text);
        centerText.setText(title);
        return rootView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public void setTitle(String title) {
        this.title = title;
        if (centerText != null) {
            centerText.setText(title);
        }
    }
}
