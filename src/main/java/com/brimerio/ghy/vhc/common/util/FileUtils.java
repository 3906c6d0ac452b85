package com.brimerio.ghy.vhc.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 按文件名判断是否PNG图片
     */
    public static boolean isPng(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".png");
    }

    /**
     * 目录不存在时逐级创建
     */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 把文本写入文件(覆盖)，所在目录不存在时先创建
     */
    public static void writeFileSdcardFile(String fileName, String content) {
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            createDirs(file.getParent());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用的存储目录，按类型分子目录(如4：下载的图片)，不存在时创建
     */
    public static String getSPath(Context context, int type) {
        File dir = new File(context.getExternalFilesDir(null), String.valueOf(type));
        createDirs(dir.getPath());
        return dir.getPath();
    }
}
