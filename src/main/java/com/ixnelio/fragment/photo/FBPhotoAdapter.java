/*
 * Fills the photo grid with thumbnails from each photo's picture URL and passes a tapped photo to
 * the photo-choosing fragment's onPhotoClicked. Thumbnails come from the image cache first and
 * from the network only if that fails. addAll appends the whole list unfiltered and announces the
 * new range.
 */
package com.ixnelio.fragment.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.data.models.media.Photo;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.List;

public class FBPhotoAdapter extends RecyclerView.Adapter<FBPhotoAdapter.ViewHolder> {

	private final Context context;

	private final ArrayList<Photo> data;
	private final FBChoosePhotoFragment listener;

	public FBPhotoAdapter(ArrayList<Photo> data, FBChoosePhotoFragment listener) {
		this.data = data;
		this.listener = listener;
		// The context is the fragment's main activity, read once when the adapter is built.
		context = listener.getMainActivity();
	}

	@Override
	public FBPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_photo_item, parent, false);
		return new FBPhotoAdapter.ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final FBPhotoAdapter.ViewHolder holder, final int position) {
		final Photo item = data.get(position);
		PicassoHolder.INSTANCE.getPicasso(com.ixnelio.App.getInstance())
				.load(item.getPicture())
				.noFade()
				.networkPolicy(NetworkPolicy.OFFLINE)
				.into(holder.image, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						// The cache-only load failed, so the thumbnail is fetched again with the
						// normal network policy.
						PicassoHolder.INSTANCE.getPicasso(com.ixnelio.App.getInstance())
								.load(item.getPicture())
								.noFade()
								.into(holder.image);
					}
				});

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.warn("clicked image :: ["+item.getPicture()+"] size of pictures["+item.getImages().size()+"]", LogTag.facebook);
				// Passes the photo captured at bind time to the fragment.
				listener.onPhotoClicked(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final View view;
		private ImageView image;
		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			image = (ImageView) itemView.findViewById(R.id.ivPhoto);
		}
	}


	/**
	 * The inserted range starts at the old size, so appending 4 photos to 10 announces positions
	 * 10 to 13.
	 */
	public void addAll(List<Photo> list) {
		int lastPosition = data.size();
		data.addAll(list);
		notifyItemRangeInserted(lastPosition, list.size());
	}

}
