package com.zaltadex.manager.tts.info;

/**
 * The shape subscribers parse a partial recognition result from: the best text so far and the
 * audio length it covers (ms).
 */
public class RecordRecogResultInfo {
    public String best_result;
    public long duration;
}
