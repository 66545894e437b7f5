/*
 * Base activity that sends its content and menu views through a SlidingActivityHelper from the
 * SlidingMenu library. The helper is created in onCreate and must exist before any setContentView
 * call, because every overload ends by registering the view with it. View lookup, state saving and
 * key-up handling also go through the helper. findViewById falls back to the helper when the
 * activity's own hierarchy lacks the id, and onKeyUp lets the helper handle the key first.
 */
package com.ixnelio.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

public abstract class AbstractSlidingActivity extends AbstractActivity {

	private SlidingActivityHelper slidingHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView or findViewById, since both use the
		// helper.
		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The helper finishes its setup only after the activity's own post-create has run.
		slidingHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null) return v;
		return slidingHelper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}

	/**
	 * Sets content
	 */
	@Override
	public void setContentView(int id) {
		// Inflated without a parent, so the XML root's layout params are ignored; the next
		// overload supplies MATCH_PARENT for both width and height.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		// Registered after the activity's own call, so the helper works with the view already
		// attached as content.
		slidingHelper.registerAboveContentView(v, params);
	}

	/**
	 * attaches behind view
	 */
	public void attachBehindView(View v, ViewGroup.LayoutParams params) {
		slidingHelper.setBehindContentView(v, params);
	}

	public void setBehindContentView(View view) {
		attachBehindView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	public void showContent() {
		slidingHelper.showContent();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = slidingHelper.onKeyUp(keyCode, event);
		// When the helper consumes the key, the activity's default handling is skipped.
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}
}
