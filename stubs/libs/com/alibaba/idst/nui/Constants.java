/*
 * Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not served by any registry.
 * Part of the plain stand-in.
 * Event and log-level names the app uses.
 */
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_FILE_TRANS_CONNECTED, EVENT_FILE_TRANS_UPLOADED, EVENT_FILE_TRANS_RESULT, EVENT_ASR_ERROR
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
