/*
 * Stand-in for jchmlib's ChmUnitInfo (com.status.myapplication.jchmlib, not served): one entry of
 * a CHM file's directory. Working replacement over Apache Tika's CHM directory entry.
 */
package com.status.myapplication.jchmlib;

import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;

public class ChmUnitInfo {

    final DirectoryListingEntry entry;

    ChmUnitInfo(DirectoryListingEntry entry) {
        this.entry = entry;
    }

    public long getLength() {
        return entry.getLength();
    }
}
