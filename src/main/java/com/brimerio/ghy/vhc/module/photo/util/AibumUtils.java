/*
 * Queries the shared external image store for JPEG and PNG rows, newest first, and groups the rows
 * whose file still exists on disk into albums keyed by bucket id. The returned list starts with an
 * all-pictures entry at index 0, followed by the albums in the order an insertion-ordered map
 * recorded them.
 */
package com.brimerio.ghy.vhc.module.photo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AibumUtils {
    /**
     * Rows are read by position, so reordering this array would break indices 1, 3, 4 and 5 in the
     * loop.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA
            , MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID
            , MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * 获取手机相册相册，包括：名称，路径，首图
     */
    public static List<PhotoAibum> getPhotoAlbum(Context context) {
        List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor mCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                "mime_type=? or mime_type=?", new String[]{"image/jpeg",
                        "image/png"}, MediaStore.Images.Media.DATE_ADDED
                        + " DESC");
        // Insertion order follows the DATE_ADDED DESC sort, so the album holding the newest image
        // comes first.
        Map<String, PhotoAibum> albumMap = new LinkedHashMap<String, PhotoAibum>();
        // A null cursor yields an empty list, without the all-pictures entry.
        if (mCursor == null) {
            return aibumList;
        }

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(1);
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            String id = mCursor.getString(3);
            String pictureId = mCursor.getString(4);// 相册id
            String pictureName = mCursor.getString(5);// 相册名字
            if (TextUtils.isEmpty(pictureId)) {
                continue;
            }
            if (!albumMap.containsKey(pictureId)) {
                // The first row seen for a bucket is its newest image; it supplies the album name
                // and the id passed to setBitmap, and starts the count at "1".
                PhotoAibum pictureAblum = new PhotoAibum();
                pictureAblum.setName(pictureName);
                pictureAblum.setBitmap(Integer.parseInt(id));
                pictureAblum.setCount("1");
                pictureAblum.getBitList().add(
                        new PhotoItem(Integer.valueOf(id), path));
                albumMap.put(pictureId, pictureAblum);
            } else {
                PhotoAibum pictureAblum = albumMap.get(pictureId);
                // The count is kept as a string, so it is parsed, incremented and written back:
                // "2" becomes "3".
                pictureAblum.setCount(String.valueOf(Integer.parseInt(pictureAblum
                        .getCount()) + 1));
                pictureAblum.getBitList().add(
                        new PhotoItem(Integer.valueOf(id), path));
            }
        }

        mCursor.close();


        // This entry gets only a name, with no count or items of its own.
        PhotoAibum photo = new PhotoAibum();
        photo.setName("所有图片");
        aibumList.add(photo);
        Iterator<String> iter = albumMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            PhotoAibum aibum = albumMap.get(key);
            aibumList.add(aibum);
        }
        return aibumList;
    }
}
