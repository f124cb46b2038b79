/*
 * Keeps a fixed table of TTS emotion presets, each linked to a role number, and tracks which
 * preset is current. The table is built in the constructor and rebuilt by getAllRoles whenever it
 * is null or empty. The current preset is cached in memory and stored by emotion id through
 * PersistTool, so a later start can find it again in the table. Role queries filter the table in
 * its order, and a role's default is the first entry of that role.
 */
package com.zaltadex.manager.tts.data;

import com.zaltadex.util.PersistTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtsEmotionData {

    /**
     * Static, filled by the constructor. Each later read goes through getAllRoles, which rebuilds
     * it if it is empty.
     */
    private static List<TtsEmotionInfo> listAll;
    private static Map<Integer,TtsEmotionInfo> mapId2Info = new HashMap<>();
    private static TtsEmotionData mInstance;
    private final static String CURRENT_TTS_EMOTION_ID = "CURRENT_TTS_EMOTION_ID";
    /**
     * Null until the first get or a non-null set. After that it is returned without searching the
     * table again.
     */
    private TtsEmotionInfo mCurrentTtsEmotionInfo;

    /**
     * The instance is created inside a lock on the class, and the null check is repeated there.
     */
    public static TtsEmotionData getInstance(){
        if(mInstance == null){
            synchronized (TtsEmotionData.class){
                if(mInstance == null){
                    mInstance = new TtsEmotionData();
                }
            }
        }
        return mInstance;
    }


    private TtsEmotionData(){
        //构造时获取全部的角色信息
        listAll = initAllRoles();
    }

    /**
     * Returns the shared list itself, so callers that iterate it see the same objects that are
     * stored as current.
     */
    private List<TtsEmotionInfo> getAllRoles(){
       if(listAll != null && listAll.size() > 0){
           return listAll;
       }else {
           listAll = initAllRoles();
           return listAll;
       }
    }

    /**
     * 获取当前的语音播报的参数实体类
     * @return
     */
    public TtsEmotionInfo getCurrentTtsEmotionInfo() {
        // The first lookup reads the stored id, which defaults to 1, and scans in order until the
        // first match. For example, stored id 25 resolves to role 49, "hate".
        if(mCurrentTtsEmotionInfo == null) {
            int currentId = PersistTool.getInt(CURRENT_TTS_EMOTION_ID, 1);
            List<TtsEmotionInfo> ttsEmotions = getAllRoles();
            for (TtsEmotionInfo info : ttsEmotions) {
                if (info.getEmotionId() == currentId) {
                    mCurrentTtsEmotionInfo = info;
                    break;
                }
            }
        }
        // An id missing from the table, such as 99, falls back to the first entry: id 1, role 48,
        // "happy". The fallback is cached, but the stored id is not rewritten.
        if(mCurrentTtsEmotionInfo == null){
            List<TtsEmotionInfo> ttsEmotions = getAllRoles();
            if(ttsEmotions != null && ttsEmotions.size() > 0){
                mCurrentTtsEmotionInfo = ttsEmotions.get(0);
            }
        }
        return mCurrentTtsEmotionInfo;
    }

    public void setCurrentTtsEmotionInfo(TtsEmotionInfo info){
        // Null is ignored. The id is saved as well as cached; a later start restores the entry
        // only if that id is in the table.
        if(info != null) {
            PersistTool.saveInt(CURRENT_TTS_EMOTION_ID,info.getEmotionId());
            mCurrentTtsEmotionInfo = info;
        }
    }

    /**
     * 设置一个播报角色的默认请求参数
     * @param roleNo
     */
    public void setRoleDefaultEmotion(int roleNo){
        // For example, roleNo 54 makes id 61, "happy", current. An unknown role yields an empty
        // list and leaves the current preset unchanged.
        List<TtsEmotionInfo> ttsEmotions = getTtsEmotionsByRoleNo(roleNo);
       if(ttsEmotions != null && ttsEmotions.size() > 0){
            setCurrentTtsEmotionInfo(ttsEmotions.get(0));
       }
    }

    /**
     * Builds a new list on each call, in table order. The result is empty for an unknown role and
     * is never null.
     */
    public List<TtsEmotionInfo> getTtsEmotionsByRoleNo(int roleNo) {
        List<TtsEmotionInfo> ttsEmotions = getAllRoles();
        List<TtsEmotionInfo> listRole = new ArrayList<>();
        for (TtsEmotionInfo info : ttsEmotions) {
            if (info.getEmotionRoleNO() == roleNo) {
                listRole.add(info);
            }
        }
        return listRole;
    }

    /**
     * Holds 58 entries for seven role numbers. Each role's entries are contiguous, with ids 1–6,
     * 11–16, 21–27, 31–38, 41–47, 51–57 and 61–77. Entry order matters, because the first entry of
     * a role is its default and the first entry overall is the fallback. Lookups stop at the first
     * id match, so ids must be unique.
     */
    private List<TtsEmotionInfo> initAllRoles() {
        List<TtsEmotionInfo> listAll = new ArrayList<>();
        listAll.add(createTtsEmotionInfo(1,48,"happy","开心"));
        listAll.add(createTtsEmotionInfo(2,48,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(3,48,"angry","生气"));
        listAll.add(createTtsEmotionInfo(4,48,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(5,48,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(6,48,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(11,52,"happy","开心"));
        listAll.add(createTtsEmotionInfo(12,52,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(13,52,"angry","生气"));
        listAll.add(createTtsEmotionInfo(14,52,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(15,52,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(16,52,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(21,49,"happy","开心"));
        listAll.add(createTtsEmotionInfo(22,49,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(23,49,"angry","生气"));
        listAll.add(createTtsEmotionInfo(24,49,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(25,49,"hate","憎恨"));
        listAll.add(createTtsEmotionInfo(26,49,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(27,49,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(31,55,"arousal","激动"));
        listAll.add(createTtsEmotionInfo(32,55,"happy","开心"));
        listAll.add(createTtsEmotionInfo(33,55,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(34,55,"angry","生气"));
        listAll.add(createTtsEmotionInfo(35,55,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(36,55,"hate","憎恨"));
        listAll.add(createTtsEmotionInfo(37,55,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(38,55,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(41,50,"happy","开心"));
        listAll.add(createTtsEmotionInfo(42,50,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(43,50,"angry","生气"));
        listAll.add(createTtsEmotionInfo(44,50,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(45,50,"hate","憎恨"));
        listAll.add(createTtsEmotionInfo(46,50,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(47,50,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(51,51,"happy","开心"));
        listAll.add(createTtsEmotionInfo(52,51,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(53,51,"angry","生气"));
        listAll.add(createTtsEmotionInfo(54,51,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(55,51,"hate","憎恨"));
        listAll.add(createTtsEmotionInfo(56,51,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(57,51,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(61,54,"happy","开心"));
        listAll.add(createTtsEmotionInfo(62,54,"neutral","平和"));
        listAll.add(createTtsEmotionInfo(63,54,"angry","生气"));
        listAll.add(createTtsEmotionInfo(64,54,"fear","害怕"));
        listAll.add(createTtsEmotionInfo(65,54,"serious","严肃"));
        listAll.add(createTtsEmotionInfo(66,54,"sad","悲伤"));
        listAll.add(createTtsEmotionInfo(67,54,"surprise","惊讶"));
        listAll.add(createTtsEmotionInfo(68,54,"disgust","厌恶"));
        listAll.add(createTtsEmotionInfo(69,54,"jealousy","嫉妒"));
        listAll.add(createTtsEmotionInfo(70,54,"embarrassed","尴尬"));
        listAll.add(createTtsEmotionInfo(71,54,"frustrated","沮丧"));
        listAll.add(createTtsEmotionInfo(72,54,"affectionate","深情"));
        listAll.add(createTtsEmotionInfo(73,54,"gentle","温柔"));
        listAll.add(createTtsEmotionInfo(74,54,"newscast","播报"));
        listAll.add(createTtsEmotionInfo(75,54,"customer-service","客服"));
        listAll.add(createTtsEmotionInfo(76,54,"story","小说"));
        listAll.add(createTtsEmotionInfo(77,54,"living","直播"));
        return listAll;
    }

    /**
     * Sets all four fields from the arguments and returns a new object; there are no checks or
     * defaults.
     */
    private TtsEmotionInfo createTtsEmotionInfo(int emotionId, int roleNo, String emotionValue, String emotionName) {
        TtsEmotionInfo info = new TtsEmotionInfo();
        info.setEmotionId(emotionId);
        info.setEmotionRoleNO(roleNo);
        info.setEmotionValue(emotionValue);
        info.setEmotionName(emotionName);

        return info;
    }

}
