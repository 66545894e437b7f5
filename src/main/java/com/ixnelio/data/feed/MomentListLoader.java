/*
 * Keeps a newest-first list of moments built from paged feed responses, together with cursor URLs
 * for older and newer pages, the like count and the last-moment time. refresh replaces the list
 * through refreshCallback. loadOlder appends an older page through loadMoreCallback, and loadNewer
 * prepends newer moments through loadNewerCallback; both fall back to refresh while the list is
 * empty. Each callback updates this shared state and then hands the whole list, not just the new
 * page, to the Listener. Persistent fields carry Gson names so toJson and fromJson can save and
 * restore the state, while the listener and callbacks are transient.
 */
package com.ixnelio.data.feed;

import android.text.TextUtils;

import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.MomentsResponse;
import com.ixnelio.data.models.response.Paging;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.UrlDecoder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MomentListLoader
{
    /**
     * The serialized keys differ from the field names. Renaming a field keeps stored JSON
     * readable, but changing a SerializedName value does not.
     */
    @SerializedName(value = "mData")
    protected List<Moment> moments = new ArrayList<>();
    /**
     * This holds the cursor from paging "previous". It is "" when a response had no paging and
     * null after reset.
     */
    @SerializedName(value = "mOldestUrl")
    protected String oldestUrl;
    /**
     * This holds the cursor from paging "next". Only refreshCallback and a non-empty next link
     * change it.
     */
    @SerializedName(value = "mNewestUrl")
    protected String newestUrl;
    @SerializedName(value = "mLikesCount")
    protected int likesCount;
    @SerializedName(value = "mLatitude")
    private float   latitude;
    @SerializedName(value = "mLongitude")
    private float   longitude;
    @SerializedName(value = "mLimit")
    protected int   limit;
    /**
     * Only the refresh response sets this; reset leaves it as it is.
     */
    @SerializedName(value = "mMyLastMomentAt")
    protected int   myLastMomentAt;
    /**
     * Because this field is transient, a loader restored by fromJson has a null listener until
     * setListener is called.
     */
    protected transient Listener                    listener;
    protected transient MomentFeedRequest.Listener  refreshCallback    = new MomentFeedRequest.Listener()
    {
        @Override
        public void onSuccess(MomentsResponse momentsResponse)
        {
            if (momentsResponse != null)
            {
                // Fill new data pool
                if (momentsResponse.getData() != null)
                {
                    // The whole list is replaced by the new page, which is then sorted newest
                    // first.
                    setMoments(momentsResponse.getData());
                    sortMoments(getMoments());
                }

                // Set new meta data
                likesCount = momentsResponse.getMyMomentLikes();
                // Like likesCount just above, this is taken even when the response reports 0. The
                // page callbacks instead keep a previous like count when a page reports 0.
                myLastMomentAt = momentsResponse.getMyLastMomentAt();
                Paging paging = momentsResponse.getPaging();
                if (paging != null)
                {
                    // Paging "previous" becomes the older cursor and "next" the newer one.
                    oldestUrl = paging.getPrevious();
                    newestUrl = paging.getNext();
                }
                else
                {
                    // With no paging, both cursors become "", so neither one points to a further
                    // page.
                    oldestUrl = "";
                    newestUrl = "";
                }
            }

            // Response to listener
            if (listener != null && listener.isAvailable())
            {
                // This is also called when the response was null, with the current list unchanged.
                listener.onSuccess(getMoments(), likesCount);
            }
        }

        @Override
        public void onStartRequest()
        {
            if (listener != null && listener.isAvailable()) { listener.onStartRequest(); }
        }

        @Override
        public void onFailed(ApiError error)
        {
            if (listener != null && listener.isAvailable()) { listener.onFailed(error); }
        }

        @Override
        public boolean isAvailable()
        {
            // This always returns true so the request delivers to this callback. Whether the real
            // listener is available is checked inside each method.
            return true;
        }
    };
    protected transient MomentFeedRequest.Listener  loadMoreCallback   = new MomentFeedRequest.Listener()
    {
        @Override
        public void onSuccess(MomentsResponse momentsResponse)
        {
            if (momentsResponse != null)
            {
                // Add data to the list tail
                List<Moment> list;
                if (momentsResponse.getData() != null)
                {
                    // Create new list, sort and join
                    if (getMoments() == null)
                    {
                        setMoments(new ArrayList<Moment>());
                    }
                    list = momentsResponse.getData();
                    sortMoments(list);
                    // The older page is sorted on its own and appended at the tail, which keeps
                    // the list newest first as long as the page is older than every moment already
                    // held.
                    getMoments().addAll(list);
                }

                // Set new meta data
                if (momentsResponse.getMyMomentLikes() != 0)
                {
                    // A page that reports 0 likes keeps the previous count: if 7 were held, 7
                    // stays.
                    likesCount = momentsResponse.getMyMomentLikes();
                }
                Paging paging = momentsResponse.getPaging();
                if (paging != null)
                {
                    // Only the older cursor moves, and newestUrl keeps its value. A page without
                    // paging sets the older cursor to "".
                    oldestUrl = paging.getPrevious();
                }
                else
                {
                    oldestUrl = "";
                }
            }

            // Response to listener
            if (listener != null && listener.isAvailable())
            {
                listener.onSuccess(getMoments(), likesCount);
            }
        }

        @Override
        public void onStartRequest()
        {
            if (listener != null && listener.isAvailable()) { listener.onStartRequest(); }
        }

        @Override
        public void onFailed(ApiError error)
        {
            if (listener != null && listener.isAvailable()) { listener.onFailed(error); }
        }

        @Override
        public boolean isAvailable()
        {
            return true;
        }
    };
    protected transient MomentFeedRequest.Listener  loadNewerCallback  = new MomentFeedRequest.Listener()
    {
        @Override
        public void onSuccess(MomentsResponse momentsResponse)
        {
            // Add data to the list head
            if (momentsResponse != null)
            {
                // Create new list, sort and join
                List<Moment> list;
                if (momentsResponse.getData() != null)
                {
                    // Create new list, sort and join
                    if (getMoments() == null)
                    {
                        setMoments(new ArrayList<Moment>());
                    }
                    list = momentsResponse.getData();
                    sortMoments(list);
                    // The newer page is sorted and inserted at index 0, ahead of the moments
                    // already held.
                    getMoments().addAll(0, list);
                }

                // Set new meta data
                if (momentsResponse.getMyMomentLikes() != 0)
                {
                    likesCount = momentsResponse.getMyMomentLikes();
                }
                Paging paging = momentsResponse.getPaging();
                if (paging != null && !TextUtils.isEmpty(paging.getNext()))
                {
                    // The newer cursor is replaced only by a non-empty next link; otherwise the
                    // previous cursor is kept. oldestUrl is never touched here.
                    newestUrl = paging.getNext();
                }
            }

            // Response to listener
            if (listener != null && listener.isAvailable())
            {
                listener.onSuccess(getMoments(), likesCount);
            }
        }

        @Override
        public void onStartRequest()
        {
            if (listener != null && listener.isAvailable()) { listener.onStartRequest(); }
        }

        @Override
        public void onFailed(ApiError error)
        {
            if (listener != null && listener.isAvailable()) { listener.onFailed(error); }
        }

        @Override
        public boolean isAvailable()
        {
            return true;
        }
    };

    /**
     * Subclasses such as MomentLimitLoader use this constructor, which leaves latitude, longitude
     * and limit at 0 and the listener null.
     */
    protected MomentListLoader()
    {
        // For GSON
    }

    public MomentListLoader(float latitude, float longitude, int limit, Listener listener)
    {
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
        this.limit = limit;
    }

    /**
     * Only non-transient fields take part, so the listener and callbacks are not saved.
     */
    public String toJson()
    {
        return GsonUtils.toJson(this);
    }

    /**
     * The returned loader has no listener, so call setListener before loading.
     */
    public static MomentListLoader fromJson(String json)
    {
        return GsonUtils.fromJson(json, MomentListLoader.class);
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public int getMyLastMomentAt() { return myLastMomentAt; }

    public synchronized int getLikesCount()
    {
        return likesCount;
    }

    /**
     * A null list is replaced by a new empty one, so callers never receive null.
     */
    public synchronized List<Moment> getMoments()
    {
        if (moments == null)
        {
            setMoments(new ArrayList<Moment>());
        }

        return moments;
    }

    public synchronized void setMoments(List<Moment> moments)
    {
        this.moments = moments;
    }

    /**
     * The list is cleared in place and both cursors are set to null. myLastMomentAt, location and
     * limit are kept.
     */
    public void reset()
    {
        likesCount = 0;
        getMoments().clear();
        newestUrl = null;
        oldestUrl = null;
    }

    // Load first page and reset meta data
    public void refresh()
    {
        // The metadata is only reset when refreshCallback overwrites it; until the response
        // arrives, the old list and counts remain.
        fetchFirstPage();
    }

    // Load first page
    protected void fetchFirstPage()
    {
        // Results go to refreshCallback, which replaces the list.
        ApiService.getInstance().fetchMoments(latitude, longitude, limit, null, null, refreshCallback);
    }

    public void loadOlder()
    {
        // Execute for empty list refresher
        if (getMoments().size() == 0)
        {
            // With nothing held there is no cursor to follow, so an empty list triggers a full
            // refresh instead.
            refresh();
        }
        else
        {
            // The stored cursor is decoded before use. An empty result means there is no older
            // page, and the listener gets onEmptyChanges without any request being made.
            String url = UrlDecoder.decodeUrl(oldestUrl);

            if (TextUtils.isEmpty(url))
            {
                // Response to listener
                if (listener != null && listener.isAvailable())
                {
                    listener.onEmptyChanges();
                }
            }
            else
            {
                // Results go to loadMoreCallback, which appends them at the tail.
                fetchOlder(url);
            }
        }
    }

    public void loadNewer()
    {
        // Execute for empty list refresher
        if (getMoments().size() == 0)
        {
            refresh();
        }
        else
        {
            // The same check applies to the newer cursor, and results go to loadNewerCallback,
            // which prepends them.
            String url = UrlDecoder.decodeUrl(newestUrl);

            if (TextUtils.isEmpty(url))
            {
                // Response to listener
                if (listener != null && listener.isAvailable())
                {
                    listener.onEmptyChanges();
                }
            }
            else
            {
                fetchNewer(url);
            }
        }
    }

    /**
     * This is a protected hook that subclasses may override. By default the decoded URL is fetched
     * as a complete feed address.
     */
    protected void fetchOlder(String oldestUrl)
    {
        ApiService.getInstance().fetchMoments(oldestUrl, loadMoreCallback);
    }

    protected void fetchNewer(String newestUrl)
    {
        ApiService.getInstance().fetchMoments(newestUrl, loadNewerCallback);
    }

    /**
     * Sorts in place, newest first, using MomentComparator.
     */
    protected void sortMoments(List<Moment> moments)
    {
        Collections.sort(moments, MomentComparator.getInstance());
    }

    public interface Listener extends ApiRequest.ApiListener
    {
        /**
         * data is the whole held list after the change, the same object that getMoments returns.
         */
        void onSuccess(List<Moment> data, int likesCount);

        /**
         * Called when there is no cursor in the requested direction; in that case no request is
         * made.
         */
        void onEmptyChanges();
    }
}
