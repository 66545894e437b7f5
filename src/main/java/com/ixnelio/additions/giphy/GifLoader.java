/*
 * Downloads a GIF from a URL on a background thread into a per-app cache folder, names it with the
 * caller's file name plus .gif, and reports the result through an optional listener. loadGif
 * starts a thread that runs load. If the cached file already exists, load returns it at once.
 * Otherwise it reads the whole body into memory, writes it to the file and calls onGifReady, and
 * any exception goes to onGifError instead. The other methods look up, delete or empty files in
 * that same cache folder.
 */
package com.ixnelio.additions.giphy;

import android.os.Environment;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class GifLoader {
    private static final String FOLDER = "swipegiphycache";
    private static final String EXTENSION = ".gif";
    /**
     * Starting size, in bytes, of the in-memory download buffer; ByteArrayBuffer grows past it, so
     * a larger GIF still loads whole.
     */
    public static final int CAPACITY = 1024;
    private GifLoaderListener mGifLoaderListener;
    /**
     * Thread started by loadGif; load checks it before doing any work, and terminate clears it, so
     * it is null once a load has ended.
     */
    private Thread mLoadThread;

    public void setListener(GifLoaderListener listener) {
        mGifLoaderListener = listener;
    }

    public void removeListener() {
        mGifLoaderListener = null;
    }

    /**
     * Returns the cached file for fileName with .gif added, or null when the file is absent or the
     * cache folder can't be resolved.
     */
    public File getFileIfExist(String fileName) {
        File file = null;
        try {
            file = new File(getCacheFolder(), fileName + EXTENSION);
            if (!file.exists()) file = null;
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Interrupts the load thread and drops the reference; load calls this itself when it finishes,
     * so the next loadGif starts fresh.
     */
    public void terminate() {
        if (mLoadThread != null) {
            mLoadThread.interrupt();
            mLoadThread = null;
        }
    }

    public void clearCache() {
        try {
            Logger.verbose("GifLoader clearCache start", LogTag.gifloader);
            File folder = getCacheFolder();
            if (folder.exists() && folder.isDirectory()) {
                String[] childes = folder.list();
                // Deletes each entry of the cache folder but keeps the folder itself.
                for (String child : childes) {
                    File file = new File(folder, child);
                    file.delete();
                }
            }
            Logger.verbose("GifLoader clearCache done", LogTag.gifloader);
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    public void loadGif(String fileUrl, String fileName) {
        mLoadThread = new Thread(() -> load(fileUrl, fileName));
        mLoadThread.start();
    }

    private void load(String fileUrl, String fName) {
        // Stops before any work if terminate already ran or this thread was interrupted before it
        // got here.
        if (mLoadThread == null || mLoadThread.isInterrupted()) return;

        try {

            Logger.verbose("GifLoader load start", LogTag.gifloader);

            String fileName = fName + EXTENSION;
            File folder = getCacheFolder();

            File file = new File(folder, fileName);

            // A cached copy skips the network; the listener is called on this background thread,
            // not on the caller's thread.
            if (file.exists()) {
                if (mGifLoaderListener != null) {
                    mGifLoaderListener.onGifReady(file);
                }
                terminate();
                return;
            }

            //set the download URL
            URL url = new URL(fileUrl);
            //create the new connection
            URLConnection ucon = url.openConnection();
            //and connect!
            try (InputStream is = ucon.getInputStream();
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                ByteArrayBuffer baf = new ByteArrayBuffer(CAPACITY);
                int current;
                // Reads one byte per call; the BufferedInputStream keeps this from being a
                // separate network read each time.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }

                // The file is only opened after the whole body is in memory, so a failure while
                // reading creates no file.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(baf.toByteArray());
                    fos.flush();
                }
            }

            if (mGifLoaderListener != null) {
                mGifLoaderListener.onGifReady(file);
            }

            Logger.verbose("GifLoader load done", LogTag.gifloader);

        } catch (Exception e) {
            // Any failure, such as a bad URL or an I/O error, is logged and passed to onGifError,
            // and no file is reported.
            Logger.report(e);
            if (mGifLoaderListener != null) {
                mGifLoaderListener.onGifError();
            }
        }

        terminate();

    }

    public interface GifLoaderListener {
        void onGifReady(File file);

        void onGifError();
    }

    /**
     * Uses external files storage when it is mounted, else internal files storage, then appends
     * the runtime class's simple name, e.g. <files>/GifLoader; throws when neither directory is
     * available.
     */
    protected String getTempDirectory() throws Exception {

        String cacheFolder = null;
        File cacheFile;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            cacheFile = App.getAppContext().getExternalFilesDir(null);
        }
        else {
            cacheFile = App.getAppContext().getFilesDir();
        }

        if (cacheFile != null) {
            cacheFolder = cacheFile.getAbsolutePath() + File.separatorChar + getClass().getSimpleName();
        }
        else {
            throw new Exception("No temp directory");
        }

        return cacheFolder;

    }

    /**
     * Resolves <temp dir>/swipegiphycache and creates it, with any missing parents, on first use.
     */
    public File getCacheFolder() throws Exception {
        File cacheFolder = new File(getTempDirectory() + File.separator + GifLoader.FOLDER);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        return cacheFolder;
    }

    /**
     * Deletes the cached name.gif if present; a null or empty name does nothing, and a failed
     * delete is only logged.
     */
    public void clearFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                String fileName = name + EXTENSION;
                File folder = getCacheFolder();
                File file = new File(folder, fileName);
                if (file.exists()) {
                    if (!file.delete()) throw new IOException("Can not delete file...");
                }
            } catch (Exception e) {
                Logger.report(e);
            }
        }
    }

}
