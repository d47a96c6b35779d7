/*
 * AsyncTask that fetches a user's avatar bitmap and hands it, with the user's name, to
 * BaseActivity.setPicAndName under the given tag. Name and picture URL are cached in default
 * SharedPreferences under userId+"--Name" and userId+"--Pic". When either is missing, it posts
 * userId to params[0]+"/chatAction/findUser" and stores the answer. The image file is cached in
 * the external "htRongChat" directory as userId plus the URL's extension, and downloaded only when
 * absent.
 */
package com.ht.imageload.asynctask;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.ht.rong.BaseActivity;
import com.ht.rong.utils.HaiTaoHttpServiceHepler;
import com.ht.rong.utils.HaitaoProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadHeadImageAsynctask extends AsyncTask<String, Integer, Bitmap> {

	private BaseActivity ac;
	
	private String tag;
	
	private String userId;
	
	public LoadHeadImageAsynctask(String userId , String tag , BaseActivity ac){
		this.ac = ac;
		this.tag = tag;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return getBitmapFromUri(ac,userId,params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Read after doInBackground, so it includes a name stored there; "default" if none was
		// ever stored.
		String userNameS = PreferenceManager.getDefaultSharedPreferences(ac).getString(userId+"--Name", "default");
		ac.setPicAndName(tag, result, userNameS);
		super.onPostExecute(result);
	}
	/**
	 * 获取用户头像bitmap，本地无缓存时先从服务器查询用户信息
	 * @param ac
	 * @param userId
	 * @param Url
	 * @return
	 */
	private Bitmap getBitmapFromUri(BaseActivity ac , String userId , String Url){
		try {
			String userName = PreferenceManager.getDefaultSharedPreferences(ac).getString(userId+"--Name", "default");
			String userPic = PreferenceManager.getDefaultSharedPreferences(ac).getString(userId+"--Pic", "default");
			Uri picUrl = null;
			// If either cached value is missing, both are fetched again.
			if(userName.equals("default") || userPic.equals("default")){
				List<HaitaoProperty> propertys = new ArrayList<HaitaoProperty>();
				HaitaoProperty property = new HaitaoProperty("userId", userId);
				propertys.add(property);
				HaiTaoHttpServiceHepler haiTaoHttpServiceHepler = new HaiTaoHttpServiceHepler();
				String userResult = haiTaoHttpServiceHepler.httpPostResult(Url+"/chatAction/findUser", propertys);
				Gson gson = new Gson();
				// Gson parses the reply into a generic Map, and the fields are cast to String.
				Map<String, Object> userMap = gson.fromJson(userResult, Map.class);
				Map<String, Object> data = (Map<String, Object>) userMap.get("data");
				String name = null;
				String portraitUri = null;
				// Without "data" nothing is cached and portraitUri stays null, so getImageURI
				// returns null and getBitmap fails, giving a null bitmap.
				if(data != null){
					name = (String) data.get("userName");
					portraitUri = (String) data.get("UserPortraitUri");
					
					SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(ac);  
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString(userId+"--Name", name);
					editor.putString(userId+"--Pic", portraitUri);
					editor.commit();
				}
				picUrl = getImageURI(userId, portraitUri);
			}else {
				picUrl = getImageURI(userId, userPic);
			}
			
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(ac.getContentResolver(), picUrl);   
			return bitmap;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	
	public static Uri getImageURI(String userId,String path) {
        try {
            
            File cache = new File(Environment.getExternalStorageDirectory(), "htRongChat");

            if (!cache.exists()) {
                cache.mkdirs();
            }
            // The extension starts at the last dot, so user "42" with ".../p.png" gives "42.png";
            // a path without a dot makes substring(-1) throw, which returns null.
            String name = userId + path.substring(path.lastIndexOf("."));
            
            File file = new File(cache, name);
            // Names that resolve outside the cache directory give null instead of a file.
            if (!file.getCanonicalPath().startsWith(cache.getCanonicalPath() + File.separator)) {
                return null;
            }
            
            // The cache key is only userId plus extension, so a new URL with the same extension
            // still returns the stored file.
            if (file.exists()) {
                return Uri.fromFile(file);
            }

            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect step has a 5-second limit; no read timeout is set.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Only HTTP 200 is saved. The copy goes to a ".part" file that takes the cache name
            // only once complete, so a copy that fails partway is never a cache hit.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                File part = new File(cache, name + ".part");
                FileOutputStream fos = new FileOutputStream(part);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();
                part.renameTo(file);
            } else {
                return null;
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }
    }
}
