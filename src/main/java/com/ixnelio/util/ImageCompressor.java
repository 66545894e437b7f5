package com.ixnelio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes an image file again as a JPEG of at most the given size, lowering the quality and then the
 * resolution until it fits. A file that is no image is copied as it is.
 */
public final class ImageCompressor {

    private static final int MIN_QUALITY = 40;

    private ImageCompressor() {
    }

    public static void compress(File source, int maxBytes, File target) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
            if (bitmap == null) {
                copy(source, target);
                return;
            }
            byte[] jpeg = encode(bitmap, maxBytes);
            bitmap.recycle();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(jpeg);
            }
            Logger.verbose("compressed " + source.length() + " to " + jpeg.length + " bytes", LogTag.photo);
        } catch (IOException e) {
            Logger.report(e);
        }
    }

    private static byte[] encode(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= MIN_QUALITY; quality -= 10) {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    break;
                }
            }
            if (out.size() <= maxBytes || current.getWidth() < 2 || current.getHeight() < 2) {
                if (current != bitmap) {
                    current.recycle();
                }
                return out.toByteArray();
            }
            Bitmap half = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = half;
        }
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
