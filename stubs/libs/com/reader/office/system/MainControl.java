/*
 * Stand-in for the office viewer's (com.reader.office, not served) MainControl. Working
 * replacement, text only, on Apache POI: opens Word (.doc/.docx/.dot/.dotx/.wps), Excel
 * (.xls/.xlsx/.et) and PowerPoint (.ppt/.pptx/.pps/.ppsx/.dps) files on a worker thread and shows
 * their text one page at a time in a scrolling TextView. Word text is cut into pages of about
 * PAGE_CHARS characters at paragraph ends, each sheet or slide is one page; the paragraphs of a
 * page are its non-empty lines. Layout, fonts, pictures, zoom and pen annotations (callouts) are
 * not rebuilt: the callout drawing mode is only kept.
 */
package com.reader.office.system;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.ShapeContainer;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainControl {

    private static final String TAG = "MainControl";

    /** Passed to IMainFrame.error when a file cannot be read or its kind is unknown. */
    public static final int ERROR_OPEN = 1;
    private static final int PAGE_CHARS = 1500;
    private static final int ACTION_WORD_PAGE = 536870928;
    private static final int ACTION_SLIDE_PAGE = 536870927;

    private final IMainFrame frame;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SysKit sysKit;
    private final Find find = new Find();
    private final ScrollView view;
    private final TextView textView;
    private List<String> pages = new ArrayList<>();
    private int current;
    private int readingPage = -1;
    private int readingPara = -1;
    private volatile boolean disposed;

    public MainControl(IMainFrame frame) {
        this.frame = frame;
        sysKit = new SysKit(frame);
        view = new ScrollView(frame.getActivity());
        textView = new TextView(frame.getActivity());
        int padding = (int) (16 * frame.getActivity().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding + frame.getBottomBarHeight());
        textView.setTextColor(Color.BLACK);
        view.addView(textView);
        if (frame.getViewBackground() instanceof Integer) {
            view.setBackgroundColor((Integer) frame.getViewBackground());
            textView.setBackgroundColor(Color.WHITE);
        }
    }

    public void openFile(String filePath) {
        new Thread(() -> {
            try {
                String name = filePath.toLowerCase(Locale.ROOT);
                boolean slides = name.matches(".*\\.(ppt|pptx|pps|ppsx|dps)$");
                List<String> read = slides ? readSlides(filePath)
                        : name.matches(".*\\.(xls|xlsx|et)$") ? readSheets(filePath)
                        : name.matches(".*\\.(doc|dot|wps)$") ? paginate(readDoc(filePath))
                        : name.matches(".*\\.(docx|dotx)$") ? paginate(readDocx(filePath)) : null;
                if (read == null) {
                    throw new IOException("not an office file: " + filePath);
                }
                mainHandler.post(() -> opened(read, slides));
            } catch (Exception e) {
                sysKit.getErrorKit().writerLog(e);
                mainHandler.post(() -> {
                    if (!disposed) {
                        frame.error(ERROR_OPEN);
                    }
                });
            }
        }).start();
    }

    private void opened(List<String> read, boolean slides) {
        if (disposed) {
            return;
        }
        pages = read;
        current = 0;
        render();
        frame.openFileFinish();
        frame.changePage();
        frame.completeLayout();
        frame.doActionEvent(slides ? 24 : 23, null);
    }

    public View getView() {
        return view;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The shown page, 1-based. */
    public int getCurrentViewIndex() {
        return current + 1;
    }

    /** The text of a page (0-based), "" outside the document. */
    public String getPageText(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : "";
    }

    /** The text of the first count pages, one page after another. */
    public String getPageTextAll(int count) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count && i < pages.size(); i++) {
            all.append(pages.get(i)).append('\n');
        }
        return all.toString();
    }

    /** 536870928 and 536870927 show the page (0-based Integer) of a document or slide show. */
    public void actionEvent(int actionId, Object obj) {
        if ((actionId == ACTION_WORD_PAGE || actionId == ACTION_SLIDE_PAGE) && obj instanceof Integer) {
            showPage((Integer) obj);
        }
    }

    /** Marks paragraph para (0-based) of page (0-based) as the one being read. */
    public void setReadingIndexPara(int page, int para) {
        readingPage = page;
        readingPara = para;
        if (page == current && !pages.isEmpty()) {
            render();
        }
    }

    public Find getFind() {
        return find;
    }

    public SysKit getSysKit() {
        return sysKit;
    }

    public void dispose() {
        disposed = true;
        pages = new ArrayList<>();
    }

    private void showPage(int index) {
        if (pages.isEmpty()) {
            return;
        }
        int page = Math.max(0, Math.min(index, pages.size() - 1));
        boolean changed = page != current;
        current = page;
        render();
        if (changed) {
            view.scrollTo(0, 0);
            frame.changePage();
        }
    }

    private void render() {
        String text = pages.get(current);
        SpannableString shown = new SpannableString(text);
        if (readingPage == current && readingPara >= 0) {
            int start = 0;
            for (int i = 0; i < readingPara && start >= 0; i++) {
                start = text.indexOf('\n', start);
                start = start < 0 ? -1 : start + 1;
            }
            if (start >= 0 && start < text.length()) {
                int end = text.indexOf('\n', start);
                shown.setSpan(new BackgroundColorSpan(0x5533B5E5), start, end < 0 ? text.length() : end, 0);
            }
        }
        if (find.page == current && find.at >= 0) {
            shown.setSpan(new BackgroundColorSpan(Color.YELLOW), find.at, Math.min(text.length(), find.at + find.query.length()), 0);
        }
        textView.setText(shown);
    }

    private static String readDoc(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            Range range = new HWPFDocument(in).getRange();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < range.numParagraphs(); i++) {
                text.append(range.getParagraph(i).text()).append('\n');
            }
            return text.toString();
        }
    }

    private static String readDocx(String path) throws IOException {
        try (InputStream in = new FileInputStream(path);
             XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in))) {
            return extractor.getText();
        }
    }

    private static List<String> readSheets(String path) throws IOException {
        List<String> sheets = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
            for (Sheet sheet : workbook) {
                StringBuilder text = new StringBuilder(sheet.getSheetName()).append('\n');
                for (Row row : sheet) {
                    StringBuilder line = new StringBuilder();
                    for (Cell cell : row) {
                        String value = formatter.formatCellValue(cell);
                        if (!value.isEmpty()) {
                            line.append(line.length() > 0 ? "\t" : "").append(value);
                        }
                    }
                    if (line.length() > 0) {
                        text.append(line).append('\n');
                    }
                }
                sheets.add(text.toString().trim());
            }
        }
        return sheets;
    }

    private static List<String> readSlides(String path) throws IOException {
        List<String> slides = new ArrayList<>();
        try (SlideShow<?, ?> show = SlideShowFactory.create(new File(path), null, true)) {
            for (ShapeContainer<?, ?> slide : show.getSlides()) {
                StringBuilder text = new StringBuilder();
                appendShapes(slide, text);
                slides.add(clean(text.toString()));
            }
        }
        return slides;
    }

    private static void appendShapes(ShapeContainer<?, ?> container, StringBuilder text) {
        for (Shape<?, ?> shape : container.getShapes()) {
            if (shape instanceof TextShape) {
                text.append(((TextShape<?, ?>) shape).getText()).append('\n');
            } else if (shape instanceof ShapeContainer) {
                appendShapes((ShapeContainer<?, ?>) shape, text);
            }
        }
    }

    /** Non-empty lines, control characters dropped. */
    private static String clean(String text) {
        StringBuilder lines = new StringBuilder();
        for (String line : text.split("[\\r\\n\\u000b\\u000c]+")) {
            line = line.replaceAll("[\\p{Cntrl}&&[^\\t]]", "").trim();
            if (!line.isEmpty()) {
                lines.append(lines.length() > 0 ? "\n" : "").append(line);
            }
        }
        return lines.toString();
    }

    private static List<String> paginate(String text) {
        List<String> result = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        for (String line : clean(text).split("\n")) {
            if (page.length() > 0 && page.length() + line.length() > PAGE_CHARS) {
                result.add(page.toString());
                page.setLength(0);
            }
            page.append(page.length() > 0 ? "\n" : "").append(line);
        }
        if (page.length() > 0 || result.isEmpty()) {
            result.add(page.toString());
        }
        return result;
    }

    /** Text search over the pages; a hit is shown and marked. */
    public class Find {
        private String query = "";
        private int page = -1;
        private int at = -1;

        /** The first hit from the shown page on, wrapping round to the start. */
        public boolean find(String text) {
            query = text;
            page = current;
            at = -1;
            return step(true, true);
        }

        public boolean findForward() {
            return step(true, false);
        }

        public boolean findBackward() {
            return step(false, false);
        }

        private boolean step(boolean forward, boolean wrap) {
            if (query.isEmpty() || pages.isEmpty()) {
                return false;
            }
            int p = page < 0 ? current : page;
            int from = forward ? at + 1 : at - 1;
            for (int tried = 0; tried <= pages.size(); tried++) {
                String text = pages.get(p).toLowerCase(Locale.ROOT);
                String q = query.toLowerCase(Locale.ROOT);
                int hit = forward ? text.indexOf(q, Math.max(from, 0)) : (from < 0 ? -1 : text.lastIndexOf(q, from));
                if (hit >= 0) {
                    page = p;
                    at = hit;
                    showPage(p);
                    render();
                    return true;
                }
                p = forward ? p + 1 : p - 1;
                if (p < 0 || p >= pages.size()) {
                    if (!wrap) {
                        return false;
                    }
                    p = forward ? 0 : pages.size() - 1;
                }
                from = forward ? 0 : Integer.MAX_VALUE;
            }
            return false;
        }
    }

    public static class SysKit {
        private final ErrorKit errorKit;
        private final CalloutManager calloutManager = new CalloutManager();

        SysKit(IMainFrame frame) {
            errorKit = new ErrorKit(frame);
        }

        public ErrorKit getErrorKit() {
            return errorKit;
        }

        public CalloutManager getCalloutManager() {
            return calloutManager;
        }
    }

    /** Pen annotations are not drawn; the mode (0 off, 1 pen, 2 eraser) is only kept. */
    public static class CalloutManager {
        private int drawingMode;

        public void setDrawingMode(int mode) {
            drawingMode = mode;
        }
    }

    public static class ErrorKit {
        private final IMainFrame frame;

        ErrorKit(IMainFrame frame) {
            this.frame = frame;
        }

        /** Logs the exception and, where the host asks for it, appends it to office_error.log. */
        public void writerLog(Exception e) {
            Log.e(TAG, "office viewer error", e);
            if (frame.isWriteLog() && frame.getTemporaryDirectory() != null) {
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(frame.getTemporaryDirectory(), "office_error.log"), true))) {
                    e.printStackTrace(out);
                } catch (IOException ignored) {
                }
            }
        }
    }
}
