/*
 * Lets the user choose a photo in a full-screen flow of fragments and returns it as a file URI.
 * onCreate opens the album fragment as the first back-stack entry, and showPhotoFragment pushes
 * photo fragments on top. Back pops them until only the album is left, then closes the screen as
 * cancelled. Fragments can put their own view in the action bar container, and returnPhotoFile
 * ends the flow with RESULT_OK.
 */
package com.ixnelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixnelio.R;
import com.ixnelio.fragment.photo.FBChooseAlbumFragment;
import com.ixnelio.fragment.photo.FBChoosePhotoFragment;
import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.File;

public class FBImageChooseActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    private FrameLayout actionBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Конфигурируем fullscreen
        configureFullscreen();

        // Получаем фрагмент менеджер
        fragmentManager = getSupportFragmentManager();

        // Переключаем разметку
        setContentView(R.layout.activity_photo_choose);

        // Ищем контейнер ActionBar
        findActionBarContainer();

        // Переключаем окно
        FBChooseAlbumFragment fragment = FBChooseAlbumFragment.getInstance();
        // Text sent by the album fragment is shown as a toast.
        fragment.setImageReadyListener(text -> DialogManager.getInstance().showToast(this, text));

        // The album fragment also goes on the back stack, so the count is one at the root, and
        // onBackPressed relies on that to finish instead of showing an empty container.
        // commitAllowingStateLoss lets the commit go through after state was saved, at the cost of
        // losing it if the activity is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(FBChooseAlbumFragment.class.getCanonicalName())
                .commitAllowingStateLoss();
    }

    /**
     * Устанавливает полноэкранный режим
     */
    private void configureFullscreen() {
        // Настройки для устройств с низким API
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, immersive sticky mode hides the status and navigation bars. They
            // reappear briefly on a swipe and then hide again.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    private void findActionBarContainer() {
        actionBarContainer = (FrameLayout) findViewById(R.id.action_bar_container);
    }

    /**
     * Replaces whatever the container showed. A provider that returns no view leaves the container
     * empty without changing its visibility. Nothing happens until onCreate has found the
     * container.
     */
    public void setActionBarProvider(ActionBarView actionBarView) {
        if (actionBarContainer != null) {
            actionBarContainer.removeAllViews();
            View view = actionBarView.createView(this);
            if (view != null) {
                actionBarContainer.addView(view);
                showActionBar();
            }
        }
    }

    public void hideActionBar() {
        setActionBarVisible(false);
    }

    public void showActionBar() {
        setActionBarVisible(true);
    }

    public void setActionBarVisible(boolean visible) {
        actionBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // More than one entry means a photo fragment sits on top of the album, so back returns to
        // the album.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void showPhotoFragment(FBChoosePhotoFragment fragment) {
        // Pushed without a name, so the next back pops exactly this fragment.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Returns the file as a file URI in the result data. When this activity is embedded in a
     * parent, the result is set on the parent instead.
     */
    public void returnPhotoFile(File file) {
        Logger.warn("onFileReady :: Exist[" + file.exists() + "] AP[" + file.getAbsolutePath() + "]", LogTag.photo, LogTag.photo_util);
        // Получаем URI файла
        Uri uri = Uri.fromFile(file);

        // Создаём наполнение
        Intent intent = new Intent();
        intent.setData(uri);

        // Проверяем, вызываем через parent
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }

        // Завершаем активность
        finish();

    }

}
