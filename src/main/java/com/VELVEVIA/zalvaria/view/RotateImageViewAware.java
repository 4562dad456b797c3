/*
 * Rotates each decoded bitmap by the angle in the EXIF orientation tag of the file at the given
 * path, just before Universal Image Loader sets it into the ImageView through the
 * setImageBitmapInto override. isOriginalLoaded compares the loader's current key for this view
 * with the file URI of that path. Only when they differ does readDegrees open the file's EXIF.
 */
package com.VELVEVIA.zalvaria.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.IOException;

/**
 * Shows an image turned upright by the EXIF orientation of the original photo file. Thumbnails
 * carry no EXIF, so the original's path is given separately. When the original file itself is
 * what was loaded, the image loader has already turned it and it is shown as it is.
 */
public class RotateImageViewAware extends ImageViewAware {

    private final String mAbsolutePath;

    public RotateImageViewAware(ImageView imageView, String absolutePath) {
        super(imageView);
        mAbsolutePath = absolutePath;
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // A null path, a file that can't be read, an unknown tag or a match with the loaded key
        // all give 0, and the bitmap is passed on untouched.
        int degrees = isOriginalLoaded() ? 0 : readDegrees();
        if (degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // createBitmap with filtering on returns a new rotated bitmap. At 90 or 270 degrees
            // the width and height swap, so 300x200 becomes 200x300.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        super.setImageBitmapInto(bitmap, view);
    }

    /** The loader's key for this view is the loaded URI plus "_" and the target size. */
    private boolean isOriginalLoaded() {
        if (mAbsolutePath == null) {
            return false;
        }
        String key = ImageLoader.getInstance().getLoadingUriForView(this);
        return key != null
                && key.startsWith(ImageDownloader.Scheme.FILE.wrap(mAbsolutePath) + "_");
    }

    private int readDegrees() {
        if (mAbsolutePath == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(mAbsolutePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientation values fall to default and get no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be opened is shown unrotated.
            return 0;
        }
    }
}
