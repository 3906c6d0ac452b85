/*
 * Defines string codes for vehicle and driver document photos and holds one photo's record: a file
 * id, code, guid, path, review status and a file flag. Every field starts non-null except
 * filePath, and each setter stores its argument unchanged.
 */
package com.brimerio.ghy.vhc.entity;

public class PictureItem {
    public static final String VHC_LICENCE = "VHC_LICENCE";//行驶证
    public static final String ROAD_LICENCE = "ROAD_LICENCE";//道路运输证
    public static final String VHC_PURCHASE_TAX = "VHC_PURCHASE_TAX";//购置税
    public static final String INSURANCE = "INSURANCE";//保险
    public static final String DRIVER_LICENCE = "DRIVER_LICENCE";//驾驶证
    public static final String DRIVER_IDCARD = "DRIVER_IDCARD";//身份证
    public static final String DRIVER_HEADER = "DRIVER_HEADER";//头像
    public static final String DRIVER_IDCARD_RE = "DRIVER_IDCARD_RE";//身份证反面照
    public static final String SWEEP = "SWEEP";//车辆扫码照
    public static final String MANCAR = "MANCAR";//人车合影

    /**
     * The id starts as the text "0", not null or empty.
     */
    private String fileId = "0";
    private String code = "";
    private String guid = "";
    /**
     * Has only a getter, and no method in this class assigns it, so it keeps its null default
     * here.
     */
    private String filePath;
    /**
     * Starts at -2, the same value PictureButtonItem uses as its status default.
     */
    private int status = -2;
    /**
     * Starts true until setFileStatus changes it.
     */
    private boolean fileStatus = true;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String str_id) {
        this.fileId = str_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(boolean fileStatus) {
        this.fileStatus = fileStatus;
    }
}
