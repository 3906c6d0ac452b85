package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 描述：安装包操作
 */
public class PackageUtils {

    /**
     * 交给系统安装器安装下载好的 apk（应用私有目录里的文件，经 FileProvider 临时授权读取）
     */
    public static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
