package com.ht.watch.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file that stores a token, a time value and a user id. One Editor
 * is made in the constructor and reused by every setter.
 */
public class SharePreferenceUtil {
	public static final String SP_FILE_NAME = "haitao_sp";

	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;

	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context context) {
		this.sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		this.editor = this.sp.edit();
	}

	/**
	 * commit() writes to disk synchronously before it returns, so a getter called right after sees
	 * the new value.
	 */
	public void setToken(String token) {
		this.editor.putString("token", token);
		this.editor.commit();
	}

	public String getToken() {
		// An empty string, not null, means no token has been saved.
		return this.sp.getString("token", "");
	}

	public void setTime(long status) {
		this.editor.putLong("time", status);
		this.editor.commit();
	}

	public long getTime() {
		// A return of 0 means no time has been stored.
		return this.sp.getLong("time", 0);
	}
	
	public void setSqUserId(String sqUserId){
        this.editor.putString("sqUserId", sqUserId);
        this.editor.commit();
    }

    public String getSqUserId(){
        return this.sp.getString("sqUserId", "");
    }

}
