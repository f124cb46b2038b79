package com.zaltadex.bean;

import java.util.List;

/**
 * Payload of the dictionary list answer.
 */
public class DictionaryInfoList {
    public List<DictionaryInfo> dictionaryList;
}
