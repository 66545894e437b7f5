/*
 * Saves bitmaps as PNG files in an app cache folder, one file per index, and reads up to
 * COUNT_FILTERS of them back. It also packs bitmaps into a Bundle and unpacks them. File names
 * come from the index, so saveToCache with index i replaces what loadFromCache returns in slot i.
 * The folder is under external app files when storage is mounted, otherwise internal files, inside
 * a subfolder named after the runtime class and then filtered.
 */
package com.ixnelio.additions.imageEditor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.ixnelio.App;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditorIO {

    /**
     * Number of slots read by loadFromCache and loadFromBundle, covering indices 0 to 4.
     */
    public static final int COUNT_FILTERS = 5;

    public static final String ARG_BITMAPS = "ARG_BITMAPS";

    public static final String BITMAP = "bitmap";

    private static final String EXTENSION = ".png";
    private static final String FILENAME = "image";


    private static final String FOLDER = "filtered";

    public void saveToCache(final Bitmap bmp, final int index) throws Exception {
        Logger.warn("saveToCache bitmap: " + bmp.getWidth() + "/" + bmp.getHeight(), LogTag.photo);

        // For index 2 this gives image2.png.
        final String filename = getFilename(index);
        final File mediaStorageDir = getCacheFolder();

        final File mediaFile = new File(mediaStorageDir, filename);

        if (mediaFile.exists()) {
            mediaFile.delete();
        }

        FileOutputStream stream = new FileOutputStream(mediaFile); // overwrites this image every time
        // The quality of 100 has no effect for PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // An exception from compress or flush propagates to the caller of saveToCache.
        stream.flush();
        stream.close();
    }

    public Bitmap[] loadFromCache() throws Exception {
        // A slot with no file on disk stays null, so callers must handle null entries.
        Bitmap bmp[] = new Bitmap[ImageEditorIO.COUNT_FILTERS];

        for (int index = 0; index < ImageEditorIO.COUNT_FILTERS; index++) {
            final File mediaStorageDir = getCacheFolder();
            final String filename = getFilename(index);

            final File mediaFile = new File(mediaStorageDir, filename);

            if (mediaFile.exists()) {
                String path = mediaFile.getPath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 asks for four bytes per pixel with full alpha in the decoded bitmap.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bm = BitmapFactory.decodeFile(path, options);
                bmp[index] = bm;

                Logger.warn("loadFromCache bitmap: " + bm.getWidth() + "/" + bm.getHeight(), LogTag.photo);
            }
        }

        return bmp;
    }

    private String getFilename(final int index) {
        return FILENAME.concat(Integer.toString(index)).concat(EXTENSION);
    }

    public File getCacheFolder() throws Exception {
        // The directory tree is created on demand the first time it is needed.
        File mediaStorageDir = new File(getTempDirectory() + File.separator + FOLDER);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    protected String getTempDirectory() throws Exception {
        File tempDirectory;

        // External app files are used only while storage is mounted; otherwise the internal files
        // directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempDirectory = App.getAppContext().getExternalFilesDir(null);
        } else {
            tempDirectory = App.getAppContext().getFilesDir();
        }
        if (tempDirectory == null)
            throw new Exception("No temp directory");

        // Adding getSimpleName gives each subclass its own directory, for example a folder named
        // ImageEditorIO under the files directory, with filtered inside it.
        return tempDirectory.getAbsolutePath() + File.separatorChar + this.getClass().getSimpleName();
    }

    public static Bundle createBundle(final Bitmap[] bitmaps) throws Exception {
        Bundle args = new Bundle();

        for (int index = 0; index < bitmaps.length; index++) {
            // Keys run bitmap0, bitmap1 and on for the whole array, whatever its length; null
            // entries are stored as null values.
            args.putParcelable(BITMAP.concat(Integer.toString(index)), bitmaps[index]);
        }

        return args;
    }

    public static Bitmap[] loadFromBundle(final Bundle args) throws Exception {
        Bitmap[] bitmaps = new Bitmap[ImageEditorIO.COUNT_FILTERS];

        for (int index = 0; index < ImageEditorIO.COUNT_FILTERS; index++) {
            // Always reads COUNT_FILTERS keys, however many createBundle stored; a missing key
            // gives null.
            bitmaps[index] = args.getParcelable(BITMAP.concat(Integer.toString(index)));
        }

        return bitmaps;
    }
}
