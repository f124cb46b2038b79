package com.zaltadex.util;

import com.zaltadex.app.SpeechApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * {@link FileUtil} with the EPUB folders: each book is unzipped into PATH_EPUB/its file name, and
 * its pages are found through the folder of its OPF package file.
 */
public class FileUtils extends FileUtil {

    public static final String PATH_EPUB = SpeechApplication.getInstance().getFilesDir().getAbsolutePath() + "/epub";

    public static String getEpubFolderPath(String fileName) {
        return PATH_EPUB + "/" + fileName;
    }

    /** Unzips every entry of the archive into the folder (entries leading outside it are skipped). */
    public static void unzipFile(String zipPath, String toPath) throws IOException {
        File target = new File(toPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().contains("..")) {
                    continue;
                }
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** The folder of the book's .opf file, relative to the book folder ("" when it is the book folder). */
    public static String getPathOPF(String folderPath) {
        File opf = findOpf(new File(folderPath));
        if (opf == null) {
            return "";
        }
        String parent = opf.getParentFile().getAbsolutePath();
        String root = new File(folderPath).getAbsolutePath();
        return parent.length() > root.length() ? parent.substring(root.length() + 1) : "";
    }

    public static boolean checkOPFInRootDirectory(String folderPath) {
        return getPathOPF(folderPath).isEmpty();
    }

    private static File findOpf(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".opf")) {
                return file;
            }
        }
        for (File file : files) {
            File found = file.isDirectory() ? findOpf(file) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
