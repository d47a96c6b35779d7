/*
 * Receives an AliPay result through the ICBC pay SDK's AliPayAPI. onResp closes this activity and
 * PayListActivity, builds a JSON result and sends it through PayControl. The result has success 1,
 * payType 3 and a payResult with the current order number plus the code and message.
 */
package com.daldalia.ourally.main.owner.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ht.icbc.activity.PayListActivity;
import com.ht.icbc.util.PayControl;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.IAliPayResultHandler;

import org.json.JSONObject;

public class AliPayEntryActivity extends Activity implements IAliPayResultHandler
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 必须调用此handleIntent方法，才能接收到返回结果
		if (AliPayAPI.getInstance() != null)
		{
			AliPayAPI.getInstance().handleIntent(this.getIntent(), this);
		}
		else
		{
			// With no AliPayAPI instance there is nothing to deliver a result to, so the activity
			// closes at once.
			finish();
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes getIntent return the latest delivery, not the one that
		// started the activity.
		setIntent(intent);
		
		if (AliPayAPI.getInstance() != null)
		{
			AliPayAPI.getInstance().handleIntent(intent, this);
		}
    }
	
	@Override
	public void onResp(String string) 
	{
		finish();
		try
		{
			if (PayListActivity.activity != null)
			{
				PayListActivity.activity.finish();
			}
			
			JSONObject out_data2 = new JSONObject();
			out_data2.put("success", 1);
			out_data2.put("payType", 3);
			JSONObject payresult = new JSONObject();
			// The order number comes from PayControl's current pay entity, not from the response
			// string.
			payresult.put("orderNo", PayControl.getPayControl().getPayEntity().orderNo);
			// Code 9000 maps to the success message and 6001 to the cancelled message; any other
			// code, including null, maps to the failure message. Exceptions while building or
			// sending are caught and ignored.
			if ("9000".equals(string)) 
			{						
				payresult.put("payCode", string);
				payresult.put("payMsg", "支付成功");
			}
			else if ("6001".equals(string)) 
			{						
				payresult.put("payCode", string);
				payresult.put("payMsg", "用户中途取消");
			}
			else
			{
				payresult.put("payCode", string);
				payresult.put("payMsg", "支付失败");
			}
			out_data2.put("payResult", payresult);
			PayControl.getPayControl().resultSender(out_data2);
		}
		catch(Exception ee)
		{}
	}
}
