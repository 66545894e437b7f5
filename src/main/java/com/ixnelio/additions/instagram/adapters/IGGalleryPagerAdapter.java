package com.ixnelio.additions.instagram.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.helper.AvatarImageLoader;

import java.util.List;

/**
 * Full-size Instagram images, one page each, with a close button.
 */
public class IGGalleryPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<MediaModel> mItems;
    private IOnPageAction mListener;

    public IGGalleryPagerAdapter(Context context, List<MediaModel> items) {
        mContext = context;
        mItems = items;
    }

    public void setListener(IOnPageAction listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.view_ig_gallery_page, container, false);
        AvatarImageLoader.loadAvatar(mItems.get(position).getImages().getStandard_resolution().getUrl(),
                (ImageView) page.findViewById(R.id.image));
        page.findViewById(R.id.close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseClick();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface IOnPageAction {
        void onCloseClick();
    }
}
