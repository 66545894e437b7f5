/*
 * Shows a Giphy item at full size. The item arrives as JSON in the intent and is parsed into Data.
 * Its original-size variant is then downloaded into a temporary file named temp_gif_orig, and
 * GifViewLoadCallback handles the outcome. Unreadable or missing data closes the screen, while a
 * missing variant or URL shows an error dialog.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.additions.giphy.GiphyHelper;
import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.additions.giphy.models.ImageVariant;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.Logger;

import pl.droidsonroids.gif.GifImageView;

public class GifViewActivity extends AbstractBaseActivity {

    ProgressBar progressBar;

    GifImageView gifView;

    private Data giphyData;

    public static void start(Activity activity, String giphyJson) {
        // Does nothing without a calling activity or JSON; otherwise it opens with request code
        // 1555.
        if (activity != null && !TextUtils.isEmpty(giphyJson)) {
            Intent intent = new Intent(activity, GifViewActivity.class);
            intent.putExtra("ARG_GIPHY_JSON", giphyJson);
            activity.startActivityForResult(intent, 1555);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Устанавливаем разметку
        setContentView(R.layout.activity_gif_view);

        gifView = (GifImageView) findViewById(R.id.gif_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Удаляем временный файл для затирки
        GifLoader loader = new GifLoader();
        // Clears the temp file before the new download writes under the same name.
        loader.clearFile("temp_gif_orig");

        try {
            final String message = getIntent().getStringExtra("ARG_GIPHY_JSON");
            giphyData = GiphyHelper.deserializeMessage(message);
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
            return;
        }

        // Parsing can also return null without throwing, and that case closes the screen too.
        if (giphyData == null) {
            finish();
        } else {
            loadOriginalGif();
        }
    }

    private void loadOriginalGif() {
        ImageVariant imageVariant = GiphyHelper.getOriginImageVariant(giphyData);

        // A missing variant and an empty URL both show the same error dialog and leave the screen
        // open with nothing loaded.
        if (imageVariant == null) {
            onErrorMessage(new DialogMessage(
                    getString(R.string.cant_load_original_gif),
                    App.getInstance().getString(R.string.critical_error))
            );
            return;
        }

        if (TextUtils.isEmpty(imageVariant.getUrl())) {
            onErrorMessage(new DialogMessage(
                    getString(R.string.cant_load_original_gif),
                    App.getInstance().getString(R.string.critical_error))
            );
            return;
        }

        GifLoader loader = new GifLoader();
        loader.setListener(new GifViewLoadCallback(this));
        // The listener answers on another thread; see GifViewLoadCallback.
        loader.loadGif(imageVariant.getUrl(), "temp_gif_orig");
    }
}
