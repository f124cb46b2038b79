/*
 * Converts strings of ASCII digits into Chinese numerals in three ways. The first reads each digit
 * separately. The second builds a place-value reading with 十/百/千 and group units 万/亿. The third is
 * a digit-by-digit phone-number reading. All three use the same pure-digit pattern check and share
 * the static digit tables. main prints every test case through each conversion.
 */
package com.zaltadex.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberToChineseUtils {

    // 数字到中文的映射
    private static final Map<Character, String> DIGIT_MAP = new HashMap<>();
    /**
     * Matches DIGIT_MAP except that '1' maps to 幺, the spoken form used for phone numbers.
     */
    private static final Map<Character, String> PHONE_DIGIT_MAP = new HashMap<>();

    // 基础中文数字
    private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    // 权位
    private static final String[] UNITS = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

    // 纯数字检测
    private static final Pattern PURE_DIGIT_PATTERN = Pattern.compile("^\\d+$");
    /**
     * Matches one digit at a time, so the find loops below replace the characters one by one.
     */
    private static final Pattern SINGLE_DIGIT_PATTERN = Pattern.compile("\\d");

    static {
        // 初始化单数字映射
        DIGIT_MAP.put('0', "零");
        DIGIT_MAP.put('1', "一");
        DIGIT_MAP.put('2', "二");
        DIGIT_MAP.put('3', "三");
        DIGIT_MAP.put('4', "四");
        DIGIT_MAP.put('5', "五");
        DIGIT_MAP.put('6', "六");
        DIGIT_MAP.put('7', "七");
        DIGIT_MAP.put('8', "八");
        DIGIT_MAP.put('9', "九");

        PHONE_DIGIT_MAP.put('0', "零");
        PHONE_DIGIT_MAP.put('1', "幺");
        PHONE_DIGIT_MAP.put('2', "二");
        PHONE_DIGIT_MAP.put('3', "三");
        PHONE_DIGIT_MAP.put('4', "四");
        PHONE_DIGIT_MAP.put('5', "五");
        PHONE_DIGIT_MAP.put('6', "六");
        PHONE_DIGIT_MAP.put('7', "七");
        PHONE_DIGIT_MAP.put('8', "八");
        PHONE_DIGIT_MAP.put('9', "九");
    }

    /**
     * 将纯数字逐个转换为中文数字（每个数字单独转换）
     * 示例：123 → 一二三；100 → 一零零；105 → 一零五
     *
     * @param input 输入字符串，必须是纯数字
     * @return 转换后的中文字符串
     */
    public static String convertToSingleChinese(String input) {
        // Null, empty or non-digit input is returned unchanged rather than rejected.
        if (input == null || !PURE_DIGIT_PATTERN.matcher(input).matches()) {
            return input;
        }

        // 使用正则来替换每个数字
        Matcher matcher = SINGLE_DIGIT_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            char digit = matcher.group().charAt(0);
            matcher.appendReplacement(sb, DIGIT_MAP.get(digit));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * 将纯数字转换为带权位的中文数字（每4位一组，中间的0有特殊处理）
     * 示例：123 → 一百二十三；100 → 一百；105 → 一百零五；10 → 十
     *
     * @param input 输入字符串，必须是纯数字
     * @return 转换后的中文字符串
     */
    public static String convertToChineseWithUnit(String input) {
        // Invalid input is returned unchanged, as in convertToSingleChinese.
        if (input == null || !PURE_DIGIT_PATTERN.matcher(input).matches()) {
            return input;
        }

        // 去掉前导零，但保留至少一个0
        if (input.equals("0")) {
            return NUMBERS[0];
        }
        // Leading zeros are dropped, so "007" is read as "7". An all-zero string such as "000"
        // becomes empty and yields 零.
        input = input.replaceFirst("^0+", "");
        if (input.isEmpty()) {
            return NUMBERS[0];
        }

        StringBuilder result = new StringBuilder();
        int length = input.length();
        // UNITS covers twelve places, up to 千亿. Longer numbers fall back to the digit-by-digit
        // reading.
        if (length > UNITS.length) {
            return convertToSingleChinese(input);
        }

        for (int i = 0; i < length; i++) {
            int digit = Integer.parseInt(String.valueOf(input.charAt(i)));
            // The place index is counted from the right. For "105", the '1' gets index 2 (百) and
            // the '5' gets index 0, whose unit is empty.
            int unitIndex = length - 1 - i;

            if (digit == 0) {
                // 下一位是非零数字时添加零
                if (i < length - 1) {
                    // A 零 is added only before a nonzero digit, so a run of zeros collapses to
                    // one. Tracing "1005" gives 一千, skips the first zero, adds 零 before '5' and
                    // then 五, which yields 一千零五.
                    if (Integer.parseInt(String.valueOf(input.charAt(i + 1))) != 0) {
                        result.append(NUMBERS[0]);
                    }
                }

                // 处理万、亿等特殊位（每4位一组），整组为零时不在亿后追加万
                if (unitIndex % 4 == 0) {
                    char last = result.charAt(result.length() - 1);
                    // For "100000000", after 一亿 the zero at index 4 sees 亿 as the last character,
                    // so no 万 follows.
                    if (last != '零' && last != '亿') {
                        result.append(UNITS[unitIndex]);
                    }
                }
            } else {
                // 非零数字正常处理
                result.append(NUMBERS[digit]).append(UNITS[unitIndex]);
            }
        }

        // 处理"一十"开头的情况（如10 → 一十 → 十）
        if (result.length() > 1 && result.charAt(0) == '一' && result.charAt(1) == '十') {
            result.deleteCharAt(0);
        }

        // 去掉结尾的零
        while (result.length() > 0 && result.charAt(result.length() - 1) == '零') {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * 将11位或其他长度的数字转换为手机号读法（每个数字一个中文，1读“幺”）
     * 示例：13800138000 → 幺三八零零幺三八零零零
     *
     * @param input 输入字符串，必须是纯数字
     * @return 转换后的中文字符串
     */
    public static String convertToPhoneNumber(String input) {
        // Unlike the other two conversions, invalid input here throws instead of being returned
        // unchanged.
        if (input == null || !PURE_DIGIT_PATTERN.matcher(input).matches()) {
            throw new IllegalArgumentException("输入必须是纯数字字符串");
        }

        // Any other length only prints a warning to standard output and is still converted.
        if (input.length() != 11) {
            System.out.println("警告：输入的数字不是标准手机号长度（11位），仍将进行转换");
        }

        // 替换每个数字
        Matcher matcher = SINGLE_DIGIT_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            char digit = matcher.group().charAt(0);
            matcher.appendReplacement(sb, PHONE_DIGIT_MAP.get(digit));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    // 测试函数
    public static void main(String[] args) {
        // Every case is all digits, so none of the three conversions throws for this data.
        String[] testCases = {
                "0", "123", "100", "105", "1234", "10000",
                "10001", "123456789", "100000000", "10",
                "13800138000", "13912345678"
        };

        System.out.println("=== 逐个转换为汉字 ===");
        for (String test : testCases) {
            try {
                String result = convertToSingleChinese(test);
                System.out.println(test + " -> " + result);
            } catch (IllegalArgumentException e) {
                System.out.println(test + " 转换失败: " + e.getMessage());
            }
        }

        System.out.println("\n=== 转换为带单位的中文 ===");
        for (String test : testCases) {
            try {
                String result = convertToChineseWithUnit(test);
                System.out.println(test + " -> " + result);
            } catch (IllegalArgumentException e) {
                System.out.println(test + " 转换失败: " + e.getMessage());
            }
        }

        System.out.println("\n=== 按手机号读法转换（1读作幺） ===");
        for (String test : testCases) {
            try {
                String result = convertToPhoneNumber(test);
                System.out.println(test + " -> " + result);
            } catch (IllegalArgumentException e) {
                System.out.println(test + " 转换失败: " + e.getMessage());
            }
        }
    }

}
