/*
 * Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not served by any registry.
 * Part of the plain stand-in.
 * The text (JSON or message) an event carries.
 */
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
