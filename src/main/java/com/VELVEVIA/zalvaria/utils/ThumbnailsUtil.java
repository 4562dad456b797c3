/*
 * A process-wide map from MediaStore image id to thumbnail path, filled by put and read by
 * MapgetHashValue. Every access locks on the map, so it may be filled on one thread and read on
 * another.
 */
package com.VELVEVIA.zalvaria.utils;

import java.util.HashMap;

/**
 * Thumbnails of the gallery images, by MediaStore image id, recorded while the albums are read.
 * MapgetHashValue gives the image loader the thumbnail when there is one, else the image itself.
 */
public class ThumbnailsUtil {

    /**
     * Static, so entries live until clear is called or the process ends.
     */
    private static final HashMap<Integer, String> hash = new HashMap<Integer, String>();

    /**
     * Returns the URI to load for the image: "file://" + its thumbnail path when one is recorded
     * for imageId, otherwise filePath (already a file:// URI).
     */
    public static String MapgetHashValue(int imageId, String filePath) {
        String thumbPath;
        synchronized (hash) {
            thumbPath = hash.get(imageId);
        }
        // An empty recorded path is treated the same as having no thumbnail.
        if (thumbPath == null || thumbPath.length() == 0) {
            return filePath;
        }
        return "file://" + thumbPath;
    }

    /**
     * Records the thumbnail file path (a plain path, no scheme) of an image.
     */
    public static void put(Integer imageId, String thumbPath) {
        synchronized (hash) {
            // A second put for the same id replaces the earlier path.
            hash.put(imageId, thumbPath);
        }
    }

    public static void clear() {
        synchronized (hash) {
            hash.clear();
        }
    }
}
