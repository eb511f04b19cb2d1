/*
 * Plain data holder for one contact row, filled through its setters. The first character of
 * getLetters drives PinyinComparator's grouping and SortAdapter's headers, and getUid is what a
 * tap passes on.
 */
package com.dorlalia.kewaiwang.tzxx_new.linkman;

/**
 * 联系人列表的一行：名字、应用标识、用户id和索引字母（"A"-"Z"或"#"）
 */
public class SortModel {
    private String name;
    private String appKey;
    private String uid;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
