package com.ixnelio.additions.imageEditor.editor.components;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnelio.additions.imageEditor.helpers.IPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the editor in the order they are added; each tab is titled by its page.
 */
public class ImageEditorPagerAdapter extends FragmentPagerAdapter {

    private List<IPagerFragment> mPages = new ArrayList<>();

    public ImageEditorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(IPagerFragment page) {
        mPages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTabTitle();
    }
}
