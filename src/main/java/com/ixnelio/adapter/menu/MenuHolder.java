/*
 * Clickable list holder for a menu row. It is inflated from menu_holder without a parent, and bind
 * fills it with an icon and a label taken from an ImageHolder.
 */
package com.ixnelio.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.data.models.location.ImageHolder;

public class MenuHolder extends ClickableHolder
{
    public MenuHolder(View v)
    {
        super(v);
        nameText = (TextView) v.findViewById(R.id.name);
        iconView = (ImageView) v.findViewById(R.id.menu_icon);
    }

    public static MenuHolder create(Context context)
    {
        LayoutInflater li = LayoutInflater.from(context);
        // With no parent, the root's layout attributes from the XML are not applied.
        View view = li.inflate(R.layout.menu_holder, null, false);
        return new MenuHolder(view);
    }

    private final TextView nameText;
    private final ImageView iconView;

    public void bind(ImageHolder ImageHolder)
    {
        // The icon is applied by the ImageHolder itself; only the label text is set here.
        ImageHolder.applyTo(iconView);
        nameText.setText(ImageHolder.getLabel());
    }
}
