/*
 * Full-screen dialog that pages through the given images in a ViewPager, starting at the requested
 * position, and dismisses itself when a page's close action fires.
 */
package com.ixnelio.additions.instagram.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.adapters.IGGalleryPagerAdapter;
import com.ixnelio.additions.instagram.models.MediaModel;

import java.util.List;

public class IGProfileGalleryDialog extends Dialog {
    private ViewPager mPager;

    public IGProfileGalleryDialog(Context context, List<MediaModel> items, int position) {
        super(context, R.style.PopupDialogFullScreenIGGallery);
        setContentView(R.layout.dialog_ig_gallery);

        final Window window = getWindow();

        // getWindow can return null; the full-size layout and the transparent background are
        // applied only when a window exists.
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // With a null or empty list, the pager gets no adapter and the dialog shows no pages.
        if (items != null && items.size() != 0) {
            mPager = (ViewPager) findViewById(R.id.pager);
            final IGGalleryPagerAdapter adapter = new IGGalleryPagerAdapter(getContext(), items);
            adapter.setListener(new IGGalleryPagerAdapter.IOnPageAction() {
                @Override
                public void onCloseClick() {
                    // Dismissal is posted to the pager's queue rather than run inside the
                    // adapter's callback.
                    mPager.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            });
            mPager.setAdapter(adapter);
            // Turning off clipping while padding both sides lets the neighbouring pages show at
            // the edges of the current one.
            mPager.setClipToPadding(false);
            int posible = (int) getContext().getResources().getDimension(R.dimen.ig_gallery_padding);
            mPager.setPadding(posible, 0, posible, 0);
            // A position past the end, such as 12 for 10 items, opens the first image instead.
            mPager.setCurrentItem(position >= items.size() ? 0 : position);
        }
    }
}
