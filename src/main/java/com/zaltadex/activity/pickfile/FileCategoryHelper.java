package com.zaltadex.activity.pickfile;

/**
 * File categories the pickers list. Passed between screens as a Serializable extra.
 */
public class FileCategoryHelper {

    public enum FileCategory {
        Music, Doc, Txt, PDF, WD, WORD, PPT, Epub, EXCEL, CHM, RTF
    }
}
