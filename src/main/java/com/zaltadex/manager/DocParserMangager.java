/*
 * Extracts plain text from Word, PowerPoint and Excel files, and converts .doc files to HTML. Word
 * text goes through Apache POI: HWPFDocument handles .doc, and XWPFDocument with XWPFWordExtractor
 * handles .docx. The input comes from a file path or from a content URI opened through the
 * application's ContentResolver. PPTX and XLSX files are opened as zip archives, and their XML
 * parts are walked with Android's XmlPullParser. Most errors are printed and turned into an empty,
 * null or partial result, while convert2Html lets its exceptions reach the caller.
 */
package com.zaltadex.manager;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Xml;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DocParserMangager {

    private static final String TAG = "DocParserMangager";

    private static DocParserMangager mInstance = null;
    /**
     * 获得实例
     *
     * @return
     */
    public static DocParserMangager getInstance() {
        if (mInstance == null) {
            synchronized (DocParserMangager.class) {
                if (mInstance == null) {
                    mInstance = new DocParserMangager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance; readXLSX is
     * static and needs none.
     */
    private DocParserMangager(){

    }


    /**
     * A null uri means filePath is read from disk; otherwise the content URI is opened. A failure
     * to open gives "", while a parse failure inside readWordDoc(InputStream) gives null.
     */
    public String readWordDoc(Uri uri, String filePath) {

        if (uri == null) {
            try {
                return readWordDoc(new FileInputStream(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                return readWordDoc(SpeechApplication.getInstance().getContentResolver().openInputStream(uri));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

    }

    /**
     * Chooses between the URI and the path like readWordDoc(Uri, String), but parses the .docx
     * format.
     */
    public String readWordDocx(Uri uri , String filePath) {
        if (uri == null) {
            try {
                return readWordDocx(new FileInputStream(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
               return readWordDocx(SpeechApplication.getInstance().getContentResolver().openInputStream(uri));
           } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

    }


    /**
     * Unlike the two-argument readers, this one needs a URI and picks the format by itself.
     */
    public String readWord(Uri uri) {
        LogUtils.e(TAG, "readWord() uri=");
        if (uri == null) return "";
        try {
            ContentResolver resolver = SpeechApplication.getInstance().getContentResolver();
            InputStream inputStream = resolver.openInputStream(uri);
            String path = uri.toString();
            // The format is chosen only by how the URI text ends. Anything not ending in ".doc",
            // including a content URI with no extension, is parsed as .docx.
            if (path.endsWith(".doc")) {
                return readWordDoc(inputStream);
            } else {
                return readWordDocx(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取doc
     *
     * @param inputStream
     * @return
     */
    public String readWordDoc(InputStream inputStream) {
        String content = null;
        try {
            // The document text is read in three forms for logging, and only the Range text is
            // returned.
            HWPFDocument document = new HWPFDocument(inputStream);
            String documentText = document.getDocumentText();
            StringBuilder text = document.getText();
            Range range = document.getRange();
            content  = range.text();
            // The stream is closed only after a successful parse; a parse failure leads to a null
            // result.
            inputStream.close();
            LogUtils.e(TAG, "doc1=" + documentText);
            LogUtils.e(TAG, "doc2=" + text);
            LogUtils.e(TAG, "doc3=" + content);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "readWordDoc() e=" + e.toString());
            content = null;
        }
        return content;
    }

    /**
     * 读取docx
     *
     * @param inputStream
     * @return
     */
    public String readWordDocx(InputStream inputStream) {
        LogUtils.e(TAG, "readWordDocx() ");
        String content = null;
        try {
            // The extractor returns the body text of the .docx. content stays null if the stream
            // cannot be parsed.
            XWPFDocument document = new XWPFDocument(inputStream);
            XWPFWordExtractor extractor = new XWPFWordExtractor(document);
            String text = extractor.getText();
            content = text;
            LogUtils.e(TAG, "readWordDocx() text=" + text);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "readWordDocx() e=" + e.toString());
        }
        return content;
    }








    // 将Word转换为Html
    public void convert2Html(String wordPath, String htmlPath)
            throws TransformerException, IOException,
            ParserConfigurationException {
        // Only the binary .doc format is handled here, because HWPFDocument reads the file.
        HWPFDocument wordDocument = new HWPFDocument(new FileInputStream(
                wordPath));
        // POI's converter builds the HTML as a DOM inside a new empty document from a fresh
        // DocumentBuilder.
        WordToHtmlConverter wordToHtmlConverter = new WordToHtmlConverter(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        wordToHtmlConverter.processDocument(wordDocument);
        Document htmlDocument = wordToHtmlConverter.getDocument();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DOMSource domSource = new DOMSource(htmlDocument);
        StreamResult streamResult = new StreamResult(outStream);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer serializer = tf.newTransformer();
        // The DOM is serialized into memory as indented UTF-8 HTML before anything is written to
        // disk.
        serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        serializer.setOutputProperty(OutputKeys.METHOD, "html");
        serializer.transform(domSource, streamResult);
        outStream.close();
        // new String without a charset decodes with the platform default, which is UTF-8 on
        // Android and so matches the encoding set above.
        String content = new String(outStream.toByteArray());
        // writeFile encodes the text as UTF-8 again and replaces whatever was at htmlPath.
        writeFile(content, htmlPath);
    }

    // 保存html文件
    public void writeFile(String content, String path) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            File file = new File(path);
            // FileOutputStream truncates an existing file, so old content is replaced. The parent
            // directory must already exist.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Write errors are printed and swallowed, so the caller gets no sign that the write
            // failed.
            bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
            bw.write(content);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing the writer flushes its buffer and also closes fos, so the second close has
            // no further effect.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ie) {
            }
        }
    }


    /**
     * 读取PPT文件
     * @param path
     * @return
     */
    public String readPPTX(String path) {
        // The list collects slide part names from the content-types file, and only its size is
        // used later.
        ZipFile pptxFile = null;
        List<String> list = new ArrayList<String>();
        String result = "";
        try {
            pptxFile = new ZipFile(new File(path));
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            // [Content_Types].xml lists the parts of the package, and each Override whose PartName
            // matches the slide prefix counts as one slide.
            InputStream inputStream1 = pptxFile.getInputStream(pptxFile.getEntry("[Content_Types].xml"));
            XmlPullParser xmlPullParser1 = Xml.newPullParser();
            xmlPullParser1.setInput(inputStream1, "utf-8");
            int eventType1 = xmlPullParser1.getEventType();
            while (eventType1 != XmlPullParser.END_DOCUMENT) {
                switch (eventType1) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser1.getName().equalsIgnoreCase("Override")) {
                            String content = xmlPullParser1.getAttributeValue(null, "PartName");
                            // lastIndexOf(...) == 0 holds only when the prefix appears at the very
                            // start, as in "/ppt/slides/slide3.xml"; "/ppt/slideLayouts/..." and
                            // "/ppt/slides/_rels/..." do not match.
                            if (content.lastIndexOf("/ppt/slides/slide") == 0) {
                                list.add(content);
                            }
                        }
                        break;
                }
                eventType1 = xmlPullParser1.next();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }


        // Slides are then opened by name from slide1.xml to slideN.xml, so three listed slides are
        // read as slide1, slide2 and slide3 in number order.
        for (int i = 1; i < list.size()+1; i++) {
            // Each slide's text starts with a header line that holds its 1-based number.
            result += "第" + i + "张·················\n";
            try {
                InputStream inputStream = pptxFile.getInputStream(pptxFile.getEntry("ppt/slides/slide"+i+".xml"));
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, "utf-8");
                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The text of each element named t becomes its own line, so a
                            // paragraph split into several runs spans several lines.
                            if (xmlPullParser.getName().equalsIgnoreCase("t")) {

                                // nextText reads up to the matching end tag, so parsing resumes
                                // after the element.
                                String content = xmlPullParser.nextText();
                                result+=content+"\n";

                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                }

            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }

        return result == null ? "解析文件出现问题" : result;
    }

    /**
     * 读取Excel文件内容 返回String类型
     *
     * @param path excel文件路径
     * @return 返回读取到的Excel文件内容
     */
    public static String readXLSX(String path) {
        // result grows cell by cell. A zip, I/O or XML error stops the walk and returns whatever
        // text was built so far.
        String result = "";
        ZipFile xlsxFile = null;
        List<String> list = new ArrayList<String>();
        try {
            // Shared strings are loaded first, because sheet cells refer to them by index.
            xlsxFile = new ZipFile(new File(path));
            // A workbook that holds no text has no shared strings part.
            ZipEntry sharedStrings = xlsxFile.getEntry("xl/sharedStrings.xml");
            if (sharedStrings != null) {
                InputStream inputStream = xlsxFile.getInputStream(sharedStrings);
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, "utf-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Each <si> is one entry; a rich-text entry joins the <t> of all its
                            // runs, so later indices stay in place.
                            if (xmlPullParser.getName().equalsIgnoreCase("si")) {
                                list.add("");
                            } else if (xmlPullParser.getName().equalsIgnoreCase("t")) {
                                list.set(list.size() - 1, list.get(list.size() - 1) + xmlPullParser.nextText());
                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            }

            // Only the first worksheet is read, under its fixed part name.
            InputStream inputStream1 = xlsxFile.getInputStream(xlsxFile
                    .getEntry(
                            "xl/worksheets/sheet1.xml"));
            XmlPullParser xmlPullParser1 = Xml.newPullParser();
            xmlPullParser1.setInput(inputStream1, "utf-8");
            int eventType1 = xmlPullParser1.getEventType();
            // These two values carry state between events: each <c> tag sets the type that its
            // following <v> uses.
            String cellValue = null;
            boolean isSharedString = false;
            while (eventType1 != XmlPullParser.END_DOCUMENT) {
                switch (eventType1) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser1.getName();
                        // Row start tags are ignored, and rows are closed in the END_TAG branch.
                        if (!name.equalsIgnoreCase("row")) {
                            if (name.equalsIgnoreCase("c")) {
                                String t = xmlPullParser1.getAttributeValue(null, "t");
                                // Only t="s" marks a shared string. <c t="s"><v>2</v></c> prints
                                // list.get(2). <c><v>3.5</v></c> prints "3.5" as written, and so
                                // does a number, formula or boolean cell with another t.
                                if ("s".equals(t)) {
                                    isSharedString = true;
                                    System.out.println(isSharedString+"有");
                                } else {
                                    System.out.println(isSharedString+"没有");
                                    isSharedString = false;
                                }
                            } else if (name.equalsIgnoreCase("v")) {
                                // The <v> text is either a shared-string index or the literal
                                // value, depending on the type set by the last <c>.
                                cellValue = xmlPullParser1.nextText();
                                if (cellValue != null) {
                                    if (isSharedString) {
                                        // Cells are joined with two trailing spaces, so a row of
                                        // "Name" and 3.5 gives "Name  3.5  ".
                                        result += list.get(Integer
                                                .parseInt(cellValue)) + "  ";
                                    } else {
                                        result += cellValue + "  ";
                                    }
                                }
                            } else if (name.equalsIgnoreCase("t")) {
                                // An inline string cell (t="inlineStr") holds its text in
                                // <is><t>, with no <v>.
                                cellValue = xmlPullParser1.nextText();
                                result += cellValue + "  ";
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser1.getName().equalsIgnoreCase("row")) {
                            // cellValue keeps the last value across rows. After the first value is
                            // read, every later row end adds a newline, including rows with no
                            // values.
                            if (cellValue != null) {
                                result += "\n";
                            }
                        }
                        break;
                }
                eventType1 = xmlPullParser1.next();
            }
            System.out.println(result);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return result == null ? "解析文件出现问题" : result;
    }

}
