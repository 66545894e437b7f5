/*
 * Shows the photos of one album in a grid and turns a tapped photo into a local JPEG file for the
 * main activity. getInstance stores the album as JSON in the fragment arguments, and readArguments
 * parses it back after the list and adapter exist, since parsing fills that adapter. On a tap, the
 * largest image variant is downloaded through Picasso into a Target, written to app-specific
 * external storage and handed on through returnPhotoFile. Menu listeners are added when the view
 * is created and removed when it is destroyed.
 */
package com.ixnelio.fragment.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.models.media.Album;
import com.ixnelio.data.models.media.PhotoImage;
import com.ixnelio.data.models.media.Photo;
import com.ixnelio.fragment.base.FragmentWithActionBar;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.ActionBarSimpleText;
import com.ixnelio.helper.BitmapSaver;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FBChoosePhotoFragment extends FragmentWithActionBar implements UiManager.MenuStateListener {

	private static final String GSON_ARG_DATUM = "gson_arg_datum";

	private View parentView, menuShadow;
	private ProgressBar progress;
	private ActionBarSimpleText actionBar;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private FBPhotoAdapter adapter;
	private Album datum;
	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target, which could
	 * otherwise be collected before the bitmap arrives.
	 */
	private Target target;

	private static final int MIN_PHOTO_DIMEM = 1980;

	public static FBChoosePhotoFragment getInstance(Album album) {
		FBChoosePhotoFragment fragment = new FBChoosePhotoFragment();
		Bundle arg = new Bundle();
		// The album is stored as JSON in the argument bundle; readArguments restores it with the
		// same model class.
		String argString = album.toJson();
		arg.putString(GSON_ARG_DATUM, argString);
		Logger.warn("set arg for photo choose fragment :: name["+album.getName()+"] size["+album.getPhotos().getData().size()+"] ["+argString+"]", LogTag.facebook);

		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fb_choose_photo_fragment, container, false);

		progress = (ProgressBar) parentView.findViewById(R.id.progress);

		initMenuShadow();
		initList();
		// Must follow initList, because the parsed photos go straight into the adapter.
		readArguments();

		return parentView;
	}

	private void initList() {
		recyclerView = (RecyclerView) parentView.findViewById(R.id.rvPhotosList);
		// The second argument is the app_size_120 dimension resolved to pixels and truncated to an
		// int.
		layoutManager = new VarColumnGridLayoutManager(getMainActivity(), (int)getMainActivity().getResources().getDimension(R.dimen.app_size_120));
		recyclerView.setLayoutManager(layoutManager);
		ArrayList<Photo> data = new ArrayList<>();
		adapter = new FBPhotoAdapter(data, this);
		recyclerView.setAdapter(adapter);
	}

	private void readArguments() {
		Bundle arg = getArguments();
		if (arg==null) {
			arg = new Bundle();
		}
		String argString = arg.getString(GSON_ARG_DATUM, "");

		Logger.warn("arg for photo choose fragment :: bundle[" + arg+"] argString[" + argString +"]", LogTag.facebook);

		if (argString.isEmpty()){
			getMainActivity().onBackPressed();
		}
		datum = (Album) GsonUtils.fromJson(argString, (Type) Album.class);
		List<Photo> images = datum.getPhotos().getData();
		Logger.warn("arg for photo choose fragment :: name["+datum.getName()+"] size["+images.size()+"]", LogTag.facebook);

		// With no photos the progress bar stays visible and the list stays hidden.
		if (images.size() > 0) {
			adapter.addAll(images);
			progress.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}

	}


	@Override
	protected ActionBarSimpleText initActionBar() {
		actionBar = new ActionBarSimpleText(getString(R.string.cancel), getString(R.string.photos),
				getString(R.string.empty));
		actionBar.setLeftTextListener(new ActionBarSimpleText.LeftTextListener() {
			@Override
			public void onLeftTextPress() {
				onDone();
			}
		});
		return actionBar;
	}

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

	@Override
	public void onMenuOpened() {
		menuShadow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMenuClosed() {
		menuShadow.setVisibility(View.GONE);
	}

	/**
	 * Picks the image variant with the largest area and loads it; with an empty image list nothing
	 * happens.
	 */
	public void onPhotoClicked(Photo photo) {
		List<PhotoImage> images = photo.getImages();
		Logger.warn("images["+images.size()+"] ["+images+"]", LogTag.photo, LogTag.photo_util);
		int maxDimens = 0;
		PhotoImage biggestPhoto = null;
		if (images.size()!=0) {
			for (PhotoImage image : images) {
				int dimen = image.getHeight() * image.getWidth();

				// The test is strictly greater, so the first of equal-sized variants wins, and
				// 720x480 (345600) loses to 1280x960 (1228800).
				if (dimen > maxDimens) {
					maxDimens = dimen;
					biggestPhoto = image;
				}
			}
			target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

					try {
						System.gc();
					} catch (Exception e) {
					}
					// Writes image.jpg into the photos folder under the app's external files
					// directory, then removes the extensionless image file at the same base path.
					String filepath = getImageTempFile()+".jpg";
					BitmapSaver.save(filepath, bitmap, Bitmap.CompressFormat.JPEG);

					try {
						File file = new File(getImageTempFile());
						file.delete();
					} catch (Exception e) {
						Logger.report(e);
					}
					File file = new File(filepath);

					// Hands the saved JPEG file to the main activity.
					getMainActivity().returnPhotoFile(file);

				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {

				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			};

			if (biggestPhoto != null) {
				try {
					PicassoHolder.INSTANCE.getPicasso(App.getInstance()).load(
							biggestPhoto.getSource()).noFade().into(target);
				} catch (Exception e) {
					Logger.report(e);
				}
			}
		}
	}

	/**
	 * Builds the base path without an extension, creating the folder first when it does not exist;
	 * the folder name is the localized photos string.
	 */
	private String getImageTempFile() {
		File file = new File(getMainActivity().getExternalFilesDir(null), getMainActivity().getString(R.string.photos));
		if (!file.exists()) {
			file.mkdirs();
		}
		return new File(file.getAbsolutePath(), "image").getAbsolutePath();
	}

}
