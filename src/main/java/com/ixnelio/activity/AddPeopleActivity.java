package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnelio.R;
import com.ixnelio.adapter.PeopleAddAdapter;
import com.ixnelio.data.models.location.FbFriend;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tags Facebook friends in a moment: lists the user's friends from the Graph friends call, filters
 * them by name and returns the whole list, with the selected ones marked, as EXTRA_PEOPLE_JSON.
 */
public class AddPeopleActivity extends AbstractBaseActivity {

    /**
     * JSON list of FbFriend: in, the list of an earlier pick (its selected people stay selected);
     * out, every friend with the selection.
     */
    public static String EXTRA_PEOPLE_JSON = "EXTRA_PEOPLE_JSON";

    private List<FbFriend> preselected = new ArrayList<>();

    private ArrayList<FbFriend> friends = new ArrayList<>();

    /**
     * The friends whose name holds the search text, in the order the list shows them.
     */
    private ArrayList<FbFriend> shownFriends = new ArrayList<>();

    private PeopleAddAdapter peopleAdapter;

    EditText searchInput;

    private View progressView;

    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_people);

        try {
            String peopleJSON = getIntent().getStringExtra(EXTRA_PEOPLE_JSON);
            if (!TextUtils.isEmpty(peopleJSON)) {
                List<FbFriend> people = GsonUtils.fromJson(peopleJSON, new TypeToken<List<FbFriend>>() {
                }.getType());
                if (people != null) {
                    preselected = people;
                }
            }
        } catch (Exception ex) {
            Logger.report(ex);
        }

        searchInput = (EditText) findViewById(R.id.search_text);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_list);
        ListView list = (ListView) findViewById(R.id.list_people);

        peopleAdapter = new PeopleAddAdapter(this, shownFriends);
        list.setAdapter(peopleAdapter);
        list.setOnItemClickListener(w.create(this));

        findViewById(R.id.btn_back).setOnClickListener(u.create(this));
        findViewById(R.id.btn_done).setOnClickListener(v.create(this));
        findViewById(R.id.btn_retry).setOnClickListener(r.create(this));
        findViewById(R.id.btn_invite).setOnClickListener(s.create(this));
        findViewById(R.id.btn_clear_search).setOnClickListener(y.create(this));
        findViewById(R.id.btn_search).setOnClickListener(z.create(this));
        findViewById(R.id.search_block).setOnClickListener(AddPeopleViewClickListener.create(this));
        findViewById(R.id.root_layout).setOnClickListener(AddPeopleOtherClickListener.create(this));
        searchInput.setOnKeyListener(x.create(this));
        searchInput.addTextChangedListener(new AddPeopleTextWatcher(this));

        loadFriends();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideKeyboard(this, searchInput);
    }

    /**
     * Asks Facebook for the user's friends; the answer comes to handleFriendsResponse.
     */
    private void loadFriends() {
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        Bundle params = new Bundle();
        params.putString("fields", "name,id,picture");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", params, HttpMethod.GET, o.create(this))
                .executeAsync();
    }

    static void handleFriendsResponse(AddPeopleActivity activity, GraphResponse response) {
        if (response == null || response.getError() != null || response.getJSONObject() == null) {
            Logger.info("Friends request failed: " + response, LogTag.facebook);
            activity.getHandler().post(t.create(activity));
            activity.getHandler().post(q.create(activity));
            return;
        }

        ArrayList<FbFriend> result = new ArrayList<>();
        JSONArray data = response.getJSONObject().optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                FbFriend friend = item != null ? FbFriend.fromJson(item) : null;
                if (friend != null) {
                    friend.setEnabled(true);
                    friend.setSelected(activity.wasSelected(friend));
                    result.add(friend);
                }
            }
        }
        activity.friends = result;

        activity.getHandler().post(t.create(activity));
        activity.getHandler().post(p.create(activity));
        if (result.isEmpty()) {
            activity.getHandler().post(q.create(activity));
        }
    }

    /**
     * A friend counts as the same person as one of the earlier pick when name and photo match.
     */
    private boolean wasSelected(FbFriend friend) {
        for (FbFriend person : preselected) {
            if (person.isSelected() && TextUtils.equals(person.getName(), friend.getName())
                    && TextUtils.equals(person.getPhoto(), friend.getPhoto())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the friends whose name contains the search text, ignoring case.
     */
    static void refreshFriendList(AddPeopleActivity activity) {
        String search = activity.searchInput.getText().toString().trim().toLowerCase(Locale.getDefault());
        ArrayList<FbFriend> shown = new ArrayList<>();
        for (FbFriend friend : activity.friends) {
            String name = friend.getName() == null ? "" : friend.getName().toLowerCase(Locale.getDefault());
            if (name.contains(search)) {
                shown.add(friend);
            }
        }
        activity.shownFriends = shown;
        activity.peopleAdapter.setPeople(shown);
    }

    static void showEmptyList(AddPeopleActivity activity) {
        activity.emptyView.setVisibility(View.VISIBLE);
    }

    static void hideProgress(AddPeopleActivity activity) {
        activity.progressView.setVisibility(View.GONE);
    }

    static void onRetryClick(AddPeopleActivity activity, View view) {
        activity.loadFriends();
    }

    /**
     * Friends who don't use the app aren't listed, so they are invited through the share sheet.
     */
    static void onInviteClick(AddPeopleActivity activity, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_friends_text));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invite_friends)));
    }

    static void onBackClick(AddPeopleActivity activity, View view) {
        activity.finish();
    }

    static void onDoneClick(AddPeopleActivity activity, View view) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PEOPLE_JSON, GsonUtils.toJson(activity.friends));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    static void onFriendItemClick(AddPeopleActivity activity, AdapterView parent, View view, int position, long id) {
        if (position < activity.shownFriends.size()) {
            FbFriend friend = activity.shownFriends.get(position);
            friend.setSelected(!friend.isSelected());
            activity.peopleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The keyboard's search or enter key filters at once and closes the keyboard.
     */
    static boolean onSearchKey(AddPeopleActivity activity, View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                refreshFriendList(activity);
                ScreenUtils.hideKeyboard(activity, view);
            }
            return true;
        }
        return false;
    }

    static void onClearSearchClick(AddPeopleActivity activity, View view) {
        activity.searchInput.setText("");
    }

    static void onSearchClick(AddPeopleActivity activity, View view) {
        refreshFriendList(activity);
        ScreenUtils.hideKeyboard(activity, activity.searchInput);
    }

    /**
     * A tap outside the search field and the list closes the keyboard.
     */
    static void onOtherClick(AddPeopleActivity activity, View view) {
        ScreenUtils.hideKeyboard(activity, activity.searchInput);
    }

    /**
     * A tap on the search bar puts the cursor in the search field.
     */
    static void onViewClick(AddPeopleActivity activity, View view) {
        activity.searchInput.requestFocus();
        ScreenUtils.showKeyboard(activity, activity.searchInput);
    }
}
