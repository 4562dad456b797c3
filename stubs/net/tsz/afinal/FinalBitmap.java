// Stand-in for afinal's FinalBitmap (afinal is not served by any registry). Loads an image into an
// ImageView through Universal Image Loader, showing the configured loading and failure images.
// The app only displays into ImageViews; a null (or any other) view is ignored.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

    private int loadingImage;
    private int loadfailImage;

    private FinalBitmap(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Each call builds a new instance with its own images, while afinal returns one shared
     * instance whose settings every caller sees.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadfailImage = resId;
        return this;
    }

    public void display(View imageView, String uri) {
        // A view that is not an ImageView is skipped; afinal also loads into other views, as their
        // background.
        if (!(imageView instanceof ImageView)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(loadfailImage)
                .showImageOnFail(loadfailImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options);
    }
}
