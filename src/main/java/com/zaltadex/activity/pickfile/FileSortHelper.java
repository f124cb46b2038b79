/*
 * Supplies comparators for sorting FileInfo lists by name, size, date or extension, with folders
 * kept apart from files. The constructor builds one comparator per SortMethod and registers it in
 * a map; getComparator returns the one for the current method, which starts as name. Each
 * comparator first separates directories from files according to mFileFirst, which is read at
 * compare time, so changing it also affects comparators already handed out.
 */
package com.zaltadex.activity.pickfile;

import java.util.Comparator;
import java.util.HashMap;

/**
 * comparator helper class
 */
public class FileSortHelper {
    public static enum SortMethod {
        name, size, date, type
    }

    private SortMethod mSort;
    private boolean mFileFirst;
    private Comparator cmpName;
    private Comparator cmpSize;
    private Comparator cmpDate;
    private Comparator cmpType;
    private HashMap<SortMethod, Comparator> mComparatorList = new HashMap<SortMethod, Comparator>();

    public FileSortHelper() {
        this.cmpName = new FileComparator() {
            public int doCompare(FileInfo f, FileInfo s) {
                return f.fileName.compareToIgnoreCase(s.fileName);
            }

        };

        this.cmpSize = new FileComparator() {
            public int doCompare(FileInfo f, FileInfo s) {
                // The difference is reduced to -1, 0 or 1 instead of being cast to int, since a
                // cast of a large long difference could change its sign; for example 5 GB against
                // 0 gives 1.
                long result = f.fileSize - s.fileSize;
                return longToCompareInt(result);
            }
        };

        this.cmpDate = new FileComparator() {
            public int doCompare(FileInfo f, FileInfo s) {
                // Operands are reversed so newer files sort first: modified 200 against 100 gives
                // -100, then -1, placing the file modified at 200 ahead.
                long result = s.ModifiedDate - f.ModifiedDate;
                return longToCompareInt(result);
            }
        };

        this.cmpType = new FileComparator() {
            public int doCompare(FileInfo f, FileInfo s) {
                String ext1 = Util.getExtFromFilename(f.fileName);
                String ext2 = Util.getExtFromFilename(s.fileName);
                // Files are ordered by extension first, ignoring case, and only files with equal
                // extensions fall back to comparing names.
                int result = ext1.compareToIgnoreCase(ext2);
                if (result != 0)
                    return result;

                String name1 = Util.getNameFromFilename(f.fileName);
                String name2 = Util.getNameFromFilename(s.fileName);
                return name1.compareToIgnoreCase(name2);
            }
        };

        mSort = SortMethod.name;

        mComparatorList.put(SortMethod.name, cmpName);
        mComparatorList.put(SortMethod.size, cmpSize);
        mComparatorList.put(SortMethod.date, cmpDate);
        mComparatorList.put(SortMethod.type, cmpType);
    }

    /**
     * Only changes which comparator getComparator returns next; nothing already sorted is
     * re-sorted.
     */
    public void setSortMethog(SortMethod sort) {
        mSort = sort;
    }

    public SortMethod getSortMethod() {
        return mSort;
    }

    public void setFileFirst(boolean enable) {
        mFileFirst = enable;
    }

    public Comparator getComparator() {
        return mComparatorList.get(mSort);
    }

    /**
     * Maps any long to its sign: 42 gives 1, -7 gives -1, 0 gives 0.
     */
    private int longToCompareInt(long result) {
        return (result > 0) ? 1 : (result < 0) ? -1 : 0;
    }

    private abstract class FileComparator implements Comparator<FileInfo> {
        protected abstract int doCompare(FileInfo f, FileInfo s);

        public int compare(FileInfo object1, FileInfo object2) {
            FileInfo f = object1;
            FileInfo s = object2;
            // folders come first unless mFileFirst is set
            if (f.IsDir == s.IsDir)
                return doCompare(f, s);
            else if (mFileFirst)
                return f.IsDir ? 1 : -1;
            else
                return f.IsDir ? -1 : 1;
        }
    }
}
