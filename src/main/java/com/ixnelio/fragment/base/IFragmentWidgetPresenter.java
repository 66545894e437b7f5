/*
 * Lifecycle contract for a presenter created with a widget container ViewGroup.
 */
package com.ixnelio.fragment.base;

import android.view.ViewGroup;

public interface IFragmentWidgetPresenter {

    void onCreate(ViewGroup widgetHolder);

    void onResume();

    void onPause();

    void onDestroy();

}
