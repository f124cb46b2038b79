package com.zaltadex.bean;

/**
 * The answer to creating a Baidu audio-to-text task: the task id to ask for its result.
 */
public class BaiduTaskCreateInfo {
    public String task_id;
}
