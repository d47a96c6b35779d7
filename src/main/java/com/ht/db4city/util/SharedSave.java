/*
 * Saves one location-city string to the private "mLocation" preferences file under the key
 * "locationCity", and reads it back.
 */
package com.ht.db4city.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedSave {
	/**
	 * 储存数据
	 */
	public static void shareData(Context context,String locationCity) {
		
		SharedPreferences mySharedPreferences= context.getSharedPreferences
				("mLocation", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("locationCity", locationCity);
				// commit writes synchronously before returning.
				editor.commit(); 
	}
	
	/**
	 * 读取数据
	 */
	public static String getShareData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mLocation", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved yet.
		String locationCity = sharedPreferences.getString("locationCity", "");
		return locationCity;
	}
}
