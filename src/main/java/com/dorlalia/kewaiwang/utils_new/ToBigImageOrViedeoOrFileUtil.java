/*
 * Launches viewers for images, videos and files. Each public entry point first checks, on API 23
 * and above, that external-storage write permission is granted; if it is not, the method requests
 * it and shows a toast, and only otherwise builds and starts an Intent. Image and video calls copy
 * their string arguments as extras into BigPictureActivity or PlayerActivity. File calls go
 * through openFile, which picks an OpenFileUtils intent by file extension. toOpenFileServer looks
 * for an already downloaded file under savePath and tells the caller through its return value
 * whether the file still has to be fetched.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dorlalia.kewaiwang.tzxx_new.BigPictureActivity;
import com.dorlalia.kewaiwang.tzxx_new.PlayerActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToBigImageOrViedeoOrFileUtil {

    /**
     * Shared download folder, computed once when the class loads. It ends in a slash so a name and
     * extension can be appended directly, as toOpenFileServer does.
     */
    public static String  savePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/kewaiwang/";
    /**放大浏览在线图片*/
    public static void toBigImageUrl( Context context ,String atn, String ate, String ati, String txt, String from_flag,String url) {
        	// On API 23 and above the permission is checked at run time; below that the intent is
        	// sent directly. When permission is missing, the request uses code 1 and the viewer is
        	// not opened, so the caller has to trigger this again after the user grants it. The
        	// cast requires context to be an Activity in that branch.
        	if (Build.VERSION.SDK_INT>=23){
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// 申请WRITE_EXTERNAL_STORAGE权限
					ActivityCompat.requestPermissions((Activity) context,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
					Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！",
							Toast.LENGTH_SHORT).show();
				}else {
					// These extra keys repeat those in the pre-23 branch below, so both branches
					// must change together when a key changes.
					Intent intent = new Intent(context, BigPictureActivity.class);
					intent.putExtra("from_flag",from_flag);
					intent.putExtra("txt", txt);
					intent.putExtra("atn", atn);
					intent.putExtra("ate", ate);
					intent.putExtra("ati", ati);
					intent.putExtra("url", url);
					context. startActivity(intent);
				}
			}else {
				Intent intent = new Intent(context, BigPictureActivity.class);
				intent.putExtra("from_flag",from_flag);
				intent.putExtra("txt", txt);
				intent.putExtra("atn", atn);
				intent.putExtra("ate", ate);
				intent.putExtra("ati", ati);
				intent.putExtra("url", url);
				context. startActivity(intent);

			}
    }
    /**放大浏览拍照图片*/
    public static void toBigImageLoacal( Context context ,String atn, String ate, String txt,String from_flag,String url) {
		if (Build.VERSION.SDK_INT>=23){
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// 申请WRITE_EXTERNAL_STORAGE权限
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！",
						Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(context, BigPictureActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("from_flag",from_flag);
				intent.putExtra("txt", txt);
				intent.putExtra("atn", atn);
				intent.putExtra("ate", ate);
				// For a local photo, ati is always sent as an empty string instead of a caller
				// value.
				intent.putExtra("ati", "");
				context. startActivity(intent);
			}
		}else {
			Intent intent = new Intent(context, BigPictureActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("from_flag",from_flag);
			intent.putExtra("txt", txt);
			intent.putExtra("atn", atn);
			intent.putExtra("ate", ate);
			intent.putExtra("ati", "");
			context. startActivity(intent);

		}

    }
    /**播放在线视频*/
    public static void toVideaPlayer(Context context ,String atn, String ate, String ati, String from, String url){

		// Same permission gate as the image methods. PlayerActivity receives the caller's source
		// under the key from, not from_flag.
		if (Build.VERSION.SDK_INT>=23){
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// 申请WRITE_EXTERNAL_STORAGE权限
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！",
						Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(context,PlayerActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("atn",atn);
				intent.putExtra("ate",ate);
				intent.putExtra("ati",ati);
				intent.putExtra("from",from);
				context. startActivity(intent);
			}
		}else {
			Intent intent = new Intent(context,PlayerActivity.class);
			intent.putExtra("url",url);
			intent.putExtra("atn",atn);
			intent.putExtra("ate",ate);
			intent.putExtra("ati",ati);
			intent.putExtra("from",from);
			context. startActivity(intent);

		}

	}
    /**打开本地文件*/
    public static void toOpenFileLoacal(Context context ,String path){

		if (Build.VERSION.SDK_INT>=23){
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// 申请WRITE_EXTERNAL_STORAGE权限
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！",
						Toast.LENGTH_SHORT).show();
			}else {
				/**打开本地拍照文件*/
				try {
					// Any exception from building or starting the intent, such as no installed
					// activity able to handle the type, is caught and reported with a toast
					// instead of crashing.
					context.startActivity(openFile(path,context));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "版本太低，打不开", Toast.LENGTH_LONG).show();
				}
			}
		}else {
			try {
				context.startActivity(openFile(path,context));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "版本太低，打不开", Toast.LENGTH_LONG).show();
			}
		}
	}

    /**打开网络存储的文件*/
    public static boolean toOpenFileServer(Context context ,String key,String type){
    	// Returns false when the caller should not download: either permission is missing and a
    	// request has just been made, or a matching file was found and opened. Returns true when
    	// the listing is null, no entry matches, an entry can't be read, or opening fails, meaning
    	// the file still needs loading.
    	if (Build.VERSION.SDK_INT>=23){
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// 申请WRITE_EXTERNAL_STORAGE权限
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！",
						Toast.LENGTH_SHORT).show();
				return 	false;
			}else {
				// Each entry is read as an object with a name field. An entry whose name equals
				// key counts as already downloaded.
				JSONArray fileArray = DensityUtil.getAllFiles(savePath,type);
				if (fileArray!=null){
					for (int i = 0; i < fileArray.length(); i++) {
						try {
							JSONObject localjson=fileArray.getJSONObject(i);
							if (localjson.getString("name").equals(key)){
								try {
									// The path is rebuilt from key and type: for example, key abc
									// and type pdf give savePath followed by abc.pdf.
									context.startActivity(openFile(savePath + key + "." + type,context));
									/** 如果已经下载过了，跳出循环(并且标志不让加载了)*/
									return 	false;
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(context, "版本太低，打不开", Toast.LENGTH_LONG).show();
									return 	true;
								}
							}
						} catch (JSONException e) {
							// A malformed entry ends the search at once with true, so later
							// entries are not checked.
							e.printStackTrace();
							return 	true;
						}
					}
				}else {
					return 	true;
				}

				// Reached only when the loop finishes with no matching name.
				return 	true;
			}
		}else {
			JSONArray fileArray = DensityUtil.getAllFiles(savePath,type);
			if (fileArray!=null){
				for (int i = 0; i < fileArray.length(); i++) {
					try {
						JSONObject localjson=fileArray.getJSONObject(i);
						if (localjson.getString("name").equals(key)){
							try {
								context.startActivity(openFile(savePath + key + "." + type,context));
								/** 如果已经下载过了，跳出循环(并且标志不让加载了)*/
								return 	false;
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "版本太低，打不开", Toast.LENGTH_LONG).show();
								return 	true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return 	true;
					}
				}
			}else {
				return 	true;
			}

			return 	true;
		}

    }
    /**
     * Returns null when the file does not exist; otherwise it picks a viewer intent from the
     * lower-cased text after the last dot. For Report.PDF the extension is pdf, so the PDF intent
     * is used. For a name with no dot, lastIndexOf gives -1 and the substring starts at 0, so the
     * whole name is taken. Any unlisted extension falls back to the Word intent, and the literal
     * extension video is routed like mp4.
     */
    public static Intent openFile(String filePath,Context context) {
		File file = new File(filePath);
		if (!file.exists()) return null;
		/* 取得扩展名 */
		String end = file
				.getName()
				.substring(file.getName().lastIndexOf(".") + 1,
						file.getName().length()).toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			return OpenFileUtils.getAudioFileIntent(filePath, context);
		} else if (end.equals("3gp") || end.equals("mp4")) {
			return OpenFileUtils.getVideoFileIntent(filePath, context);
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			return OpenFileUtils.getImageFileIntent(filePath, context);
		} else if (end.equals("apk")) {
			return OpenFileUtils.getApkFileIntent(filePath, context);
		} else if (end.equals("ppt")) {
			return OpenFileUtils.getPptFileIntent(filePath, context);
		} else if (end.equals("xls")) {
			return OpenFileUtils.getExcelFileIntent(filePath, context);
		} else if (end.equals("xlsx")) {
			return OpenFileUtils.getExcelFileIntent_xlsx(filePath, context);
		} else if (end.equals("doc") || end.equals("docx")) {
			return OpenFileUtils.getWordFileIntent(filePath, context);
		} else if (end.equals("pdf")) {
			return OpenFileUtils.getPdfFileIntent(filePath, context);
		} else if (end.equals("chm")) {
			return OpenFileUtils.getChmFileIntent(filePath, context);
		} else if (end.equals("txt")) {
			return OpenFileUtils.getTextFileIntent(filePath, context);
		} else if (end.equals("video")) {
			return OpenFileUtils.getVideoFileIntent(filePath, context);
		} else {
			return OpenFileUtils.getWordFileIntent(filePath, context);
		}
	}
}
