/*
 * Regex helpers that strip tags or img elements from HTML text and collect the src values of its
 * images.
 */
package com.dorlalia.kewaiwang.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理html字符串工具类
 */

public class DealHtmlStringUtil {

    private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
    private static final String regEx_space = "\\s*|\t|\r"; // 定义空格回车换行符
    private static final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签

    /**
     * Removes every <...> run but keeps the text between tags, including script and style content;
     * e.g. "<p>Hi<br/></p>" gives "Hi". Null and empty input both give "".
     */
    public static String delHTMLTag(String htmlStr) {
        if ("".equals(htmlStr) || htmlStr == null)
            return "";

        Pattern pattern_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher matcher_html = pattern_html.matcher(htmlStr);

        htmlStr = matcher_html.replaceAll(""); // 过滤html标签

        return htmlStr;
    }

    /**
     * Unlike delHTMLTag, null input comes back as null. Only self-closing img tags with whitespace
     * right after "img" are removed.
     */
    public static String clearHtml(String raw) {
        if (raw == null || "".equals(raw))
            return raw;
        return raw.replaceAll("<img\\s[^>]+/>", "");
    }

    public static String getHtmlStr(String htmlstr) {
        if ("".equals(htmlstr) || htmlstr == null)
            return "";

        MyLog.i("getHtmlStr==", "enter" + htmlstr);
        // 剔除图片
        htmlstr = htmlstr.replaceAll("<img.*?/>", "");

        MyLog.i("getHtmlStr==", "enter" + htmlstr);
        // 再次剔除图片
        htmlstr = htmlstr.replaceAll("<img[^>]*/>", "");

        htmlstr = htmlstr.replaceAll("🏻", "");

        MyLog.i("getHtmlStr==", "enter" + htmlstr);

        return htmlstr;
    }

    /*
     * getImgSrc(描述: 取出html字符串中所有图片的src,并存在list中,有可能没有图片):
     */
    public static List<String> getImgSrc(String htmlStr) {  // 正则匹配器,
        // Group 2 holds the text between "img" and the tag end, and a second regex pulls the
        // quoted src value from it; e.g. <img class="a" src='p.png'/> adds "p.png". Tags without
        // src add nothing, only the img and IMG spellings match, and htmlStr must not be null.
        String regImg = "<(img|IMG)(.*?)(/>|></img>|>)";
        // 正则模式
        List<String> pics = new ArrayList<>();
        Pattern compile = Pattern.compile(regImg);
        // 匹配字符串
        Matcher matcher = compile.matcher(htmlStr);
        boolean result = matcher.find();
        if (result) {
            while (result) {
                Matcher matcher1 = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(
                        matcher.group(2));
                if (matcher1.find()) {
                    pics.add(matcher1.group(3));
                }
                result = matcher.find();
            }
        }
        return pics;
    }

}
