/*
 * Sizes a linear RecyclerView to its content: each adapter item is bound, measured with its
 * margins and handed back to the recycler. Sizes are summed along the orientation, and the
 * cross-axis size comes from the first item. An exact parent width or height replaces the summed
 * value. The shared two-slot array carries each item's size from the helper back to the loop.
 */
package com.ixnelio.fragment.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.ixnelio.util.log.Logger;

public class DialogLayoutManager extends LinearLayoutManager {

	/**
	 * Slot 0 holds the last measured width and slot 1 the height, margins included; it is reused
	 * for every item, so no array is allocated per child.
	 */
	private int[] mMeasuredDimension = new int[2];

	public DialogLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = MeasureSpec.getMode(widthSpec);
		final int heightMode = MeasureSpec.getMode(heightSpec);
		final int widthSize = MeasureSpec.getSize(widthSpec);
		final int heightSize = MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		// Example, vertical: items of 40, 50 and 60 pixels give height 150 and the first item's
		// width.
		for (int i = 0; i < getItemCount(); i++) {
			int maxHeightSpec = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);
			int maxWidhtSpec = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);
			measureScrapChild(recycler, i, maxWidhtSpec, maxHeightSpec, mMeasuredDimension);

			if (getOrientation() == VERTICAL) {
				height += mMeasuredDimension[1];
				if (i == 0) {
					width = mMeasuredDimension[0];
				}
			} else {
				width += mMeasuredDimension[0];
				if (i == 0) {
					height = mMeasuredDimension[1];
				}
			}
		}
		// Only EXACTLY replaces the content size; AT_MOST and UNSPECIFIED keep the summed value,
		// even beyond an AT_MOST bound.
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
		default:
			break;
		}
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
		default:
			break;
		}
		setMeasuredDimension(width, height);
	}

	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
			int[] measuredDimension) {
		// If the view cannot be obtained, the array keeps the previous item's values, which the
		// loop then adds again.
		View view = null;
		try {
			view = recycler.getViewForPosition(position);
		} catch (Exception e) {
			Logger.report(e);
		}
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
					p.width);
			int childHeightSpec = ViewGroup
					.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
			view.measure(childWidthSpec, childHeightSpec);
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			// The measured view goes back to the recycler so the later layout pass can reuse it.
			recycler.recycleView(view);
		}
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// Returning false makes RecyclerView skip the extra pre-layout pass that predictive item
		// animations need.
		return false;
	}
}
