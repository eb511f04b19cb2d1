/*
 * Uploads local files together with form fields as one multipart/form-data POST on a new thread
 * and keeps the response body in the result field. submitUploadFile checks that every path exists,
 * fills the fixed fields source, questionId, tanswer and JSESSIONID, then starts a thread that
 * runs uploadFile. uploadFile writes one part per field, one part per file named upfile[0],
 * upfile[1] and so on, then the closing boundary, and reads the body back only on HTTP 200.
 * Nothing reports completion, so result can only be read once that thread has finished.
 */
package com.dorlalia.kewaiwang.utils;

import android.app.Activity;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FileHelper extends Activity {
    String TAG = "FileHelper";
    /**
     * Sent in the Charset header and in each file part's Content-Type, and used to decode the
     * response.
     */
    private static final String CHARSET = "utf-8"; //设置编码
    /**
     * 10,000 ms, applied to both connecting and reading.
     */
    private static final int TIME_OUT = 10 * 1000; //超时时间
    /**
     * Written by the upload thread when uploadFile returns; null until then, and null after a
     * failed or non-200 upload.
     */
    String result;//请求结果

    /**
     * android上传文件到服务器
     *
     * @param filePathList 需要上传文件的路径
     * @param questionId
     * @param answer
     * @param sessionId
     */
    public void submitUploadFile(ArrayList<String> filePathList, String questionId, String answer, String sessionId) {
        final Map<String, String> params = new HashMap<String, String>();
        final ArrayList<File> files = new ArrayList<File>();
        //遍历文件路劲
        for (String value : filePathList) {
            File file = new File(value);
            // 判断上传文件是否存在
            if (!file.exists()) {
                return;
            }
            files.add(file);
        }
        if (files.size() == 0) {
            return;
        }
        // 上传的服务器的路径
        String requestURL = "https://www.campus-upload.example/teacher/qa/respond/mobileAnswerQuestion.action";
        Log.i(TAG, "请求的URL=" + requestURL);
        // 设置传递的参数
        params.put("source", "mobile");
        params.put("questionId", questionId);
        params.put("tanswer", answer);
        params.put("JSESSIONID", sessionId);
        final String fileName = files.get(0).getName();
        Log.i(TAG, "请求的fileName=" + fileName);
        new Thread(new Runnable() { //开启线程上传文件
            @Override
            public void run() {
                result = uploadFile(files, "https://www.campus-upload.example/teacher/qa/respond/mobileAnswerQuestion.action", params);
            }
        }).start();
    }

    /**
     * android上传文件到服务器
     *
     * @param files     需要上传的文件
     * @param RequestURL 请求的rul
     * @param params    请求参数  如果请求需要参数
     * @return 返回json数据
     */
    private String uploadFile(ArrayList<File> files, String RequestURL, Map<String, String> params) {
        // A random UUID serves as the boundary so it is very unlikely to appear inside any field
        // or file bytes.
        String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String result = null;
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + boundary);
            if (files == null) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            /**
             * 普通的表单数据
             */
            if (params != null && params.size() > 0) {
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    StringBuffer sb2 = new StringBuffer();
                    String key = it.next();
                    String value = params.get(key);
                    sb2.append(PREFIX)
                            .append(boundary)
                            .append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(key)
                            .append("\"")
                            .append(LINE_END)
                            .append(LINE_END)
                            .append(value)
                            .append(LINE_END);
                    String sb3 = sb2.toString();
                    // 会话id不写入日志
                    if (!"JSESSIONID".equals(key)) {
                        Log.i(TAG, key + "=" + sb3 + "##");
                    }
                    dos.write(sb3.getBytes());
                }
            }
            /**
             * 上传文件
             */
            int i = 0;
            for (File file : files) {
                StringBuffer sb1 = new StringBuffer();
                sb1.append(PREFIX);
                sb1.append(boundary);
                sb1.append(LINE_END);
                // The index i follows list order, so the first file is sent as upfile[0].
                sb1.append("Content-Disposition: form-data; name=\""+"upfile["+i+"]"+"\";filename=\"" + file.getName()+ "\"" + LINE_END);
                // The content type is chosen by a substring anywhere in the file name, checked in
                // the order 3gp, mp4, amr, then image/pjpeg for everything else. For example,
                // "clip.mp4" gets video/mpeg4, while "amr3gp.jpg" gets video/3gpp because 3gp is
                // tested first.
                if(file.getName().contains("3gp")){
                    sb1.append("Content-Type: video/3gpp; charset=" + CHARSET+ LINE_END);
                }else if(file.getName().contains("mp4")){
                    sb1.append("Content-Type: video/mpeg4; charset=" + CHARSET+ LINE_END);
                }else if(file.getName().contains("amr")){
                    sb1.append("Content-Type: audio/mpeg; charset=" + CHARSET+ LINE_END);
                }else{
                    sb1.append("Content-Type: image/pjpeg; charset=" + CHARSET+ LINE_END);
                }
                sb1.append(LINE_END);
                dos.write(sb1.toString().getBytes());
                Log.i(TAG,"files="+sb1.toString()+"##");
                // Copies the file in 1024-byte chunks; try-with-resources closes each input stream
                // even when a write fails.
                try (InputStream is = new FileInputStream(file)) {
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                }
                dos.write(LINE_END.getBytes());
                i++;
            }
            // 请求结束标志
            byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END)
                    .getBytes();
            dos.write(end_data);
            dos.flush();
            // 得到响应码
            int res = conn.getResponseCode();
            if (res == 200) {
                InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
                StringBuffer sb1 = new StringBuffer();
                int ss;
                while ((ss = input.read()) != -1) {
                    sb1.append((char) ss);
                }
                result = sb1.toString();
                // The body is returned whatever the JSON holds. A missing or non-numeric code, or
                // non-JSON text, is caught and only printed, and "info" is printed only when code
                // is 200.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    Log.d("============", code + "");
                    if (code == 200) {
                        String ret = jsonObject.getString("info");
                        System.out.println(ret + "=====");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
