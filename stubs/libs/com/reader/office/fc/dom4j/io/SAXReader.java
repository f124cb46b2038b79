/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled dom4j SAXReader.
 * Working replacement: parses XML with the platform's namespace-aware DocumentBuilder.
 */
package com.reader.office.fc.dom4j.io;

import com.reader.office.fc.dom4j.Document;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

public class SAXReader {
    private EntityResolver entityResolver;

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    /**
     * Parse failures come out here as the platform's IOException, SAXException or
     * ParserConfigurationException, whereas dom4j's SAXReader wraps them in a DocumentException.
     */
    public Document read(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (entityResolver != null) {
            builder.setEntityResolver(entityResolver);
        }
        return new Document(builder.parse(in));
    }
}
