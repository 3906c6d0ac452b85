package com.brimerio.ghy.vhc.module.photo.util;

/**
 * 相册中的一张图片：媒体库id和文件路径
 */
public class PhotoItem {
    private int photoID;
    private String path;

    /**
     * Both values are fixed at construction.
     */
    public PhotoItem(int photoID, String path) {
        this.photoID = photoID;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
