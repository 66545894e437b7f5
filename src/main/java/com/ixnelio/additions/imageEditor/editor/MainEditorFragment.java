/*
 * Hosts the camera and gallery editor pages in a pager with a tab strip, tracks the current page
 * in mCurrentState, and reacts to Instagram login outcomes. Pages are added in the order camera,
 * then gallery, so the STATE ids 0 and 1 double as pager positions and tab indexes. Tab taps move
 * the pager through setupWithViewPager, and the page listener passes each selected position to
 * setCurrent, which keeps the state, pager and tab in step.
 */
package com.ixnelio.additions.imageEditor.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.editor.components.ImageEditorPagerAdapter;
import com.ixnelio.additions.imageEditor.helpers.IEditorFragment;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.SwipeViewPager;
import com.ixnelio.util.log.Logger;

public class MainEditorFragment extends Fragment implements IEditorFragment {

	private ImageEditorPagerAdapter mPageAdapter;
	private SwipeViewPager			mPager;
	private View					mParentView;
	private TabLayout				mTabLayout;
	private STATE					mCurrentState;

	public static MainEditorFragment newInstance() {
		return new MainEditorFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_image_edit, container, false);
		return mParentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPager = mParentView.findViewById(R.id.pager);
		// Swiping is off, so pages change only through tab taps or code.
		mPager.setEnableSwipe(false);
		mPageAdapter = new ImageEditorPagerAdapter(getChildFragmentManager());
		mPageAdapter.addFragment(CaptureFragment.newInstance());
		mPageAdapter.addFragment(GalleryFragment.newInstance());
		mPager.setAdapter(mPageAdapter);
		// A limit equal to the page count keeps every page alive while another is shown.
		mPager.setOffscreenPageLimit(mPageAdapter.getCount());
		mTabLayout = mParentView.findViewById(R.id.tabs);
		mTabLayout.setupWithViewPager(mPager);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				setCurrent(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		changeTabsFont();
		setCurrent(STATE.CAMERA.getId());
	}

	private void setCurrent(int pos) {
		// Positions outside 0 to getMax() are ignored; for example 2 returns without changing
		// anything.
		if(pos < 0 || pos > STATE.getMax()) return;
		mCurrentState = STATE.fromId(pos);
		mPager.setCurrentItem(mCurrentState.getId());
		TabLayout.Tab e = mTabLayout.getTabAt(mCurrentState.getId());
		if(e != null) e.select();
	}

	private void connectToInstagram() {
		getMainActivity().getIGLogging().launch();
	}

	@Override
	public ImageEditorActivity getMainActivity() {
		ImageEditorActivity activity = (ImageEditorActivity)getActivity();
		// With no attached activity, the process exits instead of returning null.
		if(activity == null) System.exit(0);
		return activity;
	}

	public void onInstagramAuthError() {
		// Moving the pager fires onPageSelected, which updates mCurrentState through setCurrent.
		mPager.setCurrentItem(STATE.GALLERY.getId());
		TabLayout.Tab tab = mTabLayout.getTabAt(STATE.GALLERY.getId());
		if(tab != null) tab.select();
	}

	public void onIGLoggedSuccess() {

	}

	public void onIGLoggedError(String msg) {
		DialogMessage dialogMessage = new DialogMessage(App.getAppContext().getString(R.string.instagram_auth_error));
		DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
	}

	public void onIGLoggedCancel() {
		// Reselects the stored page; mCurrentState is set in onViewCreated, so this needs the view
		// to exist.
		setCurrent(mCurrentState.getId());
	}

	/**
	 * Bolds tab labels by walking the TabLayout's child views: its first child holds one view per
	 * tab, whose TextView children get a bold typeface. If the layout is not shaped this way, the
	 * cast failure is reported and the default fonts remain.
	 */
	private void changeTabsFont() {
		try {
			ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
			int tabsCount = vg.getChildCount();
			for (int j = 0; j < tabsCount; j++) {
				ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
				int tabChildsCount = vgTab.getChildCount();
				for (int i = 0; i < tabChildsCount; i++) {
					View tabViewChild = vgTab.getChildAt(i);
					if (tabViewChild instanceof TextView) {
						((TextView) tabViewChild).setTypeface(((TextView) tabViewChild).getTypeface(), Typeface.BOLD);
					}
				}
			}
		} catch (Exception e) {
			Logger.report(e);
		}
	}

	public enum STATE {

		CAMERA(0),
		GALLERY(1);

		private final int mId;

		STATE(int id) {
			mId = id;
		}

		public int getId() {
			return mId;
		}

		/**
		 * An unknown id falls back to CAMERA; for example 5 gives CAMERA.
		 */
		public static STATE fromId(int id) {
			for(STATE s : STATE.values()) {
				if(s.getId() == id) return s;
			}
			return CAMERA;
		}

		/**
		 * Matches the constant's exact name, such as "GALLERY"; any other string, including a
		 * different case, gives CAMERA.
		 */
		public static STATE fromName(String name) {
			for(STATE s : STATE.values()) {
				if(s.toString().equals(name)) return s;
			}
			return CAMERA;
		}

		/**
		 * Holds only while GALLERY has the highest id, which setCurrent relies on as the last
		 * valid position.
		 */
		public static int getMax() {
			return GALLERY.getId();
		}
	}
}
