package com.brimerio.ghy.vhc.module.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名称、图片数量、首图id和图片列表
 */
public class PhotoAibum {
    private String name;
    /**
     * Count is text set by callers and is not derived from bitList, so it has to be updated
     * whenever the list changes.
     */
    private String count;
    private int bitmap;
    private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the live list; callers add to it directly.
     */
    public List<PhotoItem> getBitList() {
        return bitList;
    }
}
