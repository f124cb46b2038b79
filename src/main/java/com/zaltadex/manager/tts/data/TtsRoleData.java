package com.zaltadex.manager.tts.data;

import com.zaltadex.R;
import com.zaltadex.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of reading voices of the three engines, and the current voice (kept by its number
 * with PersistTool). The offline AiSound voice 101 is the default: it needs no network or key.
 */
public class TtsRoleData {
    /** roleNO of the "more voices" entry appended to short role lists. */
    public static final int MORE_ROLE_NO = -1;
    public static final int DEFAULT_ROLE_NO = 101;
    private static final String CURRENT_TTS_ROLE_NO = "CURRENT_TTS_ROLE_NO";
    private static TtsRoleData mInstance;
    private final List<TtsRoleInfo> listAll = initAllRoles();

    public interface TtsRoleDataListener {
        void onGetRolesInfoList(List<TtsRoleInfo> ttsRoleInfoList);

        void onGetRolesInfoOne(TtsRoleInfo roleInfo);

        void onGetRolesInfoError(String errorMsg);
    }

    public static TtsRoleData getInstance() {
        if (mInstance == null) {
            synchronized (TtsRoleData.class) {
                if (mInstance == null) {
                    mInstance = new TtsRoleData();
                }
            }
        }
        return mInstance;
    }

    /** A new list of the roles whose type has a bit of roleType, in catalogue order. */
    public List<TtsRoleInfo> getRolesByType(int roleType) {
        List<TtsRoleInfo> list = new ArrayList<>();
        for (TtsRoleInfo info : listAll) {
            if ((info.getRoleType() & roleType) != 0) {
                list.add(info);
            }
        }
        return list;
    }

    /** The catalogue is local, so the list is handed over at once. */
    public void getRolesByType(int roleType, TtsRoleDataListener listener) {
        if (listener != null) {
            listener.onGetRolesInfoList(getRolesByType(roleType));
        }
    }

    public TtsRoleInfo getTtsRoleInfoByNo(int roleNo) {
        for (TtsRoleInfo info : listAll) {
            if (info.getRoleNO() == roleNo) {
                return info;
            }
        }
        return null;
    }

    /** The saved role; the default role when nothing (or an unknown number) is saved. */
    public TtsRoleInfo getCurrentTtsRoleInfo() {
        TtsRoleInfo info = getTtsRoleInfoByNo(PersistTool.getInt(CURRENT_TTS_ROLE_NO, DEFAULT_ROLE_NO));
        return info != null ? info : getTtsRoleInfoByNo(DEFAULT_ROLE_NO);
    }

    /** Only catalogue roles are kept; anything else (null, the "more" entry) is ignored. */
    public void setCurrentTtsRoleInfo(TtsRoleInfo info) {
        if (info != null && getTtsRoleInfoByNo(info.getRoleNO()) != null) {
            PersistTool.saveInt(CURRENT_TTS_ROLE_NO, info.getRoleNO());
        }
    }

    public TtsRoleInfo getMoreRoleInfo() {
        return new TtsRoleInfo(MORE_ROLE_NO, "更多主播", 0, 0, "", "", "查看全部主播", R.drawable.tts_role_more);
    }

    private List<TtsRoleInfo> initAllRoles() {
        List<TtsRoleInfo> list = new ArrayList<>();
        int ms = TtsRoleInfo.ENGINE_MICROSOFT;
        int bd = TtsRoleInfo.ENGINE_BAIDU;
        int fly = TtsRoleInfo.ENGINE_IFLYTEK;
        int headMs = R.drawable.tts_role_head_microsoft;
        int headBd = R.drawable.tts_role_head_baidu;
        int headFly = R.drawable.tts_role_head_iflytek;
        list.add(new TtsRoleInfo(101, "小燕", 1 | 4 | 1024, fly, "3", "zh-CN", "离线女声，无需网络", headFly));
        list.add(new TtsRoleInfo(102, "小峰", 1 | 8 | 1024, fly, "4", "zh-CN", "离线男声，无需网络", headFly));
        list.add(new TtsRoleInfo(1, "小美", 1 | 4 | 1024, bd, "0", "zh-CN", "标准女声", headBd));
        list.add(new TtsRoleInfo(2, "小宇", 1 | 8 | 1024, bd, "1", "zh-CN", "标准男声", headBd));
        list.add(new TtsRoleInfo(3, "逍遥", 8, bd, "3", "zh-CN", "情感男声", headBd));
        list.add(new TtsRoleInfo(4, "丫丫", 128, bd, "4", "zh-CN", "可爱童声", headBd));
        list.add(new TtsRoleInfo(54, "晓晓", 1 | 4 | 0x100 | 1024, ms, "zh-CN-XiaoxiaoNeural", "zh-CN", "温暖女声，多种情感", headMs));
        list.add(new TtsRoleInfo(55, "云希", 1 | 8 | 0x100 | 1024, ms, "zh-CN-YunxiNeural", "zh-CN", "阳光男声，多种情感", headMs));
        list.add(new TtsRoleInfo(48, "晓伊", 4 | 0x100, ms, "zh-CN-XiaoyiNeural", "zh-CN", "活泼女声", headMs));
        list.add(new TtsRoleInfo(49, "云健", 8 | 0x100, ms, "zh-CN-YunjianNeural", "zh-CN", "激情男声", headMs));
        list.add(new TtsRoleInfo(50, "晓辰", 4 | 0x100, ms, "zh-CN-XiaochenNeural", "zh-CN", "知性女声", headMs));
        list.add(new TtsRoleInfo(51, "云扬", 8 | 0x100, ms, "zh-CN-YunyangNeural", "zh-CN", "新闻男声", headMs));
        list.add(new TtsRoleInfo(52, "晓双", 128 | 0x100, ms, "zh-CN-XiaoshuangNeural", "zh-CN", "童声", headMs));
        list.add(new TtsRoleInfo(53, "Jenny", 64, ms, "en-US-JennyNeural", "en-US", "英文女声", headMs));
        list.add(new TtsRoleInfo(56, "晓晓多语", 16, ms, "zh-CN-XiaoxiaoMultilingualNeural", "zh-CN", "中英双语女声", headMs));
        list.add(new TtsRoleInfo(57, "晓北", 32, ms, "zh-CN-liaoning-XiaobeiNeural", "zh-CN-liaoning", "东北话女声", headMs));
        list.add(new TtsRoleInfo(58, "曉曼", 32, ms, "zh-HK-HiuMaanNeural", "zh-HK", "粤语女声", headMs));
        return list;
    }
}
