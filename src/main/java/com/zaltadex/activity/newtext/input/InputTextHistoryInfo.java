/*
 * Plain data holder for one input-history row: an id, a type matching InputTextAdapter's
 * INPUT_TYPE_* constants, and the text shown.
 */
package com.zaltadex.activity.newtext.input;

public class InputTextHistoryInfo {

    private int readTextId;
    /**
     * Defaults to 0, which InputTextAdapter treats as a normal entry.
     */
    private int inputTextType;
    private String inputTextContent;

    public int getReadTextId() {
        return readTextId;
    }

    public void setReadTextId(int readTextId) {
        this.readTextId = readTextId;
    }

    public int getInputTextType() {
        return inputTextType;
    }

    public String getInputTextContent() {
        return inputTextContent;
    }

    public void setInputTextContent(String inputTextContent) {
        this.inputTextContent = inputTextContent;
    }


    public void setInputTextType(int inputTextType) {
        this.inputTextType = inputTextType;
    }

}
