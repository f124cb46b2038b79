/*
 * Builds a code-to-name lookup from a string-array resource of "name-code" entries. The map is
 * filled once, when the single instance is made on the first getInstance call. Only the
 * code-to-name direction is kept, in a static map.
 */
package com.zaltadex.data;

import android.text.TextUtils;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;

import java.util.HashMap;
import java.util.Map;

public class PoetryChannelListData {
    private PoetryChannelListData(){
        init();
    }
    public static PoetryChannelListData getInstance() {
        if (mInstance == null) {
            mInstance = new PoetryChannelListData();
        }
        return mInstance;
    }
    private void init(){
        String[] typeList = SpeechApplication.getInstance().getResources().getStringArray(R.array.poetry_name_code_list_no_follow);
        for(int i=0;i<typeList.length;i++){
            String typeNameCode = typeList[i];
            if(TextUtils.isEmpty(typeNameCode)){
                continue;
            }
            // Same entry format as elsewhere: a missing dash or a non-numeric code throws, and a
            // repeated code keeps the later name.
            String[] typeInfo = typeNameCode.split("-");
            String name = typeInfo[0];
            int code = Integer.parseInt(typeInfo[1]);
            mChannelNamesByCode.put(code,name);
        }
    }
    public String getChannelTitleByCode(int code){
        // Returns null for a code absent from the resource.
        return mChannelNamesByCode.get(code);
    }
    private static PoetryChannelListData mInstance;
    private static Map<Integer, String> mChannelNamesByCode = new HashMap<>();
}
