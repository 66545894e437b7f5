/*
 * Pairs a label with a drawable resource id; applyTo sets the image only for ids of 0 or more on a
 * non-null view.
 */
package com.ixnelio.data.models.location;

import android.widget.ImageView;

public class ImageHolder {

    private int resourceId = -1;

    private String label;

    public String getLabel() {
        return label;
    }

    public void applyTo(ImageView imageView) {
        if (resourceId >= 0 && imageView != null) {
            imageView.setImageResource(resourceId);
        }
    }

}
