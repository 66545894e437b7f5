package com.ixnelio.ui.actionbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Action bar with a left button, a center label and a right button, plus a page indicator that is
 * tied to a view pager only when one is set before the view is created.
 */
public class ActionBarSimpleText extends ActionBarView {
    private View rootView;       /** The root view of the action bar. */
    private TextView leftText;   /** The left text. */
    private TextView centerText; /** The center text. */
    private TextView rightText;  /** The right text. */
    /** The text that the left button contains. */
    private String leftLabel = "";

    /** The text that the center contains. */
    private String centerLabel = "";
    /** The text that the right button contains. */
    private String rightLabel = "";

    /** The view pager inside the view. */
    private ViewPager viewPager;

    /** The listener for the left button. */
    private LeftTextListener leftListener;

    /** The listener for the right button. */
    private RightTextListener rightListener;

    /** The indicator for the view pager. */
    private CirclePageIndicator indicator;

    /** The context used for resources. */
    private Context context;

    /**
     * Instantiates a new simple action bar with no label texts.
     */
    public ActionBarSimpleText() {

    }

    /**
     * Instantiates a new simple action bar with the given parameters.<br>
     *
     * @param leftText    The text of the left button.
     * @param centerText  The center text.
     * @param rightText   The text of the right button.
     */
    public ActionBarSimpleText(String leftText, String centerText, String rightText) {
        // Labels are only stored here; they reach the text views when createView runs, so calling
        // this constructor after inflation has no visible effect.
        leftLabel = leftText;
        centerLabel = centerText;
        rightLabel = rightText;
    }

    @Override
    public View createView(Context context) {
        // The context is kept because setupIndicator reads colors and the indicator size from its
        // resources.
        this.context = context;
        // Inflated with a null parent, so layout params from the root of the layout are not
        // applied until the caller attaches the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.action_bar_simple_text,
                null, false);

        leftText = (TextView) rootView.findViewById(R.id.left_text);
        leftText.setText(leftLabel);
        // Clicks go back through this bar, so a listener set later with setLeftTextListener still
        // takes effect without rebinding the view.
        leftText.setOnClickListener(LeftTextClickListener.create(this));
        centerText = (TextView) rootView.findViewById(R.id.center_text);
        centerText.setText(centerLabel);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setText(rightLabel);
        rightText.setOnClickListener(RightTextClickListener.create(this));

        // Must run after rootView is inflated, because the indicator is looked up inside it.
        setupIndicator();
        return rootView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Setup the indicator for the view pager.
     */
    private void setupIndicator() {
        // The layout must contain an indicator view with this id, or the calls below throw a
        // NullPointerException.
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setSnap(true);
        // A stroke color of 0 is fully transparent, so the dots get no visible outline.
        indicator.setStrokeColor(0);
        indicator.setPageColor(context.getResources().getColor(R.color.page_indicator_empty));
        indicator.setFillColor(context.getResources().getColor(R.color.page_indicator_fill));
        indicator.setRadius(context.getResources().getDimension(R.dimen.page_idecator_size));
        // Without a pager the indicator is styled but never bound, and nothing here binds it
        // later.
        if (viewPager != null) {
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * Handler for the click of the left button.
     *
     * @param view The clicked view.
     */
    void onLeftTextClick(View view) {
        // A click with no listener set is ignored.
        if (leftListener != null) {
            leftListener.onLeftTextPress();
        }
    }

    /**
     * Handler for the click of the right button.
     *
     * @param view The clicked view.
     */
    final void onRightTextClick(View view) {
        // The right listener field is never assigned in this class, so this branch does nothing
        // unless it is set elsewhere.
        if (rightListener != null) {
            rightListener.onRightTextPress();
        }
    }

    /**
     * Sets a listener for the left button.
     *
     * @param listener The listener.
     */
    public void setLeftTextListener(LeftTextListener listener) {
        this.leftListener = listener;
    }

    /**
     * A listener for the left button.
     */
    public interface LeftTextListener {
        /**
         * Called when the left button was pressed.
         */
        void onLeftTextPress();
    }

    /**
     * A listener for the right button.
     */
    public interface RightTextListener {
        /**
         * Called when the right button was pressed.
         */
        void onRightTextPress();
    }
}
