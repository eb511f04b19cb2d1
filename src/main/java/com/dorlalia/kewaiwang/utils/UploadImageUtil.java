/*
 * Uploads a single file as part upfile[0] through UploadUtils, with no token and no listener, so
 * the result is only logged.
 */
package com.dorlalia.kewaiwang.utils;

import java.io.File;

/**
 * 同步上传一张图片（multipart），请在子线程调用
 */
public class UploadImageUtil {

    public static void uploadFile(File file, String requestUrl) {
        UploadUtils.uploadFile(null, new File[]{file}, requestUrl, null);
    }
}
