/*
 * Parses a string-array resource of "name-code" entries into two-way lookups between channel names
 * and integer codes. The single instance is built on the first getInstance call, and init fills
 * both maps once. getChannelNames rereads the resource on every call instead of using the maps.
 */
package com.zaltadex.data;

import android.text.TextUtils;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;

import java.util.HashMap;
import java.util.Map;

public class ChannelListData {
    private ChannelListData(){
        init();
    }
    public static ChannelListData getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelListData();
        }
        return mInstance;
    }
    private void init(){
        String[] typeList = SpeechApplication.getInstance().getResources().getStringArray(R.array.album_type_name_code_list);
        for(int i=0;i<typeList.length;i++){
            String typeNameCode = typeList[i];
            if(TextUtils.isEmpty(typeNameCode)){
                continue;
            }
            // Each entry must look like "name-code": with no dash, typeInfo[1] throws
            // ArrayIndexOutOfBoundsException, and a non-numeric code throws NumberFormatException.
            // A repeated code or name keeps the later entry.
            String[] typeInfo = typeNameCode.split("-");
            String name = typeInfo[0];
            int code = Integer.parseInt(typeInfo[1]);
            mChannelNamesByCode.put(code,name);
            mChannelCodesByName.put(name,code);
        }
    }
    public String[] getChannelNames(){
        String[] typeList = SpeechApplication.getInstance().getResources().getStringArray(R.array.album_type_name_code_list);
        // The array has one slot per resource entry, and an empty entry leaves null in its slot,
        // so indices stay aligned with the resource.
        String[] typeNames = new String[typeList.length];
        for(int i=0;i<typeList.length;i++){
            String typeNameCode = typeList[i];
            if(TextUtils.isEmpty(typeNameCode)){
                continue;
            }
            String[] typeInfo = typeNameCode.split("-");
            String name = typeInfo[0];
            typeNames[i] = name;
        }
        return typeNames;
    }
    public int getChannelCodeByTitle(String channelTitle){
        // The title must be a known name; for an unknown one the map returns null, and unboxing it
        // to int throws NullPointerException.
        return mChannelCodesByName.get(channelTitle);
    }
    public String getChannelTitleByCode(int code){
        // Returns null for an unknown code.
        return mChannelNamesByCode.get(code);
    }
    private static ChannelListData mInstance;
    private Map<String, Integer> mChannelCodesByName = new HashMap<>();
    /**
     * This map is static and so shared by the class, while the name-to-code map belongs to the
     * instance.
     */
    private static Map<Integer, String> mChannelNamesByCode = new HashMap<>();
}
