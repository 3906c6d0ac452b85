/*
 * Tracks one picture slot with two separate int codes: intState, compared against the STATE_
 * constants, and status, compared against the PSTATE_ constants. The constructor fills status and
 * three texts, while str_id and last_id start empty. Only setIntState links the state to the data,
 * by clearing str_id on failure.
 */
package cn.wl01.car.entity;

public class PictureButtonItem {
    public static int STATE_NEW = -1;
    public static int STATE_NONE = 0;
    public static int STATE_SUCEED = 1;
    public static int STATE_FAIL = 2;

    public static int PSTATE_NOT_UP = -2;//未上传
    public static int PSTATE_NOT_PASS = -1;//未通过
    public static int PSTATE_WAIT = 0;//待审核
    public static int PSTATE_PASS = 1;//已通过
    public static int PSTATE_UPLOAD_FAIL = 2;//上传失败

    private String str_id = "";
    private String last_id = "";
    private String str_uuid = "";
    private String str_value = "";
    private String str_tv_text = "";


    /**
     * Starts at -1, equal to STATE_NEW, until setIntState is called.
     */
    private int intState = -1;
    /**
     * The -2 default equals PSTATE_NOT_UP. The only constructor assigns status from its argument,
     * so that default is replaced on every construction.
     */
    private int status = -2;//图片是否审核过

    /**
     * Leaves str_id and last_id as "" and intState at -1.
     */
    public PictureButtonItem(int status, String str_uuid, String str_value,
                             String str_tv_text) {
        super();
        this.str_uuid = str_uuid;
        this.str_value = str_value;
        this.str_tv_text = str_tv_text;
        this.status = status;
    }

    public String getStr_value() {
        return str_value;
    }

    public void setStr_value(String str_value) {
        this.str_value = str_value;
    }

    public String getStr_id() {
        return str_id;
    }

    public void setStr_id(String str_id) {
        this.str_id = str_id;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public String getStr_uuid() {
        return str_uuid;
    }

    public void setStr_uuid(String str_uuid) {
        this.str_uuid = str_uuid;
    }

    public String getStr_tv_text() {
        return str_tv_text;
    }

    public void setStr_tv_text(String str_tv_text) {
        this.str_tv_text = str_tv_text;
    }

    public int getIntState() {
        return intState;
    }

    public void setIntState(int intState) {
        this.intState = intState;
        // Setting STATE_FAIL (2) empties str_id. After setStr_id("7") and then setIntState(2),
        // getStr_id returns "". Any other state leaves str_id as it was.
        if (intState == STATE_FAIL) {
            str_id = "";
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
