/*
 * Holds the root element of an XML tree; getRoot returns null until addRoot is called, and each
 * later addRoot discards the old tree.
 */
package com.iflytek.util.xml;

/**
 * xml文档：XmlParser 解析得到、XmlPacker 序列化的一棵xml树，只有一个根节点。
 */
public class XmlDoc {
    private XmlElement mRoot = null;

    /**
     * 新建名称为name的根节点，替换已有的根节点。
     */
    public XmlElement addRoot(String name) {
        mRoot = new XmlElement(name);
        return mRoot;
    }

    /**
     * 获取根节点，没有时为null。
     */
    public XmlElement getRoot() {
        return mRoot;
    }

    @Override
    public String toString() {
        return "XmlDoc [mRoot=" + mRoot + "]";
    }
}
