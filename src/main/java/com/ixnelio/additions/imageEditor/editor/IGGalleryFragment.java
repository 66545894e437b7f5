/*
 * Shows photos from an Instagram photo loader held by the host activity as one editor tab, and
 * loads the chosen photo into the editor. onResume registers this fragment as the loader's
 * listener and either requests the first page or shows models already in the loader; onPause
 * clears the listener again. Scrolling near the end of the grid asks the loader for the next page,
 * and each finished request refreshes the grid. While the editor has no bitmap, it picks the
 * launcher's default path or the first gallery item, downloads it with Picasso on the IO scheduler
 * and hands the bitmap to onBitmapLoad on the main thread.
 */
package com.ixnelio.additions.imageEditor.editor;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.LauncherData;
import com.ixnelio.additions.imageEditor.editor.components.InstagramGalleryView;
import com.ixnelio.additions.instagram.IGPhotoLoader;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.List;

public class IGGalleryFragment extends AbstractEditor {

	protected InstagramGalleryView mGallery;

	public static IGGalleryFragment newInstance() {
		return new IGGalleryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.page_image_edit_instagram, container, false);
		return mParentView;
	}

	@Override
	public String getTabTitle() {
		return App.getAppContext().getString(R.string.instagram);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGallery = view.findViewById(R.id.gallery);
		LauncherData data = getMainActivity().getLauncherData();
		// Only launcher data of type 1 sets mDefaultPath here; for any other type or no data it is
		// left unchanged.
		if(data != null && data.getType() == 1) {
			mDefaultPath = data.getPath();
		}
		mGallery.setListener(mGalleryListener);
		mGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// request the next page when the list is close to its end
				if(mGallery.getGridLayoutManager().findLastCompletelyVisibleItemPosition() >= (mGallery.getAdapter().getItemCount() - 8)) {
					getMainActivity().getIGLoader().loadNext();
				}
			}
		});
	}

	/**
	 * Loader callbacks may arrive off the UI thread, so each one that touches views posts its work
	 * through UiThread, and first checks isAvailable so nothing runs once the fragment is gone.
	 */
	private IGPhotoLoader.IOnInstagramLoader mIOnInstagramLoader = new IGPhotoLoader.IOnInstagramLoader() {

		@Override
		public void onStartRequest() {

		}

		@Override
		public void onEndRequest(IGPhotoLoader loader) {
			if(!isAvailable()) return;
			UiThread.runOnUiThread(() -> {
				updateGallery(loader.getModels());
				// Picks an image only when the editor is still empty, so a page arriving later
				// never replaces an image already shown.
				if(!mEditorView.isHasBitmap()) {
					if (TextUtils.isEmpty(mDefaultPath)) {
						onChooseImage(mGallery.getFirstItem());
					} else {
						onChooseImage(mDefaultPath);
					}
				}
			});
		}

		@Override
		public void onNotAuth() {

		}

		@Override
		public void onAuthError() {
			if(!isAvailable()) return;
			// Pressing OK hands control to the activity's Instagram auth-error handling.
			UiThread.runOnUiThread(() -> DialogManager.getInstance().showConfirm(getMainActivity(),
					new DialogMessage(App.getAppContext().getString(R.string.instagram_reconnect)), getString(R.string.ok), () ->
							getMainActivity().onInstagramAuthError()));
		}

		@Override
		public void onFailedRequest() {
			if(!isAvailable()) return;
			UiThread.runOnUiThread(() -> DialogManager.getInstance().showAlert(getMainActivity(),
					new DialogMessage(App.getAppContext().getString(R.string.instagram_unavailable))));
		}

		@Override
		public void onEndContent() {

		}

		@Override
		public void onBusy() {

		}
	};

	final void updateGallery(List<MediaModel> models) {
		mGallery.updateAdapter(models);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and cleared in onPause, so loader callbacks reach this fragment only
		// while it is resumed.
		getMainActivity().getIGLoader().setListener(mIOnInstagramLoader);
		List<MediaModel> models = getMainActivity().getIGLoader().getModels();
		// When there are no cached models, the image choice below may see an empty gallery;
		// onEndRequest repeats the choice once the first page arrives.
		if(models == null || models.size() == 0) {
			getMainActivity().getIGLoader().loadNext();
		} else updateGallery(models);
		if(!mEditorView.isHasBitmap()) {
			if(TextUtils.isEmpty(mDefaultPath)) {
				onChooseImage(mGallery.getFirstItem());
			} else {
				onChooseImage(mDefaultPath);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getMainActivity().getIGLoader().setListener(null);
	}

	@Override
	protected void onChooseImage(String path) {
		// A null or empty path, such as an empty gallery's first item, is ignored.
		if (!TextUtils.isEmpty(path)) {
			try {
				// Picasso's get() blocks, so the download runs on the IO scheduler and only the
				// result is delivered on the main thread; download failures go to the error
				// consumer and are logged, not reported.
				Observable.just(true)
						.map(val -> Picasso.with(App.getAppContext()).load(path).get())
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(result -> {
							if(result == null) {
								Logger.info("Can't load bitmap...", LogTag.instagram);
							} else onBitmapLoad(result);
						}, error -> Logger.info("Can't load bitmap...", LogTag.instagram));
			} catch (Exception e) {
				Logger.report(e);
			}
		}
	}
}
