package com.zaltadex.activity.main.input.event;

/**
 * 文字发布事件
 */
public class InputTextPublishEvent {
}
