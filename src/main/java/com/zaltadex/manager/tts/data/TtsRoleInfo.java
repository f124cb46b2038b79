/*
 * Value object for one reading voice, built either by the catalogue constructor, which derives the
 * spoken introduction from the name and trait, or from a Parcel. writeToParcel and the Parcel
 * constructor write and read the same nine fields in the same order, and isSpeeking is not among
 * them.
 */
package com.zaltadex.manager.tts.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reading voice ("主播"). roleType is a bit set of the lists it shows in (1 main, 4 female,
 * 8 male, 16 Chinese-English, 32 dialect, 64 English, 128 child, 1024 typed-text reading) plus 0x100 when emotions can be
 * chosen for it. roleEngine names the engine that speaks it; roleVoiceName is that engine's voice
 * (Baidu speaker id, Microsoft voice name, AiSound role number).
 */
public class TtsRoleInfo implements Parcelable {
    /**
     * Engine codes stored in roleEngine.
     */
    public static final int ENGINE_BAIDU = 1;
    public static final int ENGINE_IFLYTEK = 2;
    public static final int ENGINE_MICROSOFT = 16;

    private int roleNO;
    private String roleName;
    private int roleType;
    private int roleEngine;
    private String roleVoiceName;
    private String roleVoiceLocale;
    private String roleIntroduceText;
    private String roleIntroduceTrait;
    private int roleHeadRId;
    /**
     * Not parcelled, so a copy read from a Parcel starts false.
     */
    private boolean isSpeeking;

    public TtsRoleInfo(int roleNO, String roleName, int roleType, int roleEngine, String roleVoiceName,
                       String roleVoiceLocale, String roleIntroduceTrait, int roleHeadRId) {
        this.roleNO = roleNO;
        this.roleName = roleName;
        this.roleType = roleType;
        this.roleEngine = roleEngine;
        this.roleVoiceName = roleVoiceName;
        this.roleVoiceLocale = roleVoiceLocale;
        this.roleIntroduceTrait = roleIntroduceTrait;
        // Name 小燕 with trait 离线女声，无需网络 gives 你好，我是小燕，离线女声，无需网络。
        this.roleIntroduceText = "你好，我是" + roleName + "，" + roleIntroduceTrait + "。";
        this.roleHeadRId = roleHeadRId;
    }

    protected TtsRoleInfo(Parcel in) {
        // Must read in exactly the order of writeToParcel; changing one side alone shifts every
        // later field.
        roleNO = in.readInt();
        roleName = in.readString();
        roleType = in.readInt();
        roleEngine = in.readInt();
        roleVoiceName = in.readString();
        roleVoiceLocale = in.readString();
        // The introduction is read as stored, not rebuilt from the name and trait.
        roleIntroduceText = in.readString();
        roleIntroduceTrait = in.readString();
        roleHeadRId = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<TtsRoleInfo> CREATOR = new Creator<TtsRoleInfo>() {
        @Override
        public TtsRoleInfo createFromParcel(Parcel in) {
            return new TtsRoleInfo(in);
        }

        @Override
        public TtsRoleInfo[] newArray(int size) {
            return new TtsRoleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roleNO);
        dest.writeString(roleName);
        dest.writeInt(roleType);
        dest.writeInt(roleEngine);
        dest.writeString(roleVoiceName);
        dest.writeString(roleVoiceLocale);
        dest.writeString(roleIntroduceText);
        dest.writeString(roleIntroduceTrait);
        dest.writeInt(roleHeadRId);
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    public int getRoleNO() {
        return roleNO;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getRoleEngine() {
        return roleEngine;
    }

    public String getRoleVoiceName() {
        return roleVoiceName;
    }

    public String getRoleVoiceLocale() {
        return roleVoiceLocale;
    }

    public String getRoleIntroduceText() {
        return roleIntroduceText;
    }

    public String getRoleIntroduceTrait() {
        return roleIntroduceTrait;
    }

    public int getRoleHeadRId() {
        return roleHeadRId;
    }

    /** The head picture as a URI Glide can load. */
    public String getRoleHeadUrl() {
        // The package name is fixed in the string, and the drawable id forms the path.
        return "android.resource://com.zaltadex/" + roleHeadRId;
    }

    public boolean isSpeeking() {
        return isSpeeking;
    }

    public void setSpeeking(boolean speeking) {
        isSpeeking = speeking;
    }
}
