/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled dom4j Document.
 * Working replacement on the platform's W3C DOM (javax.xml.parsers).
 */
package com.reader.office.fc.dom4j;

public class Document {

    private final org.w3c.dom.Document document;

    public Document(org.w3c.dom.Document document) {
        this.document = document;
    }

    public Element getRootElement() {
        return new Element(document.getDocumentElement());
    }
}
