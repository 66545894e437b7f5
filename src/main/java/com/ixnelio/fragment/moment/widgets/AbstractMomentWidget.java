/*
 * Base class for moment widgets. It holds the parent view, the shown MomentItem and an optional
 * listener, and subclasses supply the layout id and the photo loading. Availability follows the
 * lifecycle: it is true between onResume and onPause. User actions reach the host through
 * IMomentWidgetListener.
 */
package com.ixnelio.fragment.moment.widgets;

import android.view.ViewGroup;

import com.ixnelio.callbacks.Availability;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.fragment.base.IFragmentWidgetPresenter;

public abstract class AbstractMomentWidget implements Availability, IFragmentWidgetPresenter {

    protected ViewGroup mParentView;
    protected IMomentWidgetListener mListener;

    protected abstract int getLayout();

    protected MomentItem mModel;
    protected abstract void loadMomentPhoto(String url);

    /**
     * Starts false, so isAvailable reports false until the first onResume call.
     */
    private boolean mIsAvailable;

    public void setListener(IMomentWidgetListener listener) {
        this.mListener = listener;
    }

    public MomentItem getModel() {

        return mModel;
    }

    public void setMoment(MomentItem item) {
        this.mModel = item;
    }

    /**
     * Does nothing when no listener is set; the current model, which may be null, is passed
     * through as is.
     */
    protected void onReportAction() {
        if(mListener != null) {
            mListener.onReportWidgetAction(mModel);
        }
    }

    @Override
    public void onResume() {
        mIsAvailable = true;
    }

    @Override
    public void onPause() {
        mIsAvailable = false;
    }

    @Override
    public boolean isAvailable() {
        return mIsAvailable;
    }

    public interface IMomentWidgetListener {

        void onVoteLike(MomentItem item);

        void onVoteDislike(MomentItem item);

        void onBackPressed();

        void onShowProfile(MomentItem item);

        void onReportWidgetAction(MomentItem item);
    }

}
