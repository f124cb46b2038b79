/*
 * Stand-in for iText 5's com.itextpdf.text.exceptions.BadPasswordException (iText is served only
 * under the AGPL). Working replacement: thrown by this package's PdfReader when OpenPDF refuses
 * the password of an encrypted PDF.
 */
package com.itextpdf.text.exceptions;

import java.io.IOException;

public class BadPasswordException extends IOException {

    public BadPasswordException(String message) {
        super(message);
    }
}
