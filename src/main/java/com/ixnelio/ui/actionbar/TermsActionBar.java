/*
 * Builds an action bar from the action_bar_terms layout: its back view sends clicks to the shared
 * BackClickListener, which calls UiManager's back handling, and its center text shows a title.
 * setTitle may run before or after createView, because the title is kept in a field and whichever
 * of the two runs second puts it on screen.
 */
package com.ixnelio.ui.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.R;

public class TermsActionBar extends ActionBarView {
    private View rootView;
    private String title;
    private TextView centerText;
    private Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.action_bar_terms, null, false);
        rootView.findViewById(R.id.back).setOnClickListener(BackClickListener.getInstance());
        centerText = (TextView) rootView.findViewById(R.id.center_text);
        // A null title leaves whatever text the layout itself gives the center view.
        if (title != null) {
            centerText.setText(title);
        }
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
        // Before inflation the title is only stored; createView applies the stored title
        // afterwards.
        if(centerText != null){
            centerText.setText(title);
        }
    }
}
