package com.dorlalia.kewaiwang.utils_new;

/**
 * One callback slot per OkhttpFactory.http_get variant. A slot is read when the reply arrives.
 */
public class MyCallBackUtil {
    public static MyCallBack myCallBack;
    public static MyCallBackTwo myCallBackTwo;
    public static MyCallBackThree myCallBackThree;

    public static void setMyCallBack(MyCallBack callBack) {
        myCallBack = callBack;
    }

    public static void steMyCallBackTwo(MyCallBackTwo callBack) {
        myCallBackTwo = callBack;
    }

    public static void setMyCallBackThree(MyCallBackThree callBack) {
        myCallBackThree = callBack;
    }
}
