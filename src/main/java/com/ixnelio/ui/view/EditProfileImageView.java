/*
 * Shows one editable profile photo slot with an add button, a remove button and an empty-state
 * view, all found among this layout's children. initViews must run after those children exist;
 * until it has found them, setPhoto does nothing. setPhoto switches between the empty state (add
 * and no-image shown) and the loaded state (image fetched with Picasso, remove shown). Taps on the
 * add, remove or whole view are forwarded to the optional PhotoClickListener together with this
 * view so one listener can serve several slots.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Picasso;

public class EditProfileImageView extends RelativeLayout {

    private ImageView imageView;
    ImageView removeView;
    ImageView addView;
    PhotoClickListener listener;
    /**
     * Solid colour taken from the app context once per instance, shown while Picasso loads the
     * image.
     */
    private ColorDrawable placeholder = new ColorDrawable(App.getAppContext().getResources().getColor(R.color.no_image_color));
    PhotoInfo photoModel;
    private View noImageView;

    public EditProfileImageView(Context context) {
        this(context, null);
    }

    public EditProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts the view in its empty state and wires the three click handlers; returns this so it can
     * be chained after inflation.
     */
    public EditProfileImageView initViews() {
        addView = (ImageView) findViewById(R.id.add_view);
        removeView = (ImageView) findViewById(R.id.remove_view);
        imageView = (ImageView) findViewById(R.id.photo_content);
        noImageView = findViewById(R.id.no_image);
        addView.setVisibility(VISIBLE);
        removeView.setVisibility(GONE);
        removeView.setOnClickListener(this::onRemoveViewClicked);
        addView.setOnClickListener(this::onAddViewClicked);
        setOnClickListener(this::onViewClicked);
        return this;
    }

    private void onRemoveViewClicked(View view) {
        if (listener != null) {
            listener.onRemoveClicked(this);
        }
    }

    private void onAddViewClicked(View view) {
        if (listener != null) {
            listener.onAddClicked(this);
        }
    }

    private void onViewClicked(View view) {
        // The whole-view tap is only forwarded while the add or remove button is visible, and it
        // is routed by whether a photo model is set, not by what the image view shows.
        if (listener != null && (addView.getVisibility() == VISIBLE || removeView.getVisibility() == VISIBLE)) {
            if (photoModel != null) {
                listener.onImageClicked(this);
            } else {
                listener.onEmptyImageClicked(this);
            }
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public PhotoInfo getPhotoModel() {
        return photoModel;
    }

    public void setPhoto(PhotoInfo photo) {
        // The model is stored only when the child views were found, so calling this before
        // initViews leaves photoModel unchanged.
        if (hasViews()) {
            this.photoModel = photo;
            if (photoModel == null) {
                imageView.setImageDrawable(null);
                addView.setVisibility(VISIBLE);
                removeView.setVisibility(GONE);
                noImageView.setVisibility(VISIBLE);
            } else {
                try {
                    // Picasso loads asynchronously; this call only starts the request, with the
                    // placeholder shown meanwhile.
                    Picasso.with(App.getAppContext()).load(photoModel.getSourceUrl()).placeholder(placeholder).into(imageView);
                    addView.setVisibility(GONE);
                    removeView.setVisibility(VISIBLE);
                    noImageView.setVisibility(GONE);
                } catch (Exception e) {
                    Logger.report(e);
                    imageView.setImageDrawable(null);
                    addView.setVisibility(VISIBLE);
                    removeView.setVisibility(GONE);
                    noImageView.setVisibility(VISIBLE);
                }
            }
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getRemoveView() {
        return removeView;
    }

    public ImageView getAddView() {
        return addView;
    }

    private boolean hasViews() {
        return this.addView != null && this.removeView != null && this.imageView != null;
    }

    /**
     * Sets the model without touching any view, so the buttons and image keep their current state.
     */
    public void setPhotoModel(PhotoInfo photoModel) {
        this.photoModel = photoModel;
    }


    public interface PhotoClickListener {
        void onAddClicked(EditProfileImageView editProfileImageView);

        void onEmptyImageClicked(EditProfileImageView editProfileImageView);

        void onRemoveClicked(EditProfileImageView editProfileImageView);

        void onImageClicked(EditProfileImageView photoElement);
    }
}
