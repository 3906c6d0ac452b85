/*
 * Turns message ids into integer keys through a shared config map, sends picture-button taps
 * either to adding a picture or to viewing the stored one, and regroups a phone-number EditText as
 * its text changes. Every setPicture and setPicture2 variant reads the button's current value: an
 * empty value opens the add dialog, otherwise the gallery opens on that path. FormatPhoneEditText
 * keeps static state across calls, namely the field last handled and its digit count then.
 * setPhoneEditText uses that state to tell whether digits were added or removed and to move the
 * cursor past an inserted space.
 */
package cn.wl01.car.common.util;

import android.text.TextUtils;
import android.widget.EditText;

import cn.wl01.car.common.widget.GalleryDialog;
import cn.wl01.car.common.widget.PictureButton;
import cn.wl01.car.config.CommonConfig;

/**
 * app界面工具类
 *
 */
public class ActivitysUtil {

    /**
     * 根据消息id得到消息密钥
     *
     * @param msid
     * @return -1未查到
     */
    public static int getMSGKey(long msid) {
        // A missing or empty config value falls back to "-1", so an unknown id yields -1.
        String key = CommonConfig.MsgIDArray.get(msid);
        if (key == null || key.equals("")) {
            key = "-1";
        }
        // A stored value that is not an integer string makes parseInt throw NumberFormatException.
        return Integer.parseInt(key);
    }

    /**
     * 拍照业务逻辑
     *
     * @param service
     * @param sbtn
     */
    public static void setPicture(GalleryDialog service, PictureButton sbtn, int src, int thishi) {
        String fpath = sbtn.getValue();
        // An empty path means the button has no picture yet, so the dialog for adding one is shown
        // with the given src and thishi values.
        if (TextUtils.isEmpty(fpath)) {
            // 添加
            service.show(sbtn, src, thishi);

        } else {
            // With a path stored, the picture is opened for viewing instead of being replaced.
            service.startGalleryActivity(sbtn, fpath);// 查看
        }
    }

    /**
     * 拍照业务逻辑(从本地选取)
     *
     * @param service
     * @param sbtn
     */
    public static void setPicture2(GalleryDialog service, PictureButton sbtn) {
        String fpath = sbtn.getValue();
        if (TextUtils.isEmpty(fpath)) {
            // 添加
            service.show(sbtn);

        } else {
            service.startGalleryActivity(sbtn, fpath);// 查看
        }
    }

    /**
     * 拍照业务逻辑(从本地选取)
     *
     * @param service
     * @param sbtn
     */
    public static void setPicture2(GalleryDialog service, PictureButton sbtn, boolean isShowDel) {
        String fpath = sbtn.getValue();
        if (TextUtils.isEmpty(fpath)) {
            // 添加
            service.show(sbtn);

        } else {
            // Same routing as the two-argument setPicture2, but isShowDel is passed on to the
            // gallery view.
            service.startGalleryActivity(sbtn, fpath, isShowDel);// 查看
        }
    }

    /**
     * 拍照业务逻辑
     *
     * @param service
     * @param sbtn
     */
    public static void setPicture(GalleryDialog service, PictureButton sbtn, int src, int thishi, boolean isShowDel) {
        String fpath = sbtn.getValue();

        if (TextUtils.isEmpty(fpath)) {
            // 添加
            service.show(sbtn, src, thishi);

        } else {
            // Same routing as the four-argument setPicture, with isShowDel passed on to the
            // gallery.
            service.startGalleryActivity(sbtn, fpath, isShowDel);// 查看
        }
    }

    /**
     * 拍照业务逻辑
     *
     * @param service
     * @param sbtn
     */
    public static void setPicture(GalleryDialog service, PictureButton sbtn) {
        String fpath = sbtn.getValue();
        if (TextUtils.isEmpty(fpath)) {
            // 添加
            service.show(sbtn);

        } else {
            service.startGalleryActivity(sbtn, fpath);// 查看
        }
    }

    /**
     * 手机文本框格式
     */
    public static class FormatPhoneEditText {
        /**
         * Only tested against null, to tell the first call apart from later ones; no method reads
         * its contents.
         */
        private static FormatPhoneEditText PhoneEditText = null;
        /**
         * Digit count, spaces excluded, recorded after the last reformat; 0 after a reset.
         */
        private static int lastNo = 0;
        /**
         * Field the recorded count belongs to; a call with a different field resets the count.
         */
        private static EditText medt;

        /**
         * 查看文本框中的文本去除空格返回
         *
         * @param edt
         * @return
         */
        public static String getText(EditText edt) {
            return StringUtil.replaceBlank(edt.getText().toString());
        }

        /**
         * 设置电话样式
         *
         * @param edt 切换到其他文本框时重新计数
         */
        public synchronized static void setPhoneEditText(EditText edt) {
            if (PhoneEditText == null) {
                PhoneEditText = new FormatPhoneEditText();
                medt = edt;
            } else {
                // Switching to another field restarts counting at 0, so the new field's first call
                // is always treated as a change in length.
                if (!medt.equals(edt)) {
                    lastNo = 0;
                    medt = edt;
                }
            }
            int location = edt.getSelectionStart();
            String temp = edt.getText().toString();
            // A trailing space is removed and the cursor placed at the new end, with no regrouping
            // in this call.
            if (temp.endsWith(" ")) {
                edt.setText(temp.subSequence(0, temp.length() - 1));
                edt.setSelection(temp.length() - 1);
            } else {
                String resource = StringUtil.replaceBlank(edt.getText()
                        .toString());
                String direct = "";
                // Same digit count as last time: the text and cursor are left untouched.
                if (lastNo == resource.length()) {
                } else {
                    // Under 3 digits no space is inserted; only the count is recorded.
                    if (resource.length() < 3) {
                        lastNo = resource.length();
                    } else {
                        if (resource.length() >= 3 && resource.length() < 7) {
                            // Example: "13812" becomes "138 12".
                            direct = resource.substring(0, 3) + " " + resource.substring(3, resource.length());

                        } else if (resource.length() >= 7) {
                            // Example: "13812345678" becomes "138 1234 5678"; digits past the
                            // eleventh stay in the last group.
                            direct = resource.substring(0, 3) + " " + resource.substring(3, 7) + " " + resource.substring(7, resource.length());

                        }
                        // Cursor positions 4 and 9 fall next to the inserted spaces. Example:
                        // typing the fourth digit of "1381" leaves the cursor at 4, and since 3 <
                        // 4 it moves to 5, after "138 1".
                        if (lastNo < resource.length()
                                && (location == 4 || location == 9)) {
                            location++;
                        } else if (lastNo > resource.length()
                                && (location == 4 || location == 9)) {
                            location--;
                        }
                        // The count is recorded before setText, so the next call compares against
                        // the newly formatted length.
                        lastNo = resource.length();
                        edt.setText(direct);
                        edt.setSelection(location);
                    }
                }
            }
        }
    }
}
