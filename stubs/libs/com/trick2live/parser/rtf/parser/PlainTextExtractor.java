/*
 * Stand-in for the trick2live RTF parser (com.trick2live, not served). Working replacement: the
 * JDK's RTF reader (javax.swing.text.rtf.RTFEditorKit) parses the document, code pages
 * (ansicpg) and unicode escapes included, and its plain text comes back, one line per paragraph.
 * Needs a JVM with the java.desktop module (the app runs on one here; Android has no Swing).
 */
package com.trick2live.parser.rtf.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class PlainTextExtractor {

    /** The text of an RTF stream; mimeType is accepted for the API's sake, RTF is assumed. */
    public String extract(InputStream in, String mimeType) throws IOException, BadLocationException {
        RTFEditorKit kit = new RTFEditorKit();
        Document document = kit.createDefaultDocument();
        kit.read(in, document, 0);
        return document.getText(0, document.getLength());
    }
}
