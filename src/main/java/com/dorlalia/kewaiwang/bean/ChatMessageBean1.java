/*
 * Holds one chat entry like ChatMessageBean plus group_or_not, and offers four constructors that
 * fill different subsets of the fields, leaving the rest null. All fields are package-private
 * strings with plain accessors and no checks.
 */
package com.dorlalia.kewaiwang.bean;

public class ChatMessageBean1
{
    String group_or_not;//区分是群聊还是单聊
    String content;
    String flag;//上一条与下一条最大分割线
    String flag_tv_or_iv;
    String url_tupian;

    public void setName(String name)
    {
        this.name = name;

    }

    public String getName()
    {
        return name;
    }

    String name;

    /**
     * Sets only group_or_not and content; flag, flag_tv_or_iv, name and url_tupian stay null until
     * their setters run.
     */
    public ChatMessageBean1(String group_or_not, String content) {
        this.group_or_not = group_or_not;

        this.content = content;
    }

    public ChatMessageBean1(String group_or_not, String content, String flag, String flag_tv_or_iv, String name) {

        this.group_or_not = group_or_not;
        this.content = content;

        this.flag = flag;

        this.flag_tv_or_iv = flag_tv_or_iv;
        this.name = name;

    }

    /**
     * Takes flag before content, whereas the five-argument constructor takes content before flag;
     * callers must match the order of the constructor they pick.
     */
    public ChatMessageBean1(String group_or_not, String flag, String content, String flag_tv_or_iv, String name, String url_tupian) {
        this.group_or_not = group_or_not;
        this.content = content;

        this.flag = flag;

        this.flag_tv_or_iv = flag_tv_or_iv;
        this.name = name;
        this.url_tupian = url_tupian;

    }

    /**
     * Leaves every field null, for callers that fill the bean through setters.
     */
    public ChatMessageBean1() {

    }


    public void setGroup_or_not(String group_or_not)
    {
        this.group_or_not = group_or_not;
    }


    public void setContent(String content)
    {
        this.content = content;

    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }


    public String getFlag() {
        return flag;
    }


    public String getGroup_or_not() {
        return group_or_not;
    }

    public String getContent() {
        return content;
    }

    public String getFlag_tv_or_iv() {
        return flag_tv_or_iv;
    }

    public void setFlag_tv_or_iv(String flag_tv_or_iv) {
        this.flag_tv_or_iv = flag_tv_or_iv;
    }

    public void setUrl_tupian(String url_tupian) {
        this.url_tupian = url_tupian;
    }

    public String getUrl_tupian() {
        return url_tupian;
    }
}
