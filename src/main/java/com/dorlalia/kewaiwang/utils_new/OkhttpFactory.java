/*
 * Sends HTTP requests whose settings are gathered in static fields beforehand, then hands each
 * result to a callback kept in a static slot of MyCallBackUtil. Callers fill params, header,
 * JsonStr, url and biaoshi through the setters, then call one of the three http_get methods. Each
 * one sends a GET when JsonStr is empty and a JSON POST otherwise, and adds headers only when the
 * header map has entries. Nothing in this class clears params, header or JsonStr, so values set
 * for one request are still present for the next.
 */
package com.dorlalia.kewaiwang.utils_new;

import com.dorlalia.kewaiwang.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OkhttpFactory {

    /**
     * Base address; every request goes to url + biaoshi, so url "base/" with biaoshi "login"
     * requests "base/login".
     */
    static String url = InterfaceTools.msg;

    /**
     * Path suffix appended to url for each request; starts empty, so the bare url is used until
     * setBiaoshi is called.
     */
    static String biaoshi = "";
    /**
     * Empty string selects a GET with params; any other value is posted as the JSON body, and
     * params is then not sent.
     */
    static String JsonStr = "";
    /**
     * Raw map shared by every request; a repeated key replaces the earlier value.
     */
    static Map params = new HashMap();
    /**
     * A non-empty map selects the request overloads that also send headers.
     */
    static Map header = new HashMap();
    /**
     * Last result text, overwritten by every success or failure callback of any request.
     */
    public  static String Str = "1";

    public static void setCanshu(Object a,Object b){
        params.put(a,b);
    }

    public static void setBiaoshi(String res){
        biaoshi = res;
    }

    public static void setUrl(String res){
        url = res;
    }

    public static void setCanshu(String a,String b,String c,String d){
        params.put(a,b);
        params.put(c,d);
    }

    public static void setJsonStr(String a){
        JsonStr = a;
    }

    /**
     * The first pair goes into params and the second into header.
     */
    public static void setCanshu_hearder(String a,String b,String c,String d){
        params.put(a,b);
        header.put(c,d);
    }

    /**
     * Adds two query parameters and one header.
     */
    public static void setCanshu(String a,String b,String c,String d,String e,String g){
        params.put(a,b);
        params.put(c,d);
        header.put(e,g);
    }

    /**
     * Key f is stored with value e; the final pair goes into header, not params.
     */
    public static void setCanshu(String a,String b,String c,String d,String f,String e,String g,String i){
        params.put(a,b);
        params.put(c,d);
        params.put(f,e);
        header.put(g,i);
    }

    public static void setHeader(String a,String b){
        header.put(a,b);
    }

    /**
     * Pairs keys and values by index over res1's length. If res2 is shorter, an
     * ArrayIndexOutOfBoundsException is thrown after the earlier pairs were already added.
     */
    public static void setKey(String[] res1,String[] res2){
        for (int a = 0;a<res1.length;a++){
            params.put(res1[a],res2[a]);
        }
    }

    /**
     * The header pair is added before the loop, so it is kept even if the loop throws on a short
     * res2.
     */
    public static void setCanshu(Object[] res1,Object[] res2,Object a,Object b){
        header.put(a,b);
        for (int i = 0;i<res1.length;i++){
            params.put(res1[i],res2[i]);
        }

    }

    /**
     * Despite the name it may also POST, depending on JsonStr. The result reaches the callback as
     * response(text, code, flag), with flag 1 on a reply and 0 on failure. code is passed back
     * unchanged so one callback can tell its requests apart.
     */
    public static void http_get(Object callback, final String code){
        MyLog.i("url========", url+biaoshi);
        // The inner callbacks read MyCallBackUtil.myCallBack when the reply arrives, not the
        // object passed here. Another http_get issued before then redirects this reply to the
        // newer callback.
        MyCallBackUtil.setMyCallBack((MyCallBack) callback);
        // Four branches: GET or JSON POST, each with or without headers.
        if (JsonStr.equals("")){
            if (header.size() > 0){
                OkhttpUtil.okHttpGet(url + biaoshi, params,header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               // The exception is dropped; the callback gets only the fixed text
                               // from getFailue.
                               Str = getFailue();
                                MyCallBackUtil.myCallBack.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBack.response(Str,code,1);
                            }
                        });
            }else {
                OkhttpUtil.okHttpGet(url + biaoshi, params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Str = getFailue();
                                MyCallBackUtil.myCallBack.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBack.response(Str,code,1);
                            }
                        });
            }
        }else {
            // POST branch: params is ignored here, only JsonStr and header are sent.
            if (header.size() > 0) {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr, header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Str = getFailue();
                                MyCallBackUtil.myCallBack.response(Str,code,0);
                                MyLog.i("str22222222222============",Str);
                            }

                            @Override
                            public void onResponse(String response) {
                               Str = getSuccess(response);
                                MyCallBackUtil.myCallBack.response(Str,code,1);
                                MyLog.i("str222222222============",Str);
                            }
                        });
            }else {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBack.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                               Str = getSuccess(response);
                                MyCallBackUtil.myCallBack.response(Str,code,1);
                            }
                        });
            }
        }

    }

    /**
     * Same flow as http_get, but the callback is stored in, and answered through, the separate
     * MyCallBackTwo slot. Its requests therefore do not replace the callback used by http_get.
     */
    public static void http_get_two(Object callback,final String code){
        MyLog.i("url========", url+biaoshi);
        MyCallBackUtil.steMyCallBackTwo((MyCallBackTwo) callback);
        if (JsonStr.equals("")){
            if (header.size() > 0){
                OkhttpUtil.okHttpGet(url + biaoshi, params,header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBackTwo.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                               Str = getSuccess(response);
                                MyCallBackUtil.myCallBackTwo.response(Str,code,1);
                            }
                        });
            }else {
                OkhttpUtil.okHttpGet(url + biaoshi, params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBackTwo.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackTwo.response(Str,code,1);
                            }
                        });
            }
        }else {
            if (header.size() > 0) {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr, header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Str = getFailue();
                                MyCallBackUtil.myCallBackTwo.response(Str,code,0);
                                MyLog.i("str22222222222============",Str);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackTwo.response(Str,code,1);
                                MyLog.i("str222222222============",Str);
                            }
                        });
            }else {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBackTwo.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackTwo.response(Str,code,1);
                            }
                        });
            }
        }

    }

    /**
     * Same flow again, through the MyCallBackThree slot.
     */
    public static void http_get_three(Object callback,final String code){
        MyLog.i("url========", url+biaoshi);
        MyCallBackUtil.setMyCallBackThree((MyCallBackThree) callback);
        if (JsonStr.equals("")){
            if (header.size() > 0){
                OkhttpUtil.okHttpGet(url + biaoshi, params,header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBackThree.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackThree.response(Str,code,1);
                            }
                        });
            }else {
                OkhttpUtil.okHttpGet(url + biaoshi, params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Str = getFailue();
                                MyCallBackUtil.myCallBackThree.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                               Str = getSuccess(response);
                                MyCallBackUtil.myCallBackThree.response(Str,code,1);
                            }
                        });
            }
        }else {
            if (header.size() > 0) {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr, header,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                               Str = getFailue();
                                MyCallBackUtil.myCallBackThree.response(Str,code,0);
                                MyLog.i("str22222222222============",Str);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackThree.response(Str,code,1);
                                MyLog.i("str222222222============",Str);
                            }
                        });
            }else {
                OkhttpUtil.okHttpPostJson(url + biaoshi, JsonStr,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                Str = getFailue();
                                MyCallBackUtil.myCallBackThree.response(Str,code,0);
                            }

                            @Override
                            public void onResponse(String response) {
                                Str = getSuccess(response);
                                MyCallBackUtil.myCallBackThree.response(Str,code,1);
                            }
                        });
            }
        }

    }

    /**
     * The same fixed message is returned for every failure, whatever the cause.
     */
    public static String getFailue(){
        return "服务器繁忙，访问失败";
    }

    /**
     * Returns the response body unchanged; both callback paths pass it through here.
     */
    public static String getSuccess(String res){
        return res;
    }
}
