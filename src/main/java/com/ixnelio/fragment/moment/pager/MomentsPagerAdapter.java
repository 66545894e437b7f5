/*
 * Supplies the moments pager with pages. Each position becomes a MomentPageFragment built from the
 * item at that index and given the shared action listener. update rebuilds the item list from a
 * loader or from stored liked moments and then notifies the pager. getPosById maps a moment id
 * back to a page index.
 */
package com.ixnelio.fragment.moment.pager;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.helper.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

class MomentsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Upper bound on rows requested from the database in each update.
     */
    private static final int COUNT_FOR_CACHED = 2000;

    @NonNull
    private List<MomentItem> mData = new ArrayList<>();
    private boolean mIsNeedVotes;

    private IOnPageMomentAction mListener;

    MomentsPagerAdapter(FragmentManager fm, boolean isNeedVotes, IOnPageMomentAction listener) {
        super(fm);
        mIsNeedVotes = isNeedVotes;
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The listener is captured when the page is created, so pages created after dispose get
        // none.
        MomentPageFragment page = MomentPageFragment.newInstance(mData.get(position), mIsNeedVotes);
        page.setListener(mListener);
        return page;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void update(MomentListLoader loader) {
        // Replaces the list instead of clearing it, so an earlier list reference is not changed.
        mData = new ArrayList<>();
        List<Moment> moments = new ArrayList<>();
        if (loader != null){
            moments = loader.getMoments();
        }
        // A null loader leaves moments empty, so only liked moments from the database are shown.
        // With 3 loaded moments and 4 double-liked rows the pager has 7 pages, loaded moments
        // first.
        if (moments == null || moments.size() == 0) {
            final ArrayList<DbMoments> dbMoments = (ArrayList<DbMoments>) DatabaseManager.getInstance().getLikedMoments(COUNT_FOR_CACHED);
            if (dbMoments != null && dbMoments.size() > 0) {
                mData.addAll(dbMoments);
            }
        } else {
            mData.addAll(moments);
            ArrayList<DbMoments> dbMoments = (ArrayList<DbMoments>) DatabaseManager.getInstance().getDoubleLikedMoments(COUNT_FOR_CACHED);
            if (dbMoments != null && dbMoments.size() > 0) {
                mData.addAll(dbMoments);
            }
        }
        notifyDataSetChanged();
    }

    public void dispose() {
        // Pages already created keep the listener they were given.
        mListener = null;
    }

    /**
     * Matches id against getMomentId(). A negative id gives 0. No match gives the list size: with
     * 5 items and no match it returns 5, one past the last page.
     */
    public int getPosById(long id) {
        int index = 0;
        if (id >= 0) {
            if (mData != null) {
                for (MomentItem item : mData) {
                    if (item.getMomentId() == id) {
                        break;
                    }
                    index++;
                }
            }
        }
        return index;
    }
}
