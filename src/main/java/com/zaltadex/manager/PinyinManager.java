package com.zaltadex.manager;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters, with tone marks, on pinyin4j.
 */
public class PinyinManager {

    private static PinyinManager mInstance;
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public static PinyinManager getInstance() {
        if (mInstance == null) {
            synchronized (PinyinManager.class) {
                if (mInstance == null) {
                    mInstance = new PinyinManager();
                }
            }
        }
        return mInstance;
    }

    private PinyinManager() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    }

    /**
     * The pinyin of each character, joined by spaces ("汉字" gives "hàn zì"; a character with
     * several readings gives its first). Characters without pinyin are left out; "" when none has.
     */
    public String getPinyinString(String hanzi) {
        StringBuilder sb = new StringBuilder();
        for (char c : hanzi.toCharArray()) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                if (readings != null && readings.length > 0) {
                    sb.append(sb.length() > 0 ? " " : "").append(readings[0]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                return "";
            }
        }
        return sb.toString();
    }
}
