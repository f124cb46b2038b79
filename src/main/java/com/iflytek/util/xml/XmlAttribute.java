/*
 * Holds one XML attribute's name and value, fixed in the constructor; toString renders them as
 * name=value with no quotes or escaping.
 */
package com.iflytek.util.xml;

/**
 * xml节点属性：名称与值。
 */
public class XmlAttribute {
    private String mName;
    private String mValue;

    public XmlAttribute(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}
