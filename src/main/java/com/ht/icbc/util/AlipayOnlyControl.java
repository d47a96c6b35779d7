/*
 * A lazily created singleton that runs an Alipay SDK payment directly. setOrderInfo stores the
 * order number, the signed order string and the calling context. pay then runs payV2 on a new
 * thread and posts the result map to the handler. The handler builds a JSON reply with payType 4
 * and payCode/payMsg, then sends it through the stored context. Because these fields are shared, a
 * second setOrderInfo before the first result arrives changes which orderNo and context that
 * result is reported with.
 */
package com.ht.icbc.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import org.json.JSONObject;

public class AlipayOnlyControl {
    private static AlipayOnlyControl alipayOnlyControl;
    private String orderInfo;
    private String orderNo;
    private UZModuleContext moduleContext;

    /**
     * Created on the first call; the Handler field is built at that moment too.
     */
    public static  AlipayOnlyControl getControl(){
        if (alipayOnlyControl==null){
            alipayOnlyControl=new AlipayOnlyControl();
        }
        return alipayOnlyControl;
    }

    public void setOrderInfo(String orderNo,String orderInfo,UZModuleContext moduleContext){
        this.orderInfo=orderInfo;
        this.orderNo=orderNo;
        this.moduleContext=moduleContext;
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝支付
     */
    public void pay() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The call context must be an Activity; otherwise the cast throws on the worker
                // thread.
                PayTask alipay = new PayTask((Activity)moduleContext.getContext());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result is posted to the handler so that reply building and the callback
                // happen on the handler's thread rather than the worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this singleton, so
     * the first getControl call must come from a thread with a Looper, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();

                     JSONObject sendObj=new JSONObject();
                    try {
                        sendObj.put("success",1);
                        // A fixed tag of 4 marks results from this direct Alipay path.
                        sendObj.put("payType",4);
                        JSONObject resultObj=new JSONObject();
                        resultObj.put("orderNo",orderNo);
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                resultObj.put("payCode",resultStatus);
                                // payCode is always the raw status; only the message varies:
                                // "9000" gives the success text, "6001" the cancelled text, and
                                // any other status, such as "8000", the failure text.
                                resultObj.put("payMsg","支付成功");
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                resultObj.put("payCode",resultStatus);
                                resultObj.put("payMsg","用户中途取消");
                            } else {
                                // 判断resultStatus 为非9000则代表可能支付失败
                                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                                resultObj.put("payCode",resultStatus);
                                resultObj.put("payMsg","支付失败");
                            }
                        sendObj.put("payResult",resultObj);
                        // success is sent with its flag false; the JS side receives "success" 1
                        // even when the payment failed, and payCode carries the outcome.
                        moduleContext.success(sendObj,false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };
}
