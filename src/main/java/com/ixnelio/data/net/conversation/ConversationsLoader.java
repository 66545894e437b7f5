/*
 * Loads the whole conversation list by following paging links. load() fetches the first page
 * through ApiService, and each response goes to handleResponse. handleResponse adds the page's
 * conversations to one shared list and calls loadPage with the next link, until a page is empty,
 * has no paging or has no next link. The listener then gets onSuccess with every collected
 * conversation. A failure on any page goes to onFailed, and onStartRequest is forwarded only for
 * the first page.
 */
package com.ixnelio.data.net.conversation;

import android.text.TextUtils;

import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ConversationResponse;
import com.ixnelio.data.models.response.ConversationsResponse;

import java.util.ArrayList;
import java.util.List;

public class ConversationsLoader {
    protected ConversationsLoaderListener listener;
    /**
     * Shared across all pages and never cleared, so a second load() on the same instance appends
     * to the earlier results.
     */
    protected List<ConversationResponse> conversations = new ArrayList<>();

    public ConversationsLoader(ConversationsLoaderListener listener) {
        this.listener = listener;
    }

    public void load() {

        ApiService.getInstance().fetchConversations(new ConversationsRequest.ConversationsListener() {
            @Override
            public void onConversations(ConversationsResponse response) {
                handleResponse(response);
            }

            @Override
            public void onStartRequest() {
                if (listener != null) {
                    listener.onStartRequest();
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public boolean isAvailable() {
                // Always reports available, so responses are delivered whatever the outer
                // listener's own availability is; only its null check applies.
                return true;
            }
        });
    }

    /**
     * Follows a next link used as a full URL; onStartRequest is left empty so the listener sees a
     * single start for the whole load.
     */
    private void loadPage(String url) {
        ApiService.getInstance().fetchConversations(url, new ConversationsRequest.ConversationsListener() {
            @Override
            public void onConversations(ConversationsResponse response) {
                handleResponse(response);
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }

    // Collects the page and keeps following next links until none is left
    private void handleResponse(ConversationsResponse conversationsResponse) {
        // An empty or missing page ends the walk without adding anything. Example: pages of 20, 20
        // and 0 items give onSuccess with 40 conversations.
        if (conversationsResponse == null || conversationsResponse.getConversations() == null ||
                conversationsResponse.getConversations().size() == 0) {
            notifySuccess();
            return;
        }

        conversations.addAll(conversationsResponse.getConversations());

        // A page with items but no paging object is taken as the last page.
        if (conversationsResponse.getPaging() == null) {
            notifySuccess();
        } else if (!TextUtils.isEmpty(conversationsResponse.getPaging().getNext())) {
            loadPage(conversationsResponse.getPaging().getNext());
        } else {
            notifySuccess();
        }

    }

    /**
     * Delivers the same list instance that collected the pages.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(conversations);
        }
    }

    public interface ConversationsLoaderListener extends ApiRequest.ApiListener {
        void onSuccess(List<ConversationResponse> conversationResponses);
    }
}
