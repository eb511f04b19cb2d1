package com.dorlalia.kewaiwang.utils_new;

/**
 * Shared texts and the broadcast actions that senders and receivers must agree on.
 */
public class StrUtil {
    public static String one = "网络出了点问题";//网络或服务器错误提示
    public static String TwoFragment = "TwoFragment";//刷新待解答列表
    public static String Reflash = "Reflash";//"flag"附加值：重新加载
    public static String GroupFragment = "GroupFragment";//GroupActivity 也直接发送这个字符串
    public static String MessageFragment = "MessageFragment";
    public static String MessageDetailActivityKeWaiWang = "MessageDetailActivityKeWaiWang";//发给聊天界面
}
