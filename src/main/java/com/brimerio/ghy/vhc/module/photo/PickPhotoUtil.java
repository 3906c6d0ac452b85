package com.brimerio.ghy.vhc.module.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照工具：调用系统相机把照片写到本应用的图片目录，结果以请求码201回到调用的Activity
 */
public class PickPhotoUtil {

    /** 拍照请求码，调用方在onActivityResult中按201处理 */
    public static final int REQUEST_TAKE_PHOTO = 201;

    /**
     * The class holds no state, so the shared instance only saves creating new objects.
     */
    private static PickPhotoUtil instance;

    public static synchronized PickPhotoUtil getInstance() {
        if (instance == null) {
            instance = new PickPhotoUtil();
        }
        return instance;
    }

    /**
     * 打开相机，照片保存为fileName，返回照片的本地路径
     */
    public String takePhoto(Activity activity, String fileName) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the code falls
        // back to internal storage.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        // The authority must match the FileProvider declared for package name + ".fileprovider",
        // and that provider's paths must cover dir; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        // The path is returned before any photo exists; the caller keeps it so it can read or
        // delete the file after result 201.
        return file.getAbsolutePath();
    }

    /**
     * 把拍好的照片加入系统相册
     */
    public static void galleryAddPic(Context context, String path) {
        if (path != null && new File(path).exists()) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * 取消拍照时删除留下的空文件
     */
    public static void deleteTempFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
