/*
 * Builds an XmlDoc from an XML string using Android's XmlPullParser. parse steps through top-level
 * events. On each start tag it registers a root in the document and hands it to parserXmlTag.
 * parserXmlTag reads the tag's attributes first, while the parser still sits on the start tag,
 * then consumes events up to the matching end tag and recurses for nested tags. Parse, IO and
 * NullPointer exceptions are printed, and the document filled so far is returned.
 */
package com.iflytek.util.xml;

import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * 
 * 提供xml的文件解析功能， 根据xml格式的字符串，逐个节点进行读取，并将读取的数据项存储到相应的xml树节点中。 <br>
 * 利用android提供的xml操作类，此处对文档进行类型过滤，只提供文档下构成树的节点操作类型 ； 如果出现异常，直接用
 * {@link ThrowableExtension#printStackTrace} 处理
 * 
 * @see XmlDoc
 * @see XmlAttribute
 */
public class XmlParser {
    /**
     * 默认文档编码：UTF-8，对中文支持比较好
     */
    private static final String DEFALT_CHARSET = "utf-8";
    /**
     * 解析xml格式字符串及其各项封装到文档配置类中。
     * 
     * @param xmlStr
     *            待解析的xml格式字符串
     * @return 解析数据项存储到的文档配置类
     */
    public static XmlDoc parse(String xmlStr) {
        XmlDoc doc = new XmlDoc();
        // 利用android提供的xml解析类进行解析
        XmlPullParser parser = Xml.newPullParser();
        // 输入字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlStr.getBytes());
        try {
            parser.setInput(bais, DEFALT_CHARSET);
            // parserXmlTag consumes everything up to and including its element's end tag. This
            // loop therefore sees only events after a complete top-level element.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    doc.addRoot(parser.getName());
                    parserXmlTag(parser, doc.getRoot());
                }
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Returned even after a caught exception. It may then hold a partly built tree or no root.
        return doc;
    }
    /**
     * 解析xml格式的节点属性，解析到的各项数据存储在Element节点中。
     * 
     * @param parser
     *            安卓xml解析类
     * @param element
     *            待解析到的节点
     */
    private static void parserXmlAttribute(
            XmlPullParser parser, XmlElement element) {
        String name, value;
        // Attribute accessors are valid only while the current event is START_TAG. That is why
        // this runs before parserXmlTag advances the parser.
        int attrNum = parser.getAttributeCount();
        for (int i = 0; i < attrNum; ++i) {
            name = parser.getAttributeName(i);
            value = parser.getAttributeValue(i);
            element.addAttribute(name, value);
        }
    }
    /**
     * 解析xml格式的节点项，解析到的各项数据存储在node节点中，如果节点下包含
     * 子节点，针对子节点依次递归调用了解析属性、解析节点以及解析节点数据的过程，并对其进行相应的打包与存储操作。
     * 
     * @param parser
     *            安卓xml解析类
     * @param node
     *            待解析到的节点
     */
    private static void  parserXmlTag(XmlPullParser parser,
            XmlElement node) throws IOException, XmlPullParserException {
        parserXmlAttribute(parser, node);
        String tagname = null;
        XmlElement subnode = null;
        int event = parser.next();
        // Nested end tags are consumed by the recursive calls, so the first END_TAG seen at this
        // level closes this node.
        while (event != XmlPullParser.END_TAG) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagname = parser.getName(); 
                    subnode = node.addSubElement(tagname);
                    // 此处注意递归调用：此次解析过程并未包含开始与结束标签
                    parserXmlTag(parser, subnode);
                    break;

                case XmlPullParser.TEXT:
                    // Each TEXT event overwrites the previous value. For <a>x<b/>y</a> the value
                    // ends as "y". Whitespace between child tags also arrives as TEXT and can
                    // become the value.
                    node.setValue(parser.getText());
                    break;

                // next() reports only START_TAG, END_TAG, TEXT and END_DOCUMENT, so this branch
                // ignores anything else.
                default:
                    break;
            }
            event = parser.next();
        }
    }
}
