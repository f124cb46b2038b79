package com.zaltadex.manager.tts.info;

/**
 * A partial result of the Aliyun recogniser: the text so far and the audio length it covers (ms)
 * in its payload.
 */
public class AliRecordRecogResultInfo {
    public Payload payload;

    public static class Payload {
        public String result;
        public long duration;
    }
}
