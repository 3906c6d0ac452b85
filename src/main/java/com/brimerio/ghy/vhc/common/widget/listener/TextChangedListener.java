/*
 * Single-method callback that receives the current count of input characters.
 */
package com.brimerio.ghy.vhc.common.widget.listener;

public interface TextChangedListener {
    /**
     *
     * @param len  当前输入字符长度
     */
    public void onTextChanged(int len);
}
