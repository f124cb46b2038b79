/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.SimpleBookmark (iText is served only under the
 * AGPL). Working replacement: OpenPDF reads the outline; the entries (Title, Page such as
 * "3 XYZ 0 792 0", Kids, ...) are handed back as HashMaps as iText 5 did. Null when the PDF has
 * no outline.
 */
package com.itextpdf.text.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SimpleBookmark {

    private SimpleBookmark() {
    }

    public static List<HashMap<String, Object>> getBookmark(PdfReader reader) {
        List<Map<String, Object>> list = com.lowagie.text.pdf.SimpleBookmark.getBookmarkList(reader.reader);
        return list == null ? null : copy(list);
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, Object>> copy(List<Map<String, Object>> list) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> entry : list) {
            HashMap<String, Object> map = new HashMap<>(entry);
            Object kids = map.get("Kids");
            if (kids instanceof List) {
                map.put("Kids", copy((List<Map<String, Object>>) kids));
            }
            result.add(map);
        }
        return result;
    }
}
