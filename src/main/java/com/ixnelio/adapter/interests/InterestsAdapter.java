/*
 * Tag adapter for a flow layout of interest chips. getView inflates a fresh view for each chip,
 * with a title and an image loaded through Picasso. Because the base class reads the same list
 * instance, setItems must refill it in place rather than replace it, then notify the base. Clicks
 * pass through a ripple view and reach the optional listener with the chip's item once the ripple
 * finishes.
 */
package com.ixnelio.adapter.interests;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class InterestsAdapter extends TagAdapter<InterestItem>
{
    /**
     * Each adapter instance owns its own list, which the base adapter holds by the same reference.
     */
    private final List<InterestItem> items;
    /**
     * When null, completed ripples are ignored.
     */
    OnInterestClickListener listener;

    public InterestsAdapter()
    {
        this(new ArrayList<>());
    }

    /**
     * Private so that the list passed to super is always the one kept in items.
     */
    private InterestsAdapter( List<InterestItem> items )
    {
        super(items);
        this.items = items;
    }

    @Override
    public View getView(FlowLayout parent, int position, InterestItem t)
    {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.view_holder_interests,
                parent, false);
        InterestHolder holder = new InterestHolder(view);
        holder.bind(t);
        // the click only arms the ripple; the listener fires once the ripple animation completes
        holder.getRipple()
                .setOnClickListener(view1 -> ((RippleView) view1).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
                {
                    @Override
                    public void onComplete( RippleView rippleView )
                    {
                        // Reads the field at completion time, so a listener set after the view was
                        // built still gets the click. Each click re-sets the completion callback,
                        // replacing the previous one.
                        if (listener != null)
                        {
                            listener.onInterestClick(t);
                        }
                    }
                }));
        return view;
    }

    @Override
    public InterestItem getItem( int position )
    {
        // Delegates to the shared list, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return getInterest(position);
    }

    public InterestItem getInterest( int pos )
    {
        return items.get(pos);
    }


    public void setItems( List<InterestItem> items1 )
    {
        // Cleared first, so null or empty input leaves no chips after the refresh. The incoming
        // list is copied element by element, and later changes to it are not seen.
        items.clear();
        if (items1 != null && items1.size() > 0)
        {
            for (InterestItem item : items1)
            {
                items.add(item);
            }
        }
        notifyDataChanged();
    }

    public interface OnInterestClickListener
    {
        void onInterestClick( InterestItem item );
    }

    /**
     * Holds the views of one freshly inflated chip; it is not reused across getView calls.
     */
    public class InterestHolder
    {
        TextView title;
        ImageView icon;
        RippleView ripple;

        public InterestHolder(View v)
        {
            title = (TextView) v.findViewById(R.id.title);
            icon = (ImageView) v.findViewById(R.id.icon);
            ripple = (RippleView) v.findViewById(R.id.ripple);
        }

        public RippleView getRipple()
        {
            return ripple;
        }

        public void bind(InterestItem item)
        {
            // The subtitle holds the image URL. A null or empty one skips the request and leaves
            // the icon as inflated.
            final String titleText = item.getTitle();
            final String imageUrl = item.getSubtitle();

            title.setText(titleText);

            if (!TextUtils.isEmpty(imageUrl))
            {
                try
                {
                    // try the cached image first, fall back to the network on failure
                    PicassoHolder.INSTANCE.getPicasso(App.getInstance())
                            .load(imageUrl)
                            .resize(100, 0)
                            .noFade()
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .placeholder(AvatarImageLoader.fallbackAvatarRes)
                            .into(icon, new Callback()
                            {
                                // Nothing more to do once the cached copy is shown.
                                @Override
                                public void onSuccess()
                                {
                                }

                                @Override
                                public void onError()
                                {
                                    // The retry uses the default network policy and omits the
                                    // first request's resize(100, 0), whose zero height keeps the
                                    // aspect ratio at 100 pixels wide.
                                    PicassoHolder.INSTANCE
                                            .getPicasso(App.getInstance())
                                            .load(imageUrl)
                                            .noFade()
                                            .placeholder(AvatarImageLoader.fallbackAvatarRes)
                                            .into(icon);
                                }
                            });
                } catch (Exception e)
                {
                    // Exceptions thrown while starting the load are reported instead of escaping
                    // from getView.
                    Logger.report(e);
                }
            }

        }
    }

}
