// Stand-in for xUtils' BitmapUtils (xUtils is not served by any registry). Loads an image URL into
// an ImageView through Universal Image Loader, showing the configured image when loading fails.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    /**
     * xUtils' BitmapUtils can also set a default loading image, which this stub does not offer, so
     * nothing is shown while loading.
     */
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(loadFailedImage)
                .showImageOnFail(loadFailedImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, container, options);
    }
}
