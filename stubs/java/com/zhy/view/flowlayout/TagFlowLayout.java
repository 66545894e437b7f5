/*
 * Stand-in for the flow layout library's TagFlowLayout (com.zhy.view.flowlayout), which no
 * registry serves: a FlowLayout that makes its children from a TagAdapter, each in a TagView. A
 * click on a tag toggles its checked state and is reported to the OnTagClickListener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setLayout(null);
        }
        mAdapter = adapter;
        mAdapter.setLayout(this);
        onDataChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final TagView frame = new TagView(getContext());
            // the tag keeps its own size inside the frame; its margins go to the frame in the row
            MarginLayoutParams lp = tag.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) tag.getLayoutParams()
                    : (MarginLayoutParams) generateDefaultLayoutParams();
            MarginLayoutParams frameParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            frameParams.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            tag.setDuplicateParentStateEnabled(true);
            frame.addView(tag, new TagView.LayoutParams(lp.width, lp.height));
            frame.setOnClickListener(v -> {
                frame.toggle();
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            });
            addView(frame, frameParams);
        }
    }
}
