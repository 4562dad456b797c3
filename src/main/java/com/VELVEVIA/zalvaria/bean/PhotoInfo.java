package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;

/**
 * One photo of the device: its media id, the path its thumbnail is looked up by (filePath) and
 * the file itself (absolutePath). Passed in Intents.
 */
public class PhotoInfo implements Serializable {

    /**
     * This is the media-store _ID, and PhotoFolderFragment keys the thumbnail paths it puts in
     * ThumbnailsUtil by the same number.
     */
    private int imageId;
    private String filePath;
    private String absolutePath;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
