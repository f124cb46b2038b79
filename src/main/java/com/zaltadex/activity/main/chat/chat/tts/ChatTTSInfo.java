package com.zaltadex.activity.main.chat.chat.tts;

/**
 * One chat message to read aloud, and whose voice reads it: the robot's, or a man's or woman's
 * for a person.
 */
public class ChatTTSInfo {
    public boolean isRobot;
    public boolean isMale;
    public String TTSContent;
}
