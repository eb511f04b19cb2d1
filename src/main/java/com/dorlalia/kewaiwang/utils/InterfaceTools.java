/*
 * Holds two base service URLs as public, mutable static strings.
 */
package com.dorlalia.kewaiwang.utils;

/***
 * 接口链接与ip地址
 *
 */
public class InterfaceTools {
    public static String serviceUrl1 = "http://192.168.7.83:8089";
	public static String serviceUrl_msg = "http://www.homework.example:8082/KwwIMCenter_SSM";//消息中心
}
