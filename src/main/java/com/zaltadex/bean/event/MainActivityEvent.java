/*
 * Holds one public int action type, 0 unless assigned.
 */
package com.zaltadex.bean.event;

public class MainActivityEvent {
    public int actionType;
}
