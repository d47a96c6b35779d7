/*
 * Exposes string encryption to JavaScript in the hosting web view: stringEncrypting reads
 * originString from the call, encrypts it with Rsa.encrypt and returns the result through the
 * module context's success callback.
 */
package com.ht.sign;

import com.ht.sign.rsa.Rsa;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class SignModule extends UZModule{
	
	public SignModule(UZWebView webView) {
		super(webView);
	}
	
	@UzJavascriptMethod
	public void jsmethod_stringEncrypting(UZModuleContext moduleContext){
		String originString = moduleContext.optString("originString");
		String encrypted = Rsa.encrypt(originString);
		
		try{
		JSONObject jso = new JSONObject();
		// The encrypted text goes back under the same key, originString, that carried the input.
		jso.put("originString", encrypted);
		moduleContext.success(jso, false);
		}catch (Exception e){
			
		}
	}

}
