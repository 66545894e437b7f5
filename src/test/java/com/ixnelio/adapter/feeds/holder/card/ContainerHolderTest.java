package com.ixnelio.adapter.feeds.holder.card;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContainerHolderTest {

    @Test
    public void findsTheContainerOfTheFeedsFillerRow() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dummy_match, parent, false);

        ContainerHolder holder = new ContainerHolder(row);

        assertEquals(R.id.container, holder.getContainer().getId());
    }
}
