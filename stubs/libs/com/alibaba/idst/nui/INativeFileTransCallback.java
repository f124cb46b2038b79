/*
 * Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not served by any registry.
 * Part of the plain stand-in.
 * Events of a file transcription.
 */
package com.alibaba.idst.nui;

public interface INativeFileTransCallback {
    void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int param, AsrResult asrResult, String taskId);
}
