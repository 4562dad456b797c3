/*
 * Pairs a folder name with its photo list so that both go in one Intent extra. The setter stores
 * the given list object itself, not a copy, and both fields stay null until they are set.
 */
package com.VELVEVIA.zalvaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of one folder, handed from the folder list to the photo grid.
 */
public class PhotoSerializable implements Serializable {

    private String folderName;
    private List<PhotoInfo> list;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
