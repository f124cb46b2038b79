/*
 * Empty marker event that PayResultActivity posts when it is destroyed.
 */
package com.zaltadex.activity.main.my.vip;

public class OpenVipEvent {
    //用于支付成功后的跳转页使用
    public OpenVipEvent() {

    }

}
