/*
 * Pins down the text that CMStringFormat, FileUtil, UrlUtils and PinyinManager hand back for
 * display: time lengths, dates and remaining days, counts, money, file sizes, addresses found
 * inside text, and checks on text for reading. Each test calls the static helpers with fixed
 * inputs and compares exact strings or numbers, so a changed unit label, separator or rounding
 * shows up here. Checks that depend on today read the clock themselves, which keeps them true
 * whatever day they run.
 */
package com.zaltadex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltadex.manager.PinyinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CMStringFormatTest {

    @Test
    public void timeLengthsAsTheScreensShowThem() {
        // 65,000 ms is 65 s, shown as minutes and seconds 01:05, and a negative length is expected
        // to clamp to 00:00.
        assertEquals("01:05", CMStringFormat.getVoiceSignTime(65_000));
        assertEquals("00:00", CMStringFormat.getVoiceSignTime(-300));
        // 45,999 ms drops its fraction rather than rounding up to 46; 200,000 ms is 200 s, that is
        // 3 min 20 s; 3,900,000 ms is 65 min, shown as 1 h 5 min with no seconds part.
        assertEquals("45秒", CMStringFormat.getShortTimeLength(45_999));
        assertEquals("3分20秒", CMStringFormat.getShortTimeLength(200_000));
        assertEquals("1小时5分", CMStringFormat.getShortTimeLength(3_900_000));
        // 50 is expected to map to speed 1.0 and 0 to 1.5, and the tolerance only absorbs float
        // error.
        assertEquals(1.0f, CMStringFormat.persentSpeedToCurrentSpeed(50), 0.0001f);
        assertEquals(1.5f, CMStringFormat.persentSpeedToCurrentSpeed(0), 0.0001f);
    }

    @Test
    public void datesMonthsAndRemainingDays() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, so MAY prints as 05; the fields are set in the default
        // time zone, so the expected strings hold only if the formatters read that same zone.
        c.set(2024, Calendar.MAY, 1, 8, 30, 5);
        assertEquals("2024-05-01", CMStringFormat.getShortTime(c.getTimeInMillis()));
        assertEquals("2024-05-01 08:30", CMStringFormat.getLangTime(c.getTimeInMillis()));
        assertEquals("2024-05-01 08:30:05", CMStringFormat.getLangTimeShow(c.getTimeInMillis()));

        Calendar now = Calendar.getInstance();
        String current = CMStringFormat.getCurrentMonth();
        // getCurrentMonth is expected as a four-digit year followed by a two-digit month, and the
        // +1 turns Calendar's zero-based month into 01 to 12.
        assertEquals(String.format("%04d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), current);
        // twelve months back is the same month of the year before
        assertEquals((now.get(Calendar.YEAR) - 1) + current.substring(4), CMStringFormat.getLastMonth(12));

        long day = 24L * 60 * 60 * 1000;
        // Now leaves the full 30 days, and 10 days and one second ago leaves 20, so the extra
        // second does not drop it to 19; 40 days ago is expected to give 0, not minus 10.
        assertEquals(30, CMStringFormat.getLastDaysNum(System.currentTimeMillis()));
        assertEquals(20, CMStringFormat.getLastDaysNum(System.currentTimeMillis() - 10 * day - 1000));
        assertEquals(0, CMStringFormat.getLastDaysNum(System.currentTimeMillis() - 40 * day));

        Calendar birth = Calendar.getInstance();
        // Twenty years back plus one day puts this year's birthday one day ahead, so the age is
        // still 19.
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, CMStringFormat.getBirthdayAge(birth.getTimeInMillis()));
    }

    @Test
    public void countsMoneyAndSizes() {
        // Counts up to 9999 print as they are, while 12345 is shown in units of ten thousand with
        // one decimal, as 1.2.
        assertEquals("9999", CMStringFormat.getShowTimes(9999));
        assertEquals("1.2万", CMStringFormat.getShowTimes(12345));
        // Amounts are in fen, a hundredth of a yuan: 1234 becomes 12.34 and 5 keeps its leading
        // zeros as 0.05.
        assertEquals("12.34", CMStringFormat.formatFenToYuan(1234));
        assertEquals("0.05", CMStringFormat.formatFenToYuan(5));
        // 1536 × 1024 bytes is 1.5 × 1024 × 1024, shown as 1.5MB, while 12 bytes stays in the B
        // unit.
        assertEquals("12B", FileUtil.formatFileSize(12));
        assertEquals("1.5MB", FileUtil.formatFileSize(1536 * 1024));
    }

    @Test
    public void addressesInText() {
        // The address sits inside Chinese text and ends at the full-width comma, which the
        // extraction is expected to treat as its end.
        String text = "看看这篇文章https://mp.weixin.qq.com/s/AbC?x=1，很好";
        assertTrue(CMStringFormat.isContainHttps(text));
        // isHttpUrl rejects the whole sentence but accepts the address once getUrlByString has cut
        // it out.
        assertFalse(UrlUtils.isHttpUrl(text));
        assertEquals("https://mp.weixin.qq.com/s/AbC?x=1", CMStringFormat.getUrlByString(text));
        assertTrue(UrlUtils.isHttpUrl(CMStringFormat.getUrlByString(text)));
        assertEquals("看看这篇文章，很好", CMStringFormat.deleteHttps(text));
        assertEquals("mp.weixin.qq.com", CMStringFormat.getHost("https://mp.weixin.qq.com/s/AbC"));
        // getValueByName reads one query parameter by name, and id comes back as the string 12.
        assertEquals("12", UrlUtils.getValueByName("https://app.example/locallink/person_page?id=12&name=a", "id"));
        // The picture check ignores case and the query string, so .JPG?w=2 counts as a picture and
        // .html does not.
        assertTrue(UrlUtils.isImageHttpUrl("http://a.example/p/1.JPG?w=2"));
        assertFalse(UrlUtils.isImageHttpUrl("http://a.example/p/1.html"));
    }

    @Test
    public void textChecksForReadingAndParsing() {
        // Trailing spaces are ignored, and both a closing Chinese quote after a full stop and an
        // ASCII ! count as a finished sentence, while a chapter heading with no end mark does not.
        assertTrue(CMStringFormat.checkEndWithMarksComplete("他说：“好。”  "));
        assertTrue(CMStringFormat.checkEndWithMarksComplete("End!"));
        assertFalse(CMStringFormat.checkEndWithMarksComplete("第一章 开始"));
        // Latin letters with pinyin tone marks are removed and the Chinese characters stay, but,
        // as the second case shows, plain ASCII letters and spaces are kept.
        assertEquals("汉字", CMStringFormat.filterPinyinLetters("hàn汉zì字"));
        assertEquals("ok 汉", CMStringFormat.filterPinyinLetters("ok 汉"));
        // Non-digits such as a, the space and the comma act as separators, giving 1, 2, 3.
        assertArrayEquals(new int[]{1, 2, 3}, CMStringFormat.convertStringToIntArray("a1 2,3"));
        assertTrue(CMStringFormat.isNumber("12"));
        assertFalse(CMStringFormat.isNumber("1a"));
        // Text that cannot be parsed gives 0 instead of an exception.
        assertEquals(0, CMStringFormat.parseInt("x"));
        assertTrue(CMStringFormat.isEmpty("  "));
        // Both numbers have 11 digits, but only the one starting 13 passes.
        assertTrue(CMStringFormat.isChinaPhoneNo("13812345678"));
        assertFalse(CMStringFormat.isChinaPhoneNo("12812345678"));
        assertTrue(CMStringFormat.isContainJapanese("ひらがな"));
        // Leading blank lines and surrounding spaces are skipped, and only the first non-empty
        // line becomes the title, well under the limit of 20.
        assertEquals("第一行", CMStringFormat.getTitleByContent("\n 第一行 \n第二行", 20));
        assertEquals("hàn zì", PinyinManager.getInstance().getPinyinString("汉字"));
    }
}
