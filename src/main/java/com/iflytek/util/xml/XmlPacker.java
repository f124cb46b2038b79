/*
 * Turns an XmlDoc tree into an XML string with Android's XmlSerializer. pack writes the document
 * header and then calls writeElement on the root. writeElement emits the tag, its attributes and
 * text, then recurses into each child group. Any IllegalArgument, IllegalState, IO or NullPointer
 * exception is printed and not rethrown. pack then returns whatever had been written up to that
 * point.
 */
package com.iflytek.util.xml;

import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

/**
 * <p>
 * 
 * 提供xml的文件打包功能， 根据配置文档，将xml树序列化到xml格式的字符串。 <br>
 * 利用android提供的xml操作类，将文档树序列化成字符串。 <br>
 * 如果出现异常，直接用{@link ThrowableExtension#printStackTrace}处理
 * 
 * @see XmlDoc
 * @see XmlAttribute
 */
public class XmlPacker {
    /**
     * 默认文档编码：UTF-8，对中文支持比较好
     */
    private static final String DEFALT_CHARSET = "utf-8";
    /**
     * 根据输入的文档配置类打包成xml格式的字符串。<br>
     * 注意此操作只能将存储在文档配置类中的节点项生成xml字符串, <br>
     * 
     * @param doc
     *            待打包的文档项
     * @return 生成的xml格式的字符串
     */
    public static String pack(XmlDoc doc) {
        StringWriter w = new StringWriter();
        // 利用android提供的xml序列化类进行序列化
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(w);// 设置写出字符池
            // The second argument true marks the declaration as standalone="yes".
            serializer.startDocument(DEFALT_CHARSET, true);
            // If the root is null, writeElement throws NullPointerException on root.getName(). It
            // is caught below, and the string holds only what was written before the failure.
            writeElement(serializer, doc.getRoot());
            // 结束文档
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Reached both on success and after a caught exception. The result may be empty or end
        // partway through a tag.
        return w.toString();
    }
    /**
     * 序列化单个节点，包含名称，数据，属性
     * @param  serializer android xml序列化类 
     * @param root 待序列化的节点
     */
    private static void writeElement(XmlSerializer serializer,
            XmlElement root) throws IOException {
        String key = null;
        String name = root.getName();
        String value = root.getValue();
        LinkedHashMap attr = root.getAttributes();
        LinkedHashMap child = root.getSubElements();
        // 开始新的tag
        serializer.startTag(null, name);

        if (null != attr && attr.size() > 0) {
            Set set = attr.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                key = (String) it.next();
                XmlAttribute attribute = (XmlAttribute) attr.get(key);
                // An attribute with a null name or null value is skipped silently instead of being
                // written as an empty attribute.
                if (null != attribute && null != attribute.getValue()
                        && null != attribute.getName()) {            
                    serializer.attribute(null, attribute.getName(), attribute.getValue());                
                }
            }
        }

        // 属性必须在节点数据之前写出
        if (null != value) {
            serializer.text(value);
        }

        // Children are written group by group in first-seen name order, not in the order they were
        // added. For example, children added as a, b, a are written as a, a, b.
        if (null != child && child.size() > 0) {
            Set set = child.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                key = (String) it.next();
                List list_pack = (List) child.get(key);
                if (null != list_pack && list_pack.size() > 0) {
                    Iterator iter = list_pack.iterator();
                    while (iter.hasNext()) {
                        XmlElement subElement = (XmlElement) iter.next();
                        // One nesting level of the tree uses one level of recursion.
                        writeElement(serializer, subElement);
                    }
                }
            }
        }
        // 结束当前节点
        serializer.endTag(null, name);
    }
}
