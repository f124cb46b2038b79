/*
 * Strips header and footer text that one PDF page's extracted text shares with other pages' text,
 * and returns the part that remains. If the page has no line breaks, it measures the common start
 * and common end against each reference page, character by character, and only accepts a shared
 * part under 25 characters. If the page has line breaks, it compares the first and last lines
 * using a fuzzy score, and a score above 60 percent counts as a match. The result is a substring
 * taken between a start offset and an end offset. A lazily created shared instance serves callers.
 */
package com.zaltadex.activity.readwd.pdf;

import com.zaltadex.util.CMStringFormat;

import java.util.ArrayList;
import java.util.List;

public class PdfPageContentHelper {

    private final static String TAG = "PdfPageContentHelper";
    /**
     * Created on the first getInstance call; the class has no per-instance fields, so one object
     * serves all callers.
     */
    private static PdfPageContentHelper mInstance = null;


    /**
     * 使用单例模式
     */
    public static PdfPageContentHelper getInstance() {

        if (mInstance == null) {
            synchronized (PdfPageContentHelper.class) {
                if (mInstance == null) {
                    mInstance = new PdfPageContentHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 移除掉 一些页脚 页眉 和页数
     */
    public String removeHeaderFooterAndPageNumbers(List<String> pageContentList, String pageContent) {
        // A null or empty reference list, or a null page, returns the page unchanged.
        if (null == pageContentList || null == pageContent || pageContentList.size() == 0) {
            return pageContent;
        }

        // startIndex and endIndex bound the kept substring; originEndIndex keeps the full length
        // so the line branch can tell whether the end has already moved.
        int startIndex = 0;
        int endIndex = pageContent.length();
        int originEndIndex = pageContent.length();

        if (!pageContent.contains("\n")) {
            //原页面无换行符,通过比较相同的开头和结尾来处理
            for (String item : pageContentList) {
                if (CMStringFormat.isEmpty(item)) {
                    continue;
                }
                int tempStart = removeCommonStart(item, pageContent);
                // A candidate is taken only if it is above the current value and under 25, so the
                // largest short common start wins; a result of -1 never passes.
                if (tempStart > startIndex && tempStart < 25) {
                    //相同区域 startIndex 取较大值且小于25个字符
                    startIndex = tempStart;
                }

                int tempEnd = removeCommonEnd(item, pageContent);
                // pageContent.length() - tempEnd is the length of the shared ending; a
                // 100-character page sharing 8 trailing characters gives tempEnd 92, which is
                // accepted since 8 < 25.
                if (tempEnd < endIndex && pageContent.length() - tempEnd < 25) {
                    //相同区域 endIndex 取较小值且结尾部分小于25个字符
                    endIndex = tempEnd;
                }
                //startIndex 一定 <= endIndex
                if (endIndex < startIndex) {
                    endIndex = startIndex;
                }
            }
        } else {
            //原页面有换行符通过换行符来处理页眉页脚
            String[] pageContentSplit = pageContent.split("\n");
            // split yields an empty array when the page consists only of newlines.
            if (pageContentSplit.length == 0) {
                return pageContent;
            }
            String firstLine = pageContentSplit[0];
            String lastLine = pageContentSplit[pageContentSplit.length - 1];

            for (String item : pageContentList) {
                // Reference pages without a line break are skipped because they have no separate
                // first or last line to compare.
                if (!CMStringFormat.isNotEmpty(item)
                        || !item.contains("\n")) {
                    continue;
                }
                String[] tempPageContentSplit = item.split("\n");
                if (tempPageContentSplit.length == 0) {
                    continue;
                }
                String tempFirstLine = tempPageContentSplit[0];
                String tempLastLine = tempPageContentSplit[tempPageContentSplit.length - 1];

                // Each edge is set at most once, by the first reference page whose line scores
                // above 60.
                if (startIndex == 0) {
                    int similarityPercentage = calculateSimilarityPercentage(firstLine,
                            tempFirstLine);

                    if (similarityPercentage > 60) {
                        // Cutting at the first line's length makes the result begin at the newline
                        // that follows the header line.
                        startIndex = firstLine.length();
                    }
                }

                if (endIndex == originEndIndex) {
                    int similarityPercentage = calculateSimilarityPercentage(lastLine,
                            tempLastLine);

                    if (similarityPercentage > 60) {
                        // Ending where the last line begins keeps the newline before it and drops
                        // the footer line.
                        endIndex = originEndIndex - lastLine.length();
                    }
                }

                if (endIndex < startIndex) {
                    endIndex = startIndex;
                }

                // Stops scanning once both the header and the footer are found.
                if (startIndex != 0 && endIndex < originEndIndex) {
                    break;
                }
            }
        }

        //处理 如果相同区域的开始索引和结束索引重叠的情况
        startIndex = startIndex > endIndex ? endIndex : startIndex;
        return pageContent.substring(startIndex, endIndex);
    }

    // 方法用于从两个字符串前面开始（跳过首字符），计算相同开头部分的结束位置
    private int removeCommonStart(String str1, String str2) {
        // Starts at -1 and adds one for each matching character from index 1 until the first
        // mismatch, so "abcX" and "abcY" give 1; a null input, a length under 2, or a mismatch at
        // index 1 leaves -1.
        int ans = -1;
        if (str1 == null || str2 == null) {
            return ans;
        }
        int minLength = Math.min(str1.length(), str2.length());
        if (minLength > 1) {
            for (int i = 1; i < minLength; i++) {
                if (str1.charAt(i) != str2.charAt(i)) {
                    break;
                }
                ans++;
            }
        }
        return ans;

    }

    // 方法用于从两个字符串后面开始比较，返回 str2 中相同结尾部分的起始位置
    private int removeCommonEnd(String str1, String str2) {
        // Counts matching characters backward from both ends; "xxpage9" against "textpage9" shares
        // 5, giving 9 - 5 = 4, the index in str2 where the shared ending starts. Both inputs must
        // be non-null, which the caller ensures.
        int l = str1.length();
        int l2 = str2.length();
        int ans = 0;
        for (int i = 1; i <= Math.min(l, l2); i++) {
            if (str1.charAt(l - i) == str2.charAt(l2 - i)) {
                ans++;
            } else {
                break;
            }
        }
        return l2 - ans;
    }

    // 方法用于计算两个字符串之间的相似度百分比
    private int calculateSimilarityPercentage(String str1, String str2) {

        int ans = 0;

        if (str1 == null || str2 == null) {
            return ans;
        }
        // 获取两个字符串的长度
        int str1Length = str1.length();
        int str2Length = str2.length();
        String t1;
        String t2;
        // t1 为较长的字符串，t2 为较短的字符串
        if (str1Length < str2Length) {
            t1 = str2;
            t2 = str1;
            str1Length = t1.length();
            str2Length = t2.length();
        } else {
            t1 = str1;
            t2 = str2;
            str1Length = t1.length();
            str2Length = t2.length();
        }
        int maxLength = Math.max(str1Length, str2Length);
        if (maxLength == 0) {
            return ans;
        }
        int ans2 = 0;
        int j = 0;
        // Greedy in-order matching: each character of t2 is searched for in t1 from the last match
        // position onward. Because j stays on the match rather than moving past it, one t1
        // character can count for repeated t2 characters.
        for (int i = 0; i < str2Length; i++) {
            char s = t2.charAt(i);
            for (int k = j; k < str1Length; k++) {
                if (s == t1.charAt(k)) {
                    j = k;
                    ans2 = ans2 + 1;
                    break;
                }
            }

        }

        // The score is matches over the longer length; "abc" against "abd" matches a and b, giving
        // 200 / 3 = 66, above the 60 threshold.
        return (ans2 * 100) / maxLength;
    }

    /**
     * Runs the method on three sample reference pages and one multi-line page, then prints what
     * remains.
     */
    public static void main(String[] args) {
        List<String> ans = new ArrayList<>();
        ans.add("错过成长敏感期，你将封印孩子90%的内在生命力可这句话还没说完，孩子便大哭起来，不愿意继续吃饭。\n" +
                "通过这两个例子，家长们是否明白了？没错，同为敏感期，孩子有很多相同的心理特征、行为表现，但是每个孩子的行为还是有区别的，有鲜明\n" +
                "第e009扫描全能王创建");
        ans.add("抓住孩子的敏感期启动孩子的高天赋的个人特色。我们不能一概而论，不能只看到普遍性，而忽视了个别性。\n" +
                "010\n" +
                "扫描全能王创建");
        ans.add("抓住孩子的敏感期启动孩子的高天赋者，千万不能做掌控者和管束者。\n" +
                "扫描全能王创建");
        String s = "错过成长敏感期，你将封印孩子90%的内在生命力一个道理：只有在自由的家庭，第光意01孩子的各种兴趣和需求才能得到满足，孩子才能变得更加独立\n" +
                "第光意013扫描全能王创建";
        String s1 = PdfPageContentHelper.getInstance()
                .removeHeaderFooterAndPageNumbers(ans, s);
        System.out.println(s1);
    }


}
