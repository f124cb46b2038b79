/*
 * Row model for the multi-select dialog, with discoChoseCheck holding the checkbox state.
 */
package com.zaltadex.util.dialogs.chose;

public class DiscoChoseInfo {
    public boolean discoChoseCheck;
    public int discoChoseId;
    public String discoChoseName;
}
