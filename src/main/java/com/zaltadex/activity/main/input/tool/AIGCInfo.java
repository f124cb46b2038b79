/*
 * Holds seven AIGC labelling strings for one piece of content, with a getter and a setter for each
 * and no other logic. Nothing is checked, so null or empty values are stored and returned exactly
 * as given.
 */
package com.zaltadex.activity.main.input.tool;

/**
 * The fields are public as well as having accessors, so code may read or write them directly. Both
 * routes share the same storage, so a direct write is seen by the getter.
 */
public class AIGCInfo {

    /**
     * 内容生成技术标签，明确AIGC的生成技术。
     */
    public String Label;
    /**
     * 内容生成服务提供者的识别代码，明确生成主体的所属单位。
     */
    public String ContentProducer;

    /**
     * 服务提供者赋予内容的唯一识别编码。
     */
    public String ProduceID;
    /**
     * 内容传播平台的识别代码，明确内容传播的平台。
     */
    public String ContentPropagator;

    /**
     * 标识内容传播服务提供者针对内容的唯一编号。
     */
    public String PropagateID;
    /**
     * 可由服务提供方根据业務需要自定义。
     */
    public String ReserveCode1;
    /**
     * 可由服务提供方根据业務需要自定义。
     */
    public String ReserveCode2;


    /**
     * Each setter touches only its own field. No field depends on another, so the setters may be
     * called in any order, and a field never set stays null.
     */
    public void setContentProducer(String str) {
        ContentProducer = str;
    }

    public void setPropagateID(String str) {
        PropagateID = str;
    }

    public String getPropagateID() {
        return PropagateID;
    }

    public void setContentPropagator(String str) {
        ContentPropagator = str;
    }

    public void setLabel(String str) {
        Label = str;
    }

    public void setProduceID(String str) {
        ProduceID = str;
    }

    public void setReserveCode1(String str) {
        ReserveCode1 = str;
    }

    public void setReserveCode2(String str) {
        ReserveCode2 = str;
    }


    public String getLabel() {
        return Label;
    }


    public String getContentProducer() {
        return ContentProducer;
    }

    public String getProduceID() {
        return ProduceID;
    }

    public String getContentPropagator() {
        return ContentPropagator;
    }

    public String getReserveCode1() {
        return ReserveCode1;
    }

    public String getReserveCode2() {
        return ReserveCode2;
    }
}
