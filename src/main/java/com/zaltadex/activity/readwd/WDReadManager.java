/*
 * Prepares documents for the reader screens. It maps a MIME type to an integer reader type and
 * starts the detail activity, copies content-URI files into the download directory, builds cover
 * JPEGs (title drawn on a default bitmap, first PDF page, or a view snapshot), and extracts text
 * from .doc, .docx and plain-text files. A single lazily created instance holds in-memory switches
 * for background reading and custom layout, while the timed background-reading settings are stored
 * through PersistTool. File work in checkAddBookCover, shareShotScreen and downFormUri runs on new
 * threads, and downFormUri posts its listener calls back through the main-looper handler.
 */
package com.zaltadex.activity.readwd;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.reader.office.fc.dom4j.Document;
import com.reader.office.fc.dom4j.Element;
import com.reader.office.fc.dom4j.io.SAXReader;
import com.reader.office.fc.hwpf.HWPFDocument;
import com.reader.office.fc.hwpf.usermodel.Paragraph;
import com.reader.office.fc.hwpf.usermodel.Range;
import com.reader.office.fc.openxml4j.opc.PackagePart;
import com.reader.office.fc.openxml4j.opc.ZipPackage;
import com.zaltadex.R;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.activity.readActivity.utils.ScreenUtils;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.activity.readwd.wd.WDReadDetailActivity;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WDReadManager {

    private static final String TAG = "WDReadManager";

    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_FILE = "file";
    /**
     * Only the two entries added in the constructor are present; getAppNameByFileFileprovider
     * matches a path against these keys by substring.
     */
    private Map<String, String> mPackageToAppName = new HashMap<>();//key 包名(com.tencent.mm),value APP中文名(微信)


    /**
     * Private so that instances come only from getInstance, which fills the package-name map
     * exactly once per instance.
     */
    private WDReadManager() {
        mPackageToAppName.put("com.tencent.mm", "微信");
        mPackageToAppName.put("com.tencent.mobileqq", "QQ");
    }

    public interface CreateBookCoverListener {
        void onCreateBookCoverSuccess(String filePath);

        void onCreateBookCoverError(String msg);
    }

    public interface DownFromUriListener {
        void onDownSuccess(File downFile);

        void onDownError(String msg);
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile WDReadManager mInstance;

    /**
     * Held only in memory, so it starts as false in every new process, unlike the timed settings
     * persisted below.
     */
    private boolean mBackstageReadOn; //后台续读开关
    /**
     * 自定义版面开关
     */
    private boolean mIsSelfBanmianOn;


    /**
     * Keys under which the timed background-reading switch, its minute count and its timestamp are
     * stored through PersistTool.
     */
    public static final String PARAM_BACKSTAGE_READ_TIMED_ON = "PARAM_BACKSTAGE_READ_TIMED_ON";//定时开关
    public static final String PARAM_BACKSTAGE_READ_TIMED_NUM = "PARAM_BACKSTAGE_READ_TIMED_NUM";//定时分钟
    public static final String PARAM_BACKSTAGE_READ_TIMED_TIME = "PARAM_BACKSTAGE_READ_TIMED_TIME";//定时时间戳

    public boolean isBackstageReadOn() {
        return mBackstageReadOn;
    }

    public void setBackstageReadOn(boolean mBackstageReadOn) {
        this.mBackstageReadOn = mBackstageReadOn;
    }


    /**
     * Returns false until a value has been saved.
     */
    public boolean isBackstageReadTimedOn() {
        return PersistTool.getBoolean(PARAM_BACKSTAGE_READ_TIMED_ON, false);
    }

    public void setBackstageReadTimedOn(boolean isOn) {
        PersistTool.saveBoolean(PARAM_BACKSTAGE_READ_TIMED_ON, isOn);
    }

    /**
     * Returns 30 until a value has been saved.
     */
    public int getBackstageReadTimedNum() {
        return PersistTool.getInt(PARAM_BACKSTAGE_READ_TIMED_NUM, 30);
    }

    public void setBackstageReadTimedNum(int num) {
        PersistTool.saveInt(PARAM_BACKSTAGE_READ_TIMED_NUM, num);
    }

    /**
     * When nothing has been saved, the default is the current time at the moment of the call, not
     * a fixed value.
     */
    public long getBackstageReadTimedMillis() {
        return PersistTool.getLong(PARAM_BACKSTAGE_READ_TIMED_TIME, System.currentTimeMillis());
    }

    public void setBackstageReadTimedMillis(long num) {
        PersistTool.saveLong(PARAM_BACKSTAGE_READ_TIMED_TIME, num);
    }


    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads from each creating one.
     */
    public static WDReadManager getInstance() {
        if (mInstance == null) {
            synchronized (WDReadManager.class) {
                if (mInstance == null) {
                    mInstance = new WDReadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Bound to the main looper, so downFormUri can deliver listener callbacks on the main thread
     * from its copy thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cuts the input into consecutive chunks of charactersPerGroup characters, the last one
     * possibly shorter: "abcdefghij" with 6 gives "abcdef" and "ghij". An empty input gives an
     * empty list, and a null input throws NullPointerException at length().
     */
    public static List<String> splitStringIntoGroups(String input, int charactersPerGroup) {
        List<String> groups = new ArrayList<String>();
        int inputLength = input.length();

        for (int i = 0; i < inputLength; i += charactersPerGroup) {
            int end = i + charactersPerGroup;
            // Math.min keeps the final chunk's end inside the string.
            String group = input.substring(i, Math.min(end, inputLength)); // 防止超出字符串长度
            groups.add(group);
        }

        return groups;
    }

    //作品共7行，每行6个字符
    private List<String> getTitleList(String title) {
        // Titles shorter than 7 characters stay as one line even if they contain a newline; longer
        // ones are split at newlines first and then into 6-character lines. A 14-character title
        // with no newline gives lines of 6, 6 and 2; null or empty gives an empty list.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            if (title.length() < 7) {
                list.add(title);
            } else {
                // Each newline-separated piece is chunked on its own, so a line break always
                // starts a new cover line, and an empty piece adds no line.
                if (title.contains("\n")) {
                    String[] strings = title.split("\n");
                    if (strings != null) {
                        for (String s : strings) {
                            list.addAll(splitStringIntoGroups(s, 6));
                        }
                    }
                } else {
                    list.addAll(splitStringIntoGroups(title, 6));
                }
            }
        }
        return list;
    }


    /**
     * 根据标题生产封面
     *
     * @param title
     */
    public void createBookCover(String title, CreateBookCoverListener createBookCoverListener) {
        // Loads the default cover image through Glide, draws the title lines onto that same
        // bitmap, writes it as a JPEG to a new path, and reports the path or an error through the
        // listener, which may be null.
        GlideUtils.loadBitmap(SpeechApplication.getInstance(), R.mipmap.book_default4, new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap bitmap) {
                // 绘制在canvas上
                Canvas canvas = new Canvas(bitmap);
                // 设置文字的画笔
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(ScreenUtils.spToPx(10));
                textPaint.setTextAlign(Paint.Align.CENTER);

                Rect bounds = new Rect();

                // Only bounds.height() feeds the line spacing below; it is measured on the whole
                // title at the 10sp text size.
                textPaint.getTextBounds(title, 0, title.length(), bounds);

                // Calculate the center coordinates
                int centerX = (bitmap.getWidth() - bounds.width()) / 2;
                int centerY = (bitmap.getHeight() - bounds.height()) / 2;


                List<String> textList = getTitleList(title);
                if (textList != null && textList.size() > 0) {
                    int maxTextLine = textList.size();
                    // At most 7 lines are drawn; any chunks after the seventh are dropped.
                    if (textList.size() > 7) {
                        maxTextLine = 7;
                    }
                    for (int i = 0; i < maxTextLine; i++) {
                        //居中+居上  (画笔画左下角的)
                        int paintY = bitmap.getHeight() / 2 + bounds.height() * (i - maxTextLine / 2);
                        // The x coordinate is the bitmap's horizontal centre because the paint
                        // uses Paint.Align.CENTER.
                        canvas.drawText(textList.get(i), bitmap.getWidth() / 2, paintY, textPaint);
                    }
                }
                try {
                    // The output path comes from the same FileUtil helper used for PDF page images
                    // and screenshots in this class.
                    String newFilePath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
                    BufferedOutputStream bos = new BufferedOutputStream(new
                            FileOutputStream(newFilePath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    //保存图像
                    bos.flush();
                    bos.close();
                    if (createBookCoverListener != null) {
                        createBookCoverListener.onCreateBookCoverSuccess(newFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (createBookCoverListener != null) {
                        // The listener receives the fixed text "msg" here, not the exception's
                        // message.
                        createBookCoverListener.onCreateBookCoverError("msg");
                    }
                }

            }

            @Override
            public void loadError(String errorMsg) {
                // Glide load failures pass their message straight to the listener.
                if (createBookCoverListener != null) {
                    createBookCoverListener.onCreateBookCoverError(errorMsg);
                }

            }
        });

    }


    /**
     * 没有封面时生成封面：PDF取第一页图片，其他类型截取viewTarget
     *
     * @param discoFileInfo 文件信息
     * @param viewTarget    展示内容的容器
     */
    public void checkAddBookCover(DiscoFileInfo discoFileInfo, View viewTarget) {
        // Acts only when wdOther1, the stored cover path, is empty, so a cover is produced at most
        // once per record that succeeds. PDFs render page 0 through PdfManager using the password
        // held in ReadPdfCatch; every other type snapshots viewTarget. On success the path goes
        // into wdOther1 and the record is updated by id from the worker thread; failures leave
        // wdOther1 empty, so a later call tries again.
        LogUtils.e(TAG, "checkAddBookCover(1) ");
        if (discoFileInfo != null && TextUtils.isEmpty(discoFileInfo.getWdOther1())) {
            LogUtils.e(TAG, "checkAddBookCover(2) ");
            // The value 8192 is what getCanReadFileTypeByMimeType returns for "application/pdf".
            if (WDReadManager.getInstance().getCanReadFileTypeByMimeType(discoFileInfo.getMimeType()) == 8192) {
                String newFilePath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PdfManager.getInstance().readImageOK(discoFileInfo.getFilePath(), newFilePath, 0, ReadPdfCatch.getInstance().getFilePassword(), new PdfManager.ReadImageListener() {
                            @Override
                            public void onReadImageSuccess(int page, String resultPath) {
                                // Stores the path reported by PdfManager rather than the
                                // newFilePath that was requested.
                                discoFileInfo.setWdOther1(resultPath);
                                //更新封面路径
                                DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfo);
                            }

                            @Override
                            public void onReadImageError(String errorMsg) {
                                //截图失败，不影响展示
                            }
                        });
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap viewBitMap = BitmapUtil.getViewBp(viewTarget);
                            String newFilePath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
                            BufferedOutputStream bos = new BufferedOutputStream(new
                                    FileOutputStream(newFilePath));
                            viewBitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            //保存图像
                            bos.flush();
                            bos.close();
                            // The path is recorded only after the JPEG has been flushed and closed
                            // without an exception.
                            discoFileInfo.setWdOther1(newFilePath);
                            //更新封面路径
                            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * 截取view保存为图片并打开图片页
     *
     * @param shotView
     * @param activity
     */
    public void shareShotScreen(View shotView, Activity activity) {
        // Snapshots the view and writes it as a JPEG on a new thread, then uses View.post to open
        // the image page on the UI thread. Any exception is only printed, and no page is opened.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap viewBitMap = BitmapUtil.getViewBp(shotView);
                    String newFilePath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
                    BufferedOutputStream bos = new BufferedOutputStream(new
                            FileOutputStream(newFilePath));
                    viewBitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    //保存图像
                    bos.flush();
                    bos.close();
                    shotView.post(new Runnable() {
                        @Override
                        public void run() {
                            //跳转图片页
                            ImageViewPagerActivity.startActivity(activity, newFilePath);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 返回可阅读的Type If == 0 ,不可读
     *
     * @param mimeType
     * @return
     */
    public int getCanReadFileTypeByMimeType(String mimeType) {
        // Matches the exact, case-sensitive MIME string, so a value carrying parameters such as ";
        // charset=..." or different casing yields 0. Each supported type gets a distinct power of
        // two, with both RTF spellings sharing 1048576; null or empty returns 0. openWDByMimeType
        // treats any positive result as readable.
        int result = 0;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.equals("application/msword")) {
                result = 4096;
            } else if (mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                result = 65536;
            } else if (mimeType.equals("text/plain")) {
                result = 2048;
            } else if (mimeType.equals("application/pdf")) {
                result = 8192;
            } else if (mimeType.equals("application/vnd.ms-powerpoint")) {
                result = 16384;
            } else if (mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                result = 131072;
            } else if (mimeType.equals("application/epub+zip")) {
                result = 262144;
            } else if (mimeType.equals("chemical/x-chemdraw")) {
                result = 524288;
            } else if (mimeType.equals("application/vnd.ms-excel")) {
                result = 1024;
            } else if (mimeType.equals("application/rtf") || mimeType.equals("text/rtf")) {
                result = 1048576;
            }
        }
        return result;
    }


    /**
     * 返回app名
     *
     * @param filePath FileProvider路径
     * @return
     */
    public String getAppNameByFileFileprovider(String filePath) {
        // Checks every key as a substring of the path; if more than one key matched, the last one
        // iterated would win, and HashMap iteration order is unspecified. Returns null for an
        // empty path or when no key matches.
        if (!TextUtils.isEmpty(filePath)) {
            String result = null;
            Set<Map.Entry<String, String>> packageToAppNameSet = mPackageToAppName.entrySet();
            for (Map.Entry<String, String> entry : packageToAppNameSet) {
                if (filePath.contains(entry.getKey())) {
                    result = entry.getValue();
                }
            }
            return result;
        }
        return null;
    }


    /**
     * 根据mimeType打开文件
     *
     * @param activity
     * @param mimeType
     * @param readPathFileInfo
     */
    public int openWDByMimeType(Activity activity, String mimeType, DiscoFileInfo readPathFileInfo) {
        // The returned code lets the caller know whether the reader was opened: 0 means a toast
        // was shown instead.
        int fileType = getCanReadFileTypeByMimeType(mimeType);
        if (fileType > 0) {
            WDReadDetailActivity.startActivity(activity, fileType, readPathFileInfo);
        } else {
            ToastUtil.show("不支持此格式");
        }
        return fileType;
    }

    //文件是否已下载
    public boolean isDownloaded(String fileName) {
        File file = FileUtil.getDownWDPath(fileName);
        // A zero-length file counts as not downloaded, so an empty copy left behind is fetched
        // again.
        if (file != null && file.exists() && file.length() > 0) {
            return true;
        }
        return false;
    }

    //删除下载缓存
    public boolean checkDeleteFile(String fileName) {
        File file = FileUtil.getDownWDPath(fileName);
        // Returns true once a non-empty file existed and deletion was attempted; the result of
        // delete() is ignored, and an empty file is left in place.
        if (file != null && file.exists() && file.length() > 0) {
            file.delete();
            return true;
        }
        return false;
    }

    public boolean isSelfBanmian() {
        return mIsSelfBanmianOn;
    }

    public void setSelfBanmian(boolean selfBanmian) {
        this.mIsSelfBanmianOn = selfBanmian;
    }

    public DiscoFileInfo getPickFileManagerByPath(String pathTarget) {
        return FileCategoryHelper.getInstance().queryPickFileInfoByPath(pathTarget);
    }

    public DiscoFileInfo getPickFileManagerByPath(String pathTarget, String nameTarget) {
        return FileCategoryHelper.getInstance().queryPickFileInfoByPath(pathTarget, nameTarget);
    }


    /**
     * 从uri复制文件到本地下载目录
     *
     * @param uri          文件uri
     * @param fileSaveName 文件名
     * @param downFromUriListener
     */
    public void downFormUri(Uri uri, String fileSaveName, DownFromUriListener downFromUriListener) {
        // A null URI or name fails at once on the caller's thread.
        if (uri == null || fileSaveName == null) {
            if (downFromUriListener != null) {
                downFromUriListener.onDownError("无法获取文件，请联系客服1");
            }
            return;
        }
        // The cache is keyed by fileSaveName alone, so a different URI with an already-downloaded
        // name gets the existing file without the URI being read, and that success is also
        // reported synchronously on the caller's thread.
        File downFile = FileUtil.getDownWDPath(fileSaveName);
        if (isDownloaded(fileSaveName)) {
            //已下载
            if (downFromUriListener != null) {
                downFromUriListener.onDownSuccess(downFile);
            }
            return;
        }
        // Reads through the application's ContentResolver on a new thread; every later callback,
        // success or failure, is posted through mHandler to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver contentResolver = SpeechApplication.getInstance().getContentResolver();
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    // openInputStream may return null instead of throwing, so this case needs its
                    // own error path.
                    if (inputStream == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downFromUriListener != null) {
                                    downFromUriListener.onDownError("无法获取文件，请联系客服2");
                                }
                            }
                        });
                        return;
                    }
                    OutputStream outputStream = new FileOutputStream(downFile);
                    FileUtil.copy(inputStream, outputStream);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downFromUriListener != null) {
                                downFromUriListener.onDownSuccess(downFile);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downFromUriListener != null) {
                                // The error text includes the exception's toString().
                                downFromUriListener.onDownError("无法获取文件，请联系客服3：" + e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /////////////word doc 文字读取（仅打印日志，返回空字符串）//////////
    public String readWordDocFirstLine(String filePath) {
        // Joins the text of every paragraph, each followed by "\n", writes it to the log, and then
        // returns an empty string whether reading succeeds or an IOException is printed.
        try {
            HWPFDocument wdDocument = new HWPFDocument(new FileInputStream(new File
                    (filePath)));
            StringBuilder title2 = new StringBuilder();
            Range rang = wdDocument.getRange();
            int ParagraphCount = rang.numParagraphs();
            Paragraph paragraph;
            if (ParagraphCount > 0) {
                for (int i = 0; i < ParagraphCount; i++) {
                    paragraph = rang.getParagraph(i);
                    if (paragraph != null) {
                        title2.append(paragraph.text() + "\n");
                    }
                }
            }

            LogUtils.e(TAG, "readWordDocFirstLine(c) title2=" + title2);

        } catch (IOException ee) {
            ee.printStackTrace();
        }
        return "";
    }

    /////////////word docx 正文文字获取//////////
    public String readWordDocxFirstLine(String filePath) {
        String rootString = null;
        try {
            // Opens the .docx as an OPC zip package and takes the part named by the first
            // officeDocument relationship, which is the main document XML.
            ZipPackage zp = new ZipPackage(filePath);
            PackagePart mainDoc = zp.getPart(zp.getRelationshipsByType(
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument")
                    .getRelationship(0));
            InputStream is = mainDoc.getInputStream();
            SAXReader saxReader = new SAXReader();
            // Every external entity resolves to empty content, so parsing never loads a resource
            // referenced from the XML.
            saxReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document;
            try {
                // The part stream is closed in the finally block even when parsing throws.
                document = saxReader.read(is);
            } finally {
                is.close();
            }
            if (document != null) {
                Element body = document.getRootElement().element("body");
                if (body != null) {
                    // getStringValue concatenates the text of all descendants of body with no
                    // separators, so paragraph text runs together. The result stays null when
                    // parsing fails or no body element is found.
                    rootString = body.getStringValue();
                }
            }
            LogUtils.e(TAG, "readWordDocxFirstLine(x) rootString=" + rootString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootString;
    }

    ////////////txt 第一行文字获取//////////
    public String readWordTXTFirstLine(String filePath) {
        // Detects the charset first, which opens the file separately, then reads only the first
        // line. An empty file or an IOException both give "".
        StringBuilder result = new StringBuilder();
        String charsetName = getCharset(filePath);
        try {
            File file = new File(filePath);
            BufferedReader reader = null;
            String tempString;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName),
                    8192);
            StringBuilder firstLine = new StringBuilder();
            try {
                tempString = reader.readLine();
            } finally {
                reader.close();
            }
            if (tempString != null) {
                firstLine.append(tempString);
            }
            return firstLine.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return result.toString();
        }
    }

    ////////////txt 全部文字获取//////////
    public String readWordTXT(String filePath) {
        // Prefixes each line with "\n", so the result starts with a newline and any line
        // terminators become "\n": "a\r\nb" becomes "\na\nb". On an IOException the text read so
        // far is returned.
        StringBuilder result = new StringBuilder();
        String charsetName = getCharset(filePath);
        try {
            File file = new File(filePath);
            BufferedReader reader = null;
            String tempString;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName),
                    8192);
            try {
                while ((tempString = reader.readLine()) != null) {
                    result.append("\n");
                    result.append(tempString);
                }
            } finally {
                reader.close();
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return result.toString();
        }
    }

    /**
     * 获取TXT编码格式
     *
     * @param fileName 文件名
     * @return 编码格式
     */
    public String getCharset(String fileName) {
        BufferedInputStream bis = null;
        // GBK is the fallback whenever no byte-order mark or UTF-8 pattern is found, and also when
        // any exception is caught.
        String charsetName = "GBK";
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(fileName));
            // Marks the start so that reset below rewinds after the byte-order mark check, and the
            // byte scan reads from the first byte.
            bis.mark(0);
            int read = -1;
            byte[] first3Bytes = new byte[3];
            //找到文档的前三个字节并自动判断文档类型。
            if ((read = bis.read(first3Bytes, 0, 3)) == -1) {
                // An empty file is reported as GBK.
                return charsetName;  //文件编码为 GBK
            }
            // UTF-16 byte-order marks are recognised from two bytes, the UTF-8 mark from three.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charsetName = "UTF-16LE";   //文件编码为 Unicode
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charsetName = "UTF-16BE";   //文件编码为 Unicode big endian
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] ==
                    (byte) 0xBF) {
                charsetName = "UTF-8";      //文件编码为 UTF-8
                checked = true;
            }
            bis.reset();
            if (!checked) {
                // Scans until the first decisive byte: pure ASCII reaches end of file and stays
                // GBK. A byte of 0xF0 or above, or a lone 0x80 to 0xBF, stops as GBK. A 0xC0 to
                // 0xDF lead followed by one 0x80 to 0xBF byte keeps scanning without deciding. A
                // 0xE0 to 0xEF lead followed by two bytes in 0x80 to 0xBF (for example 0xE6 0x96
                // 0x87) sets UTF-8 and stops; any other follower stops as GBK.
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0) {
                        break;
                    }
                    if (0x80 <= read && read <= 0xBF) {   // 单独出现BF以下的，也算是GBK
                        break;
                    }
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {   // 双字节 (0xC0 - 0xDF)
                            // (0x80 - 0xBF),也可能在GB编码内
                            continue;
                        } else {
                            break;
                        }
                    } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charsetName = "UTF-8";
                                break;
                            } else
                            {
                                break;
                            }
                        } else
                        {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charsetName;
    }

}
