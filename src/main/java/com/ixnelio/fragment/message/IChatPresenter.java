/*
 * Fragment presenter that also receives forwarded activity results and exposes its host Activity.
 */
package com.ixnelio.fragment.message;

import android.app.Activity;
import android.content.Intent;

import com.ixnelio.fragment.base.IFragmentPresenter;

public interface IChatPresenter extends IFragmentPresenter {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Activity getActivity();
}
