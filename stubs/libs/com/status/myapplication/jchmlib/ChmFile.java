/*
 * Stand-in for jchmlib's ChmFile (com.status.myapplication.jchmlib, not served). Working
 * replacement: Apache Tika's CHM extractor reads the ITSF/ITSP headers and directory and inflates
 * the LZX-compressed content; uncompressed entries (section 0, such as #SYSTEM, which Tika skips)
 * are read here from the file. This class adds what the app uses: the book's title and text
 * encoding from #SYSTEM, the topics of the contents file (.hhc) in order (path -> title), and the
 * bytes of any entry. A book without a contents file lists its HTML pages in directory order,
 * titled by file name. The whole file is held in memory while open.
 */
package com.status.myapplication.jchmlib;

import org.apache.commons.io.IOUtils;
import org.apache.tika.exception.TikaException;
import org.apache.tika.parser.microsoft.chm.ChmCommons;
import org.apache.tika.parser.microsoft.chm.ChmConstants;
import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.ChmItsfHeader;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChmFile {

    private static volatile ChmFile instance;

    /** Topic path (as in the directory, e.g. "/html/a.htm") to its title, in contents order. */
    public Map<String, String> pathToTitle;

    /** Charset of the book's text, from the language id in #SYSTEM. */
    public String encoding = "windows-1252";

    private ChmExtractor extractor;
    private byte[] file;
    private long section0;
    private String title;
    private String contentsFile;

    public static ChmFile getInstance() {
        if (instance == null) {
            synchronized (ChmFile.class) {
                if (instance == null) {
                    instance = new ChmFile();
                }
            }
        }
        return instance;
    }

    public synchronized void initFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            file = IOUtils.toByteArray(in);
            extractor = new ChmExtractor(new ByteArrayInputStream(file));
            ChmItsfHeader header = new ChmItsfHeader();
            header.parse(Arrays.copyOf(file, ChmConstants.CHM_ITSF_V3_LEN), header);
            section0 = header.getDataOffset();
        } catch (TikaException e) {
            throw new IOException("not a readable CHM file: " + path, e);
        }
        pathToTitle = null;
        title = null;
        contentsFile = null;
        encoding = "windows-1252";
        readSystem();
    }

    public String getTitle() {
        return title;
    }

    /** Fills pathToTitle from the contents file. */
    public synchronized void getTopicsTree() throws IOException {
        Map<String, String> topics = new LinkedHashMap<>();
        ChmUnitInfo hhc = contentsFile != null ? resolveObject(contentsFile) : null;
        if (hhc == null) {
            for (DirectoryListingEntry entry : extractor.getChmDirList().getDirectoryListingEntryList()) {
                if (entry.getName().toLowerCase().endsWith(".hhc")) {
                    hhc = new ChmUnitInfo(entry);
                    break;
                }
            }
        }
        if (hhc != null) {
            String html = new String(retrieveObject(hhc, 0, hhc.getLength()).array(), encoding);
            for (Element object : Jsoup.parse(html).select("object[type=text/sitemap]")) {
                String name = object.select("param[name=Name]").attr("value");
                String local = object.select("param[name=Local]").attr("value");
                int anchor = local.indexOf('#');
                local = anchor >= 0 ? local.substring(0, anchor) : local;
                if (!local.isEmpty() && resolveObject(local) != null) {
                    topics.putIfAbsent(resolveObject(local).entry.getName(), name);
                }
            }
        }
        if (topics.isEmpty()) {
            for (DirectoryListingEntry entry : extractor.getChmDirList().getDirectoryListingEntryList()) {
                String name = entry.getName();
                if (name.toLowerCase().matches(".*\\.html?$")) {
                    topics.put(name, name.substring(name.lastIndexOf('/') + 1));
                }
            }
        }
        pathToTitle = topics;
    }

    /** The directory entry of a path ("/" first or not, %-escapes allowed, any case), or null. */
    public synchronized ChmUnitInfo resolveObject(String path) {
        if (extractor == null || path == null) {
            return null;
        }
        String wanted = path;
        try {
            wanted = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
        }
        wanted = wanted.startsWith("/") ? wanted : "/" + wanted;
        for (DirectoryListingEntry entry : extractor.getChmDirList().getDirectoryListingEntryList()) {
            if (entry.getName().equalsIgnoreCase(wanted)) {
                return new ChmUnitInfo(entry);
            }
        }
        return null;
    }

    /** Bytes [start, start + length) of the entry, decompressed. */
    public synchronized ByteBuffer retrieveObject(ChmUnitInfo info, long start, long length) throws IOException {
        byte[] data;
        try {
            if (info.entry.getEntryType() == ChmCommons.EntryType.UNCOMPRESSED) {
                int offset = (int) Math.min(file.length, section0 + info.entry.getOffset());
                data = Arrays.copyOfRange(file, offset, (int) Math.min(file.length, (long) offset + info.entry.getLength()));
            } else {
                data = extractor.extractChmEntry(info.entry);
            }
        } catch (TikaException e) {
            throw new IOException("cannot read " + info.entry.getName(), e);
        }
        int from = (int) Math.min(start, data.length);
        int to = (int) Math.min(data.length, from + length);
        byte[] part = new byte[to - from];
        System.arraycopy(data, from, part, 0, part.length);
        return ByteBuffer.wrap(part);
    }

    /** #SYSTEM: a version, then records (code, length, data); 0 contents file, 3 title, 4 language id. */
    private void readSystem() throws IOException {
        ChmUnitInfo system = resolveObject("/#SYSTEM");
        if (system == null) {
            return;
        }
        ByteBuffer data = retrieveObject(system, 0, system.getLength()).order(ByteOrder.LITTLE_ENDIAN);
        data.position(4);
        byte[] titleBytes = null;
        while (data.remaining() >= 4) {
            int code = data.getShort() & 0xffff;
            int length = data.getShort() & 0xffff;
            if (length > data.remaining()) {
                break;
            }
            byte[] value = new byte[length];
            data.get(value);
            if (code == 0) {
                contentsFile = cString(value, StandardCharsets.ISO_8859_1.name());
            } else if (code == 3) {
                titleBytes = value;
            } else if (code == 4 && length >= 4) {
                encoding = charsetOf(ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffff);
            }
        }
        if (titleBytes != null) {
            title = cString(titleBytes, encoding);
        }
    }

    private static String cString(byte[] bytes, String charset) throws IOException {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, charset);
    }

    /** Windows language id to the charset of its ANSI code page. */
    private static String charsetOf(int lcid) {
        switch (lcid & 0x3ff) {
            case 0x04:
                return lcid == 0x0404 || lcid == 0x0c04 || lcid == 0x1404 ? "Big5" : "GBK";
            case 0x11:
                return "Shift_JIS";
            case 0x12:
                return "EUC-KR";
            case 0x19:
            case 0x22:
            case 0x23:
            case 0x02:
                return "windows-1251";
            case 0x05:
            case 0x0e:
            case 0x15:
                return "windows-1250";
            case 0x08:
                return "windows-1253";
            case 0x1f:
                return "windows-1254";
            case 0x0d:
                return "windows-1255";
            case 0x01:
                return "windows-1256";
            case 0x1e:
                return "TIS-620";
            default:
                return "windows-1252";
        }
    }
}
