/*
 * Lists album rows for the album-choosing fragment, each with a round cover image, a name and a
 * pluralised photo count. Rows are appended through addAll, which skips albums without a photos
 * object, and a tap on a row hands the album back to the owning fragment's onAlbumClicked. Each
 * cover is first requested from the image cache only, and fetched from the network only when that
 * fails.
 */
package com.ixnelio.fragment.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.callbacks.ItemTouchListener;
import com.ixnelio.data.models.media.Album;
import com.ixnelio.util.PicassoHolder;
import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FBAlbumAdapterIOn extends RecyclerView.Adapter<FBAlbumAdapterIOn.ViewHolder> implements ItemTouchListener {

	private final Context context;

	private final ArrayList<Album> data;
	private final FBChooseAlbumFragment fragment;

	public FBAlbumAdapterIOn(ArrayList<Album> data, FBChooseAlbumFragment fragment) {
		this.data = data;
		this.fragment = fragment;
		// The context is taken from the fragment's activity at construction, so the fragment must
		// already be attached when the adapter is built.
		context = fragment.getActivity();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_album_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final Album item = data.get(position);
		PicassoHolder.INSTANCE.getPicasso(com.ixnelio.App.getInstance())
				.load(item.getCoverPhoto().getSource())
				.noFade()
				.networkPolicy(NetworkPolicy.OFFLINE)
				.into(holder.image, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						// The offline load failed, so the same source is requested again with the
						// default network policy.
						PicassoHolder.INSTANCE.getPicasso(com.ixnelio.App.getInstance())
								.load(item.getCoverPhoto().getSource())
								.noFade()
								.into(holder.image);
					}
				});
		holder.tvName.setText(item.getName());
		// This assumes photos and its data list are present; addAll only admits albums whose
		// photos object is non-null.
		int size = item.getPhotos().getData().size();
		// The count picks the plural form and also fills the format argument, so 1 gives the
		// singular text and 12 the plural.
		String name = context.getResources().getQuantityString(R.plurals.photos, size, size);
		holder.tvCount.setText(name);

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.onAlbumClicked(data.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final View view;
		public TextView tvName;
		public TextView tvCount;
		private CircleImageView image;
		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tvName = (TextView) itemView.findViewById(R.id.user_name);
			tvCount = (TextView) itemView.findViewById(R.id.tvPhotoCount);
			image = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
		}
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
	}

	@Override
	public void onItemDismiss(int position, int direction, RecyclerView.ViewHolder viewHolder) {
	}

	@Override
	public void onItemRightSwipe(int position, RecyclerView.ViewHolder viewHolder) {

	}

	@Override
	public void onItemLeftSwipe(int position, RecyclerView.ViewHolder viewHolder) {

	}

	@Override
	public void onItemIdealSwipe(int position, RecyclerView.ViewHolder viewHolder) {
	}


	/**
	 * Appends only albums that have photos and reports the inserted block starting at the old
	 * size. If two albums were present and three of five new ones pass, items 2 to 4 are
	 * announced.
	 */
	public void addAll(List<Album> list) {
		int lastPosition = data.size();
		int count = 0;
		for (Album item : list) {
			if (item.getPhotos() != null) {
				data.add(item);
				count++;
			}
		}
		notifyItemRangeInserted(lastPosition, count);
	}
	
}
