/*
 * One node of an in-memory XML tree: a tag name, an optional text value, attributes and child
 * elements. Attributes are kept in insertion order under their names. Children are grouped by tag
 * name, each name mapping to a list. XmlParser fills these nodes and XmlPacker walks them in map
 * order to write text. The getters hand back the live maps and lists, so changes made through them
 * change the node.
 */
package com.iflytek.util.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * xml元素项
 */
public class XmlElement {
    private String mValue = null;// 名称为mName的节点数据。
    private LinkedHashMap mAttribute = new LinkedHashMap();// 属性集合:名称为mName的节点所含属性。
    private String mName = null;// 节点名称
    private LinkedHashMap mSubElements = new LinkedHashMap();// 事件子集:名称为mName的子节点集合。

    /**
     * 构造函数
     * 
     * @param name
     *            元素名称
     */
    public XmlElement(String name) {
        mName = name;
    }

    /**
     * 为此xml节点增加属性
     * 
     * @param name
     *            属性名
     * @param value
     *            属性值
     */
    public XmlAttribute addAttribute(String name, String value) {
        XmlAttribute att = new XmlAttribute(name, value);
        // Adding a name that already exists replaces the earlier attribute. It keeps the original
        // position, because LinkedHashMap keeps the first insertion order for an existing key.
        mAttribute.put(name, att);
        return att;
    }

    /**
     * 增加此节点的子节点
     * 
     * @param name
     *            子节点名
     */
    public XmlElement addSubElement(String name) {
        XmlElement element = new XmlElement(name);
        List subs = (List) mSubElements.get(name);
        if (subs == null) {
            // A list is created only for a tag name not seen before. Later children with the same
            // name are appended to the same list.
            subs = new CopyOnWriteArrayList();
        }
        subs.add(element);
        // Re-putting an existing key stores the same list and does not move the key. Groups
        // therefore stay in the order their names first appeared.
        mSubElements.put(name, subs);
        return element;
    }
    /**
     *  获取此节点的属性 
     *   @param  attribute 属性名
    */
    public XmlAttribute getAttribute(String attribute) {
        return (XmlAttribute) mAttribute.get(attribute);
    }
    /**
     *  获取此节点的属性集
    */
    public LinkedHashMap getAttributes() {
        return mAttribute;
    }
    /**
     *  获取节点名称
    */
    public String getName() {
        return mName;
    }
    /**
     *  获取名称为name的子节点集合
    */
    public List getSubElement(String name) {
        // Returns null when no child with this name has been added or its group was removed.
        return (List) mSubElements.get(name);
    }
    /**
     *  获取子节点集合
    */
    public LinkedHashMap getSubElements() {
        return mSubElements;
    }
    /**
     *  获取节点数据
    */
    public String getValue() {
        return mValue;
    }
    /**
     *  移除节点属性
     *    @param attribute 节点属性名
    */
    public XmlAttribute removeAttribute(String attribute) {
        return (XmlAttribute) mAttribute.remove(attribute);
    }
    /**
     *  移除指定名称的子节点列表
    */
    public List removeSubElement(String name) {
        return (List) mSubElements.remove(name);
    }
    /**
     *  移除子节点中第一个等于element的子节点
     *   @param element 待移除子节点
    */
    public boolean removeSubElement(XmlElement element) {
        boolean ret = false;
        if (null == element) {
            return ret;
        }
        // The lookup uses the element's own name. remove then matches with equals, which
        // XmlElement does not override, so only that exact object is removed.
        List subs = (List) mSubElements.get(element.getName());
        if (null != subs) {
            if (!subs.isEmpty()) {
                ret = subs.remove(element);
            }
        }
        return ret;
    }
    /**
     *  设置xml节点数据
    */
    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        // Prints the maps through their own toString, so nested children appear recursively.
        return "XmlElement [mName=" + mName + ", mValue=" + mValue
                + ", mAttribute=" + mAttribute + ", mSubElements="
                + mSubElements + "]";
    }
}
