/*
 * Serves as a java.io FilenameFilter: accept first asks the file system whether the entry is a
 * directory, then compares the lowercased text after the last dot with the extensions passed to
 * the constructor.
 */
package com.zaltadex.activity.pickfile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

/**
 * file filter
 * accepts directories and files whose extension is in the given set.
 */
public class FilenameExtFilter implements FilenameFilter {
    private HashSet<String> mExts;

    public FilenameExtFilter(String[] exts) {
        // Extensions are stored as given while lookups are lowercased, so only lowercase entries
        // can match; a null array gives an empty set that lets through directories alone.
        mExts = new HashSet<String>();
        if (exts != null)
            mExts.addAll(Arrays.asList(exts));
    }

    public boolean contains(String ext) {
        return mExts.contains(ext.toLowerCase());
    }

    public boolean accept(File dir, String filename) {
        if (new File(dir + File.separator + filename).isDirectory()) {
            return true;
        }

        // A name with no dot is rejected; "notes.txt" yields "txt", and "archive." yields an empty
        // extension.
        int i = filename.lastIndexOf('.');
        if (i != -1) {
            String ext = (String) filename.subSequence(i + 1, filename.length());
            return contains(ext.toLowerCase());
        }
        return false;
    }
}
