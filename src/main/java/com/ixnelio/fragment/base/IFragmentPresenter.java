/*
 * Lifecycle contract for a presenter created with a fragment's root view.
 */
package com.ixnelio.fragment.base;

import android.view.View;

public interface IFragmentPresenter {

    void onCreate(View fragmentView);

    void onResume();

    void onPause();

    void onDestroy();

}
