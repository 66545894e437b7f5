/*
 * Shows the user's Facebook albums so one can be picked, then opens the photo picker for the
 * chosen album. onCreateView registers for menu open and close events, sets up an empty list and
 * adapter, and starts an asynchronous Graph request. The response is parsed into albums that are
 * appended to the adapter while the progress bar is swapped for the list. onDestroyView removes
 * the menu listeners again, so registration follows the view's lifetime.
 */
package com.ixnelio.fragment.photo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixnelio.R;
import com.ixnelio.callbacks.TextReceiver;
import com.ixnelio.data.models.media.Album;
import com.ixnelio.data.models.media.AlbumsData;
import com.ixnelio.fragment.base.FragmentWithActionBar;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.ActionBarSimpleText;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FBChooseAlbumFragment extends FragmentWithActionBar implements UiManager.MenuStateListener {

	private View parentView, menuShadow;
	private ProgressBar progress;
	private TextReceiver listener;
	private RecyclerView recyclerView;
	private FBAlbumAdapterIOn adapter;

	public static FBChooseAlbumFragment getInstance() {
		FBChooseAlbumFragment fragment = new FBChooseAlbumFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fb_choose_album_fragment, container, false);

		RecyclerView rvList = (RecyclerView) parentView.findViewById(R.id.rvAlbumsList);
		progress = (ProgressBar) parentView.findViewById(R.id.progress);

		initMenuShadow();
		initList();

		getAlbums();

		return parentView;
	}

	@Override
	protected ActionBarSimpleText initActionBar() {
		ActionBarSimpleText actionBar = new ActionBarSimpleText(getString(R.string.cancel), getString(R.string.albums),
				getString(R.string.empty));
		actionBar.setLeftTextListener(new ActionBarSimpleText.LeftTextListener() {
			@Override
			public void onLeftTextPress() {
				onDone();
			}
		});
		return actionBar;
	}

	/**
	 * Cancel in the action bar just goes back through the main activity.
	 */
	final void onDone() {
		getMainActivity().onBackPressed();
	}


	@Override
	public void onDestroyView() {
		// The listeners registered in initMenuShadow go with the view they update.
		UiManager.getInstance().removeOpenListener(this);
		UiManager.getInstance().removeCloseListener(this);
		super.onDestroyView();
	}

	private void initMenuShadow() {
		menuShadow = parentView.findViewById(R.id.menu_shadow);
		UiManager.getInstance().addOpenListener(this);
		UiManager.getInstance().addCloseListener(this);
	}

	private void initList() {
		recyclerView = (RecyclerView) parentView.findViewById(R.id.rvAlbumsList);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		final ArrayList<Album> data = new ArrayList<>();
		adapter = new FBAlbumAdapterIOn(data, this);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Fetches albums for the current access token; the callback runs later, once the request
	 * completes.
	 */
	private void getAlbums() {
		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						Logger.warn("onCompleted :: object[" + object + "] response[" + response.getRawResponse() + "]", LogTag.api);

						// A null object leaves the progress bar showing, and nothing else happens.
						if (object != null) {
							AlbumsData albumsData = (AlbumsData) GsonUtils.fromJson(object.toString(), (Type) AlbumsData.class);
							if (albumsData == null || albumsData.getAlbums() == null) {
								// The text receiver is used without a null check, so
								// setImageReadyListener has to be called before a response that
								// fails to parse can arrive.
								listener.showText(getActivity().getString(R.string.cant_retrieve_albums));
							} else {

								List<Album> items = albumsData.getAlbums().getAlbums();
								for (Album data : items) {
									Logger.warn("fb albums [" + data.getName() + "] album.getPhotos()==null["+(data.getPhotos()==null)+"] [" + data + "]", LogTag.facebook);
								}

								progress.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								// addAll filters out albums without photos, so the list may hold
								// fewer rows than the response had.
								adapter.addAll(items);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});

		Bundle parameters = new Bundle();
		// Graph field expansion asks for each album's name, cover photo source and update time,
		// plus its photos with their name, image variants and thumbnail picture. The photo screen
		// later reads those photo fields.
		parameters.putString("fields", "albums{name,cover_photo{source},updated_time,photos{name,images,picture}}");
		request.setParameters(parameters);
		request.executeAsync();

	}

	/**
	 * Shows the dim overlay while the side menu is open, and hides it again when the menu closes.
	 */
	@Override
	public void onMenuOpened() {
		menuShadow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMenuClosed() {
		menuShadow.setVisibility(View.GONE);
	}

	public void setImageReadyListener(TextReceiver listener) {
		this.listener = listener;
	}

	/**
	 * Passes the album to the photo picker, which carries it as JSON in its arguments.
	 */
	public void onAlbumClicked(Album album) {
		FBChoosePhotoFragment fragment = FBChoosePhotoFragment.getInstance(album);
		getMainActivity().showPhotoFragment(fragment);
	}
}
