/*
 * Keeps one in-memory list of ElectionCandidate items, filled from ApiService.fetchLikedUsers and
 * paged in both directions with two cursors. refresh fetches with no cursor and replaces the list.
 * loadNextPage and loadPreviousPage decode their cursor and fetch again. Each has its own callback
 * object, which sorts the page and appends or prepends it before updating one cursor. Every
 * callback, whether it succeeds, starts or fails, is forwarded to the single FeedListener, but
 * only while that listener says it is available.
 */
package com.ixnelio.data.feed;

import android.text.TextUtils;

import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.CandidatesResponse;
import com.ixnelio.data.models.response.ElectionCandidate;
import com.ixnelio.data.models.response.Paging;
import com.ixnelio.helper.UrlDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedLoader {
    protected FeedListener listener;
    /**
     * A refresh replaces this list outright, next pages grow it at the end and previous pages grow
     * it at the front.
     */
    protected List<ElectionCandidate> items = new ArrayList<>();

    /**
     * Encoded cursor for the page before the current front, decoded before use; a null or empty
     * value means there is no previous page.
     */
    protected String prevCursor;
    /**
     * Encoded cursor for the page after the current end; a null or empty value means there is no
     * next page.
     */
    protected String nextCursor;

    public interface FeedListener extends ApiRequest.ApiListener {
        void onItemsLoaded(List<ElectionCandidate> items);

        void onNoPreviousPage();

        void onNoNextPage();
    }

    public FeedLoader(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is swapped for a new empty one, so callers can use size() and addAll() without
     * null checks. The lock guards only reading and replacing the reference, not later changes
     * made through the returned list.
     */
    public synchronized List<ElectionCandidate> getItems() {

        if (this.items == null) {
            setItems(new ArrayList<ElectionCandidate>());
        }

        return this.items;
    }

    public synchronized void setItems(List<ElectionCandidate> items) {
        this.items = items;
    }

    public void refresh() {
        loadFirstPage();
    }

    protected void loadFirstPage() {
        ApiService.getInstance().fetchLikedUsers(refreshCallback);
    }

    protected LikedUsersRequest.Listener refreshCallback = new LikedUsersRequest.Listener() {

        @Override
        public void onSuccess(CandidatesResponse response) {
            if (response != null) {
                if (response.getData() != null) {
                    // The response's own list object becomes the feed and is then sorted in place,
                    // so it must be mutable.
                    setItems(response.getData());

                    // custom sorting
                    sortItems(getItems());
                }

                Paging paging = response.getPaging();
                if (paging != null) {
                    // The paging's next link is stored as prevCursor and its previous link as
                    // nextCursor; the page callbacks below keep the same pairing.
                    prevCursor = paging.getNext();
                    nextCursor = paging.getPrevious();

                } else { // reset cursors
                    // With no paging both cursors are empty, so the next loadNextPage or
                    // loadPreviousPage reports that no page exists instead of fetching.
                    prevCursor = "";
                    nextCursor = "";
                }
            }

            // This runs even for a null response, handing over the current list unchanged.
            if ((listener != null) && listener.isAvailable()) {
                listener.onItemsLoaded(getItems());
            }
        }

        @Override
        public void onStartRequest() {
            if ((listener != null) && listener.isAvailable()) {
                listener.onStartRequest();
            }
        }

        @Override
        public void onFailed(ApiError error) {
            if ((listener != null) && listener.isAvailable()) {
                listener.onFailed(error);
            }
        }

        @Override
        public boolean isAvailable() {
            // Returning true lets the request layer always deliver here; the FeedListener's own
            // availability is checked before each forward.
            return true;
        }
    };

    public void loadNextPage() {
        // An empty list has no position to page from, so the call falls back to a full refresh.
        if (getItems().size() == 0) {
            refresh();
        } else {
            String cursor = UrlDecoder.decodeUrl(this.nextCursor);

            if (TextUtils.isEmpty(cursor)) {
                if ((listener != null) && listener.isAvailable()) {
                    listener.onNoNextPage();
                }
            } else {
                fetchNextPage(cursor);
            }
        }
    }

    protected void fetchNextPage(String cursor) {
        ApiService.getInstance().fetchLikedUsers(cursor, nextPageCallback);
    }

    protected LikedUsersRequest.Listener nextPageCallback = new LikedUsersRequest.Listener() {
        @Override
        public void onSuccess(CandidatesResponse response) {
            if (response != null) {
                if (response.getData() != null) {
                    if (getItems() == null) {
                        setItems(new ArrayList<ElectionCandidate>());
                    }

                    List<ElectionCandidate> electionCandidates = response.getData();
                    // Only the new page is sorted, so the combined list is newest-first across
                    // pages only if the server's pages already follow that order.
                    sortItems(electionCandidates);

                    getItems().addAll(electionCandidates);
                }

                // Only nextCursor changes here and prevCursor stays as it was. A missing or empty
                // previous link ends forward paging.
                Paging paging = response.getPaging();
                if (paging != null) {
                    if (!TextUtils.isEmpty(paging.getPrevious())) {
                        nextCursor = paging.getPrevious();
                    } else {
                        nextCursor = "";
                    }
                } else {
                    nextCursor = "";
                }
            }

            if ((listener != null) && listener.isAvailable()) {
                listener.onItemsLoaded(getItems());
            }
        }

        @Override
        public void onStartRequest() {
            if ((listener != null) && listener.isAvailable()) {
                listener.onStartRequest();
            }
        }

        @Override
        public void onFailed(ApiError error) {
            if ((listener != null) && listener.isAvailable()) {
                listener.onFailed(error);
            }
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    public void loadPreviousPage() {
        if (getItems().size() == 0) {
            refresh();
        } else {
            String cursor = UrlDecoder.decodeUrl(this.prevCursor);

            if (TextUtils.isEmpty(cursor)) {
                if ((listener != null) && listener.isAvailable()) {
                    listener.onNoPreviousPage();
                }
            } else {
                fetchPreviousPage(cursor);
            }
        }
    }

    protected void fetchPreviousPage(String cursor) {
        ApiService.getInstance().fetchLikedUsers(cursor, prevPageCallback);
    }

    protected LikedUsersRequest.Listener prevPageCallback = new LikedUsersRequest.Listener() {

        @Override
        public void onSuccess(CandidatesResponse response) {
            if (response != null) {
                if (response.getData() != null) {

                    if (getItems() == null) {
                        setItems(new ArrayList<ElectionCandidate>());
                    }

                    List<ElectionCandidate> electionCandidates = response.getData();
                    sortItems(electionCandidates);

                    // Inserting at index 0 puts the new page ahead of the existing items; for
                    // example, existing [C, D] with page [A, B] gives [A, B, C, D].
                    getItems().addAll(0, electionCandidates);
                }

                // Only prevCursor is updated, taken from the next link, and an empty or missing
                // link ends backward paging.
                Paging paging = response.getPaging();
                if (paging != null) {
                    if (!TextUtils.isEmpty(paging.getNext())) {
                        prevCursor = paging.getNext();
                    } else {
                        prevCursor = "";
                    }
                } else {
                    prevCursor = "";
                }
            }

            if ((listener != null) && listener.isAvailable()) {
                listener.onItemsLoaded(getItems());
            }
        }

        @Override
        public void onStartRequest() {
            if ((listener != null) && listener.isAvailable()) {
                listener.onStartRequest();
            }
        }

        @Override
        public void onFailed(ApiError error) {
            if ((listener != null) && listener.isAvailable()) {
                listener.onFailed(error);
            }
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    /**
     * Sorts in place, largest createdAt first, using the shared comparator.
     */
    protected void sortItems(List<ElectionCandidate> electionCandidates) {
        Collections.sort(electionCandidates, ItemComparator.getInstance());
    }
}
