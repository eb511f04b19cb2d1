/*
 * Holds one chat entry, content, flag, flag_tv_or_iv, name and url_tupian, filled through either
 * of two constructors or the setters. The fields are package-private, so classes in the same
 * package can read or write them without the accessors.
 */
package com.dorlalia.kewaiwang.bean;

public class ChatMessageBean
{

    String name;

    String content;
    String flag;//上一条与下一条最大分割线
    String flag_tv_or_iv;
    String url_tupian;


    public void  setUrl_tupian(String url_tupian){
        this.url_tupian=url_tupian;
    }
    public String getUrl_tupian(){
        return url_tupian;
    }
    public void setName(String name){
        this.name=name;

    }
    public  String getName(){
        return name;
    }


    /**
     * Takes flag before content, while the four-argument constructor takes content before flag;
     * passing them in the wrong order stores each value in the other field.
     */
    public ChatMessageBean(String flag,String content,String flag_tv_or_iv,String name,String url_tupian)
    {
        this.content = content;

        this.flag = flag;

        this.flag_tv_or_iv=flag_tv_or_iv;
        this.name=name;
        this.url_tupian=url_tupian;


    }
    /**
     * Leaves url_tupian null, and there is no no-argument constructor, so one of these two must be
     * used to create an instance.
     */
    public ChatMessageBean(String content,String flag,String flag_tv_or_iv,String name)
    {
        this.content = content;

        this.flag = flag;

        this.flag_tv_or_iv=flag_tv_or_iv;
        this.name=name;

    }
    public void setContent(String content)
    {
        this.content = content;

    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }



    public String getFlag()
    {
        return flag;
    }

    public String getContent()
    {
        return content;
    }
    public String getFlag_tv_or_iv()
    {
        return flag_tv_or_iv;
    }

    public void setFlag_tv_or_iv(String flag_tv_or_iv)
    {
        this.flag_tv_or_iv=flag_tv_or_iv;
    }
}
