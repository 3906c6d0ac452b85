/*
 * Checks a set of Android runtime permissions, requests any that are missing in one MPermissions
 * call, and shows a toast naming them. The caller passes the request code, which identifies the
 * request when MPermissions reports the outcome.
 */
package com.brimerio.ghy.vhc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.zhy.m.permission.MPermissions;

import java.util.ArrayList;

public class Permission {

    /**
     * Returns true only when every listed permission is already granted, including when no
     * permissions are passed. Otherwise it starts the request and returns false at once, before
     * the user answers.
     */
    public static boolean checkPermisssion(Context context, Activity activity,int code,String...permissons){

        ArrayList<String> nonPermissionList=new ArrayList<>();

        for (String permission:permissons){
            /*ContextCompat.checkSelfPermission方法用于检查某权限是否已经被授予,0 已授权*/
            int hasCameraPermission = ContextCompat.checkSelfPermission(context,permission);

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {//未授权
                // Missing permissions are collected here and requested together below,
                // in one combined request under the given code.
                nonPermissionList.add(permission);
            }


        }

        if (nonPermissionList.size() == 0) {//有权限

            return true;
        }else {
            // Only the missing permissions are requested, so already-granted ones are not asked
            // for again.
            MPermissions.requestPermissions(activity, code, nonPermissionList.toArray(new String[0]));//申请授权
            permissionToast(context,nonPermissionList);
        }

        return false;
    }


    //给出提示信息
    public static void permissionToast(Context context, ArrayList<String> nonePermissionList ){
        StringBuilder str=new StringBuilder();
        str.append("请您前往权限中心，打开");

        // Each known permission appends its label directly, with no separator. Permissions outside
        // these five cases add nothing, leaving just the fixed prefix and suffix.
        for(String s:nonePermissionList){
            switch(s){
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    str.append("读取文件");
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    str.append("写入文件");
                    break;
                case Manifest.permission.CAMERA:
                    str.append("相机");
                    break;
                case Manifest.permission.CALL_PHONE:
                    str.append("拨打电话");
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    str.append("获取电话状态");
                    break;
            }
        }
        str.append("权限，以便您能正常使用相应功能");

        Toast.makeText(context,str.toString(),Toast.LENGTH_SHORT).show();
    }
}
