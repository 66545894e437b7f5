/*
 * Writes bitmaps to storage. getPhotoFile builds a timestamped JPEG path in a "Swipe" folder under
 * the public pictures directory and creates the folder if needed. saveBitmap encodes to JPEG at
 * quality 85, writes to that path and returns the absolute path, or null on null input or a write
 * error. save writes to a path the caller chooses, in any format.
 */
package com.ixnelio.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {

	public static File getPhotoFile() {
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir = new File(root + "/Swipe/");

		if (!dir.exists()) dir.mkdirs();

		// The name has only one-second resolution, so two saves within the same second get the
		// same file and the later one overwrites the earlier.
		String tm = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
		File imgFile = new File(dir.getAbsolutePath() + File.separatorChar + "processed_" + tm + ".jpg");
		Logger.warn("bitmap save path :: [" + imgFile.getAbsolutePath() + "]", LogTag.photo);
		return imgFile;
	}

	public static String saveBitmap(Bitmap bmp) {
		if (null == bmp) return null;

		File dest = getPhotoFile();

		// The whole JPEG is encoded in memory first and then written to the file in one call.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
		FileOutputStream fos;
		try {
			if (!dest.exists()) dest.createNewFile();
			fos = new FileOutputStream(dest);
			fos.write(bos.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Logger.report(e);
			return null;
		}
		return dest.getAbsolutePath();
	}

	/**
	 * Writes the bitmap to the given path in the given format at quality 85, replacing any file
	 * there; a failure is reported and leaves no usable file.
	 */
	public static void save(String path, Bitmap bmp, Bitmap.CompressFormat format) {
		try (FileOutputStream fos = new FileOutputStream(path)) {
			bmp.compress(format, 85, fos);
		} catch (IOException e) {
			Logger.report(e);
		}
	}

}
