/*
 * Builds contacts from Chinese, Latin and digit names and gives each an index letter. It then
 * sorts them with PinyinComparator and checks both the name order and the letters, with the "#"
 * names last. It also pins PinyinUtils.getPingYin to lower-case pinyin without spaces, as
 * "zhangsan" for 张三.
 */
package com.dorlalia.kewaiwang.tzxx_new.linkman;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PinyinComparatorTest {

    /** The index rule: the first pinyin letter (Latin names keep theirs), others under "#" at the end. */
    @Test
    public void sortsByPinyinInitialWithOthersLast() {
        List<SortModel> l = new ArrayList<>();
        for (String name : new String[]{"9班", "张三", "Amy", "李四", "吕布", "李华"}) {
            SortModel m = new SortModel();
            m.setName(name);
            String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
            // Only A to Z count as index letters: "Amy" yields "A", while a pinyin that starts
            // with any other character, such as 9班 here, fails the match and is filed under "#".
            m.setLetters(first.matches("[A-Z]") ? first : "#");
            l.add(m);
        }
        Collections.sort(l, new PinyinComparator());
        List<String> names = new ArrayList<>(), letters = new ArrayList<>();
        for (SortModel m : l) {
            names.add(m.getName());
            letters.add(m.getLetters());
        }
        assertEquals(Arrays.asList("Amy", "李华", "李四", "吕布", "张三", "9班"), names);
        assertEquals(Arrays.asList("A", "L", "L", "L", "Z", "#"), letters);
        assertEquals("zhangsan", PinyinUtils.getPingYin("张三"));
    }
}
