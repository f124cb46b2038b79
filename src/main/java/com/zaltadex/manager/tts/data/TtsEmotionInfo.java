/*
 * Plain holder for one TTS emotion preset: an id, a role number, the emotion value and a display
 * name, each with a getter and setter. TtsEmotionData fills it, matches entries by id and role
 * number, and stores only the id.
 */
package com.zaltadex.manager.tts.data;

public class TtsEmotionInfo {

    private int emotionId;//情感ID，要和 emotionValue 匹配
    private int emotionRoleNO;//角色ID，不同角色，多情感参数不同
    private String emotionValue;//多情感选择取值
    private String emotionName;//描述，只起到介绍作用

    public int getEmotionId() {
        return emotionId;
    }

    public int getEmotionRoleNO() {
        return emotionRoleNO;
    }

    public String getEmotionValue() {
        return emotionValue;
    }

    public String getEmotionName() {
        return emotionName;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public void setEmotionRoleNO(int emotionRoleNO) {
        this.emotionRoleNO = emotionRoleNO;
    }

    public void setEmotionValue(String emotionValue) {
        this.emotionValue = emotionValue;
    }

    public void setEmotionName(String emotionName) {
        this.emotionName = emotionName;
    }
}
