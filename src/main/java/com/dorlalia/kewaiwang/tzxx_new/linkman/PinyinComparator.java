/*
 * Orders contact rows so that every "#" row comes after every lettered row. Lettered groups run in
 * string order of their index letter, and rows inside a group are ordered by the pinyin of their
 * name.
 */
package com.dorlalia.kewaiwang.tzxx_new.linkman;

import java.util.Comparator;

/**
 * 联系人排序：按索引字母A-Z，"#"排在最后；同一字母内按名字的拼音
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getLetters()), other2 = "#".equals(o2.getLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int c = o1.getLetters().compareTo(o2.getLetters());
        return c != 0 ? c : PinyinUtils.getPingYin(o1.getName()).compareTo(PinyinUtils.getPingYin(o2.getName()));
    }
}
