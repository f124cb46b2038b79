package com.zaltadex.webview.agentwebX5;

/**
 * Web 使用的 Progress SPEC
 */
public interface BaseProgressSpec extends ProgressSpec{
    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();
}
