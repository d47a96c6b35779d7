/*
 * Form checks that show a Toast on failure and return false, plus a helper that splits a
 * comma-separated picture string.
 */
package com.ht.watch.util;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringJudgeUtil {
	/**
	 * Null or empty input gets its own message. After that, the input must be all ASCII digits and
	 * exactly 11 characters long, so a 10-digit number fails.
	 */
	public static boolean isPhoneOk(String phone,Context context){
		boolean isOk=true;
		if(phone==null||phone.length()==0){
			isOk=false;
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
			return isOk;
		}
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(phone);
		if(!m.matches()||phone.length()!=11){
			isOk=false;
			Toast.makeText(context, "输入手机号不合法", Toast.LENGTH_LONG).show();
		}
		return isOk;
	}
	
	/**
	 * Only checks that the password is present, not its length or content.
	 */
	public static boolean isPwdOk(String pwd,Context context){
		boolean isOk=true;
		if(pwd==null||pwd.length()==0){
			isOk=false;
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
		}
		return isOk;
	}
	
	/**
	 * pwd1 must not be null, since equals is called on it. The comparison is case-sensitive.
	 */
	public static boolean isEqualsPwdOk(String pwd1,String pwd2,Context context){
		boolean isOk=true;
		if(!pwd1.equals(pwd2)){
			isOk=false;
			Toast.makeText(context, "前后密码不一致", Toast.LENGTH_LONG).show();
		}
		return isOk;
	}
	
	public static boolean isStrOk(String str){
		boolean isOk=true;
		if(str==null||str.length()==0){
			isOk=false;
		}
		return isOk;
	}
	
	/**
	 * Always returns a list and never null. String.split drops trailing empty pieces, so ","
	 * yields nothing and "a,b," gives [a, b]. A leading comma makes strs[0] empty, so ",a" returns
	 * an empty list, while "a,,b" keeps its empty middle entry.
	 */
	public static List<String> getPicList(String str){
		List<String> picList=new ArrayList<String>();
		if(StringJudgeUtil.isStrOk(str)){
			String[] strs=str.split(",");
			if(strs.length>0&&strs[0].length()>0){
				for(int i=0;i<strs.length;i++){
					picList.add(strs[i]);
				}
				return picList;
			}
		}
		return picList;
	}

}
