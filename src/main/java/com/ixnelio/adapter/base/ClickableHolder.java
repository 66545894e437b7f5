/*
 * Forwards clicks on a RecyclerView item view to one replaceable listener and lets the item be
 * hidden or shown in place. The click handler is set once in the constructor and reads the
 * listener field at click time, so a listener set later, or a null one, takes effect on the next
 * click.
 */
package com.ixnelio.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableHolder extends RecyclerView.ViewHolder
{

    private HolderClickListener onClickListener;

    public ClickableHolder( View v )
    {
        super(v);
        v.setOnClickListener(v1 -> {
            if (onClickListener != null)
                onClickListener.onHolderClick();
        });
    }

    public void setOnClickListener( HolderClickListener listener )
    {
        this.onClickListener = listener;
    }

    public void setVisibility( boolean visible )
    {
        RecyclerView.LayoutParams lp;
        lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (lp == null)
            return;

        if (visible)
        {
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else
        {
            itemView.setVisibility(View.GONE);
            // The size is zeroed as well as GONE so the row takes no space, and the visible branch
            // restores wrap-content height and match-parent width rather than any earlier size.
            lp.height = 0;
            lp.width = 0;
        }
        itemView.setLayoutParams(lp);
    }

    public interface HolderClickListener
    {
        void onHolderClick();
    }
}
