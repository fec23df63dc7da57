// Stand-in for the host share SDK: thumbnails of a share's image.
package cn.landenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class SimpleShareContent {
    /** A JPEG of the picture at this path, of at most maxBytes; null when the file is no picture. */
    public static byte[] imagePathToThumb(String path, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : imageDataToThumb(bitmap, maxBytes);
    }

    /** A JPEG of the bitmap, halved in size until it takes at most maxBytes. */
    public static byte[] imageDataToThumb(Bitmap bitmap, int maxBytes) {
        Bitmap scaled = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            if (out.size() <= maxBytes || scaled.getWidth() < 2 || scaled.getHeight() < 2) {
                return out.toByteArray();
            }
            scaled = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
        }
    }
}
