package com.zaltadex.bean;

/**
 * The state and result of turning one audio file into text: the file (local and uploaded), and
 * the title, plain text and lrc text recognised; errorCode 0 means it worked.
 */
public class AudioToTextInfo {
    public boolean audioIsMp3;
    public String audioFilePath;
    public String audioFileUrl;
    public int errorCode;
    public String totalTitleText;
    public String totalContentText;
    public String totalLrcText;
}
