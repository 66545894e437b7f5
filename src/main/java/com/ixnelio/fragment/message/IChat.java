/*
 * Chat contract: send text or a Giphy item, page through history, load the newest or oldest
 * messages, mark messages read, and follow pause and resume.
 */
package com.ixnelio.fragment.message;

import com.ixnelio.additions.giphy.models.Data;

public interface IChat {

    int COUNT_ITEMS = 16;

    int COUNT_TIME_FOR_UPDATE = 10000;

    void sendMessage(String message);

    void sendMessage(Data imageData);

    void prevPage();

    void loadNewest();

    void loadOldest();

    void sendMarkerReading();

    void onChatPause();

    void onChatResume();
}
