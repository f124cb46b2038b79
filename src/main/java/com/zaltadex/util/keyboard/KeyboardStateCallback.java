/*
 * Receives soft-keyboard visibility with its height, and navigation-bar visibility separately.
 */
package com.zaltadex.util.keyboard;

public interface KeyboardStateCallback {

    /**
     * 键盘状态回调
     */
    void keyboardState(boolean isShow, int keyboardHeight);

    /**
     * 虚拟按键状态回调
     */
    void navigationBarState(boolean isShow);

}
