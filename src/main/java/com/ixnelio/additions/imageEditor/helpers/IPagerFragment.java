/*
 * Adds to IEditorFragment accessors for a Fragment, a tab title and a root View.
 */
package com.ixnelio.additions.imageEditor.helpers;

import android.support.v4.app.Fragment;
import android.view.View;

public interface IPagerFragment extends IEditorFragment {
    Fragment getFragment();

    String getTabTitle();

    View getRootView();
}
