/*
 * Holds the IM service endpoints, the application keys and the thumbnail directory as mutable
 * static strings; request paths such as auth/... are appended directly to msg.
 */
package com.dorlalia.kewaiwang.utils_new;

/***
 * 消息中心接口链接与应用标识
 *
 */
public class InterfaceTools {
    public static String msg = "https://www.im-service.example/KwwIMCenter/";//消息中心接口，以"/"结尾
    public static String msg_file = "https://www.im-service.example/KwwFileCenter/";//消息文件中心，以"/"结尾
    public static String msg_websoket = "www.im-service.example:8082/KwwIMCenter";//websocket地址，不带协议
    public static String appKey = "kwwteacher";//应用标识
    public static String testapp = "kwwtest";//测试应用标识
    public static String dir_path = "/sdcard/kewaiwang/";//本地发送视频的缩略图目录
}
