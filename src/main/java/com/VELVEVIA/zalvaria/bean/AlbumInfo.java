/*
 * Plain holder of one album's cover data, its name and its list of PhotoInfo, with no logic.
 * Whatever fills it also has to call setList, because list is otherwise null.
 */
package com.VELVEVIA.zalvaria.bean;

import java.util.List;

/**
 * One photo folder of the device: its cover (image_id, filePath, absolutePath), its name and
 * its photos.
 */
public class AlbumInfo {

    private int image_id;
    private String filePath;
    private String absolutePath;
    private String albumName;
    /**
     * Stays null until setList is called; no empty list is created here.
     */
    private List<PhotoInfo> list;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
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

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
