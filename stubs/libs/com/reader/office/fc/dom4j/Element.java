/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled dom4j Element.
 * Working replacement on the platform's W3C DOM.
 */
package com.reader.office.fc.dom4j;

import org.w3c.dom.Node;

public class Element {

    private final org.w3c.dom.Element element;

    Element(org.w3c.dom.Element element) {
        this.element = element;
    }

    /** The first child element with this local name (namespace prefix ignored), or null. */
    public Element element(String name) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Element) {
                String local = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                if (name.equals(local)) {
                    return new Element((org.w3c.dom.Element) child);
                }
            }
        }
        return null;
    }

    /** All the text inside this element, in document order. */
    public String getStringValue() {
        return element.getTextContent();
    }
}
