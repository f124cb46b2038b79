/*
 * Holds an app VIP-on flag and a return code that starts at 0.
 */
package com.zaltadex.bean;

public class MiniAppBean<T> {
    public boolean app_vip_on;
    public int retCode = 0;
}
