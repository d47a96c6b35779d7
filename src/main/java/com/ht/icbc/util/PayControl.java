/*
 * A lazily created singleton holding the state for an ICBC-SDK payment started from
 * PayListActivity. The calls need an order. setUzModule comes first, because the others read
 * "ICBCConfig" feature values through the module. setPayEntity stores the entity and writes two
 * server addresses into the SDK's static Constants. moduleContextSetter stores the JS context,
 * initialises WeChat pay with the configured app id and creates the ICBC API. The pay methods then
 * build requests from the entity and config, and resultSender returns a JSON result to the stored
 * context.
 */
package com.ht.icbc.util;

import android.app.Activity;
import android.content.Context;

import com.ht.icbc.modle.PayEntity;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ThirdPayReq;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class PayControl {
    private static PayControl payControl;
    private ICBCAPI api;
    private UZModuleContext moduleContext;

    public static  PayControl getPayControl(){
        if (payControl==null){
            payControl=new PayControl();
        }
        return payControl;
    }
    /**
     * One factory lives for the singleton's lifetime; payICBC releases its API after every send.
     */
    private ICBCPAPIFactory factory = new ICBCPAPIFactory();
    private PayEntity payEntity;
    private UZModule uzModule;
    public void setUzModule(UZModule uzModule){
        this.uzModule=uzModule;
    }

    public void moduleContextSetter(UZModuleContext moduleContext){
        this.moduleContext=moduleContext;
        String wx_appid=uzModule.getFeatureValue("ICBCConfig","wx_appid");
        WXPayAPI.init(moduleContext.getContext().getApplicationContext(), wx_appid);

        api = factory.createICBCAPI(moduleContext.getContext());
    }


    public void setPayEntity(PayEntity payEntity){
        this.payEntity=payEntity;
        // These are static SDK fields, so every later request uses the addresses from the most
        // recent call.
        Constants.PAY_LIST_IP=uzModule.getFeatureValue("ICBCConfig","PAY_LIST_IP");

        Constants.Start_B2C_IP=uzModule.getFeatureValue("ICBCConfig","Start_B2C_IP");
    }

    public PayEntity getPayEntity(){
        return payEntity;
    }

    /**
     * 微信支付
     */
    public void payWX(Context context){
        ThirdPayReq wxreq = new ThirdPayReq();
        wxreq.setInterfaceName(uzModule.getFeatureValue("ICBCConfig","WX_interfaceName"));
        wxreq.setInterfaceVersion(uzModule.getFeatureValue("ICBCConfig","WX_interfaceVersion"));
        // The WeChat request takes the WX-suffixed transaction, signature and certificate fields.
        wxreq.setTranData(payEntity.tranDataWX);
        wxreq.setMerSignMsg(payEntity.merSignMsgWX);
        wxreq.setMerCert(payEntity.merCertWX);
        // Client type "23" is used here and "24" in payAli; both go through ThirdPayReq.
        wxreq.setClientType("23");
        WXPayAPI.getInstance().doWXPay((Activity)context,wxreq);
    }


    /**
     * 工商银行支付
     */
    public void payICBC(Context context){
        PayReq req = new PayReq();
        //统一支付接口名
        req.setInterfaceName(uzModule.getFeatureValue("ICBCConfig","ICBC_interfaceName"));
        //版本号
        req.setInterfaceVersion(uzModule.getFeatureValue("ICBCConfig","ICBC_interfaceVersion"));
        //商户订单详细信息
        req.setTranData(payEntity.tranData);
        //商户签名信息
        req.setMerSignMsg(payEntity.merSignMsg);
        //商户证书信息
        req.setMerCert(payEntity.merCert);
        // api comes from moduleContextSetter, so that method must have run before this.
        api.sendReq(context, req);
        factory.releaseICBCAPI(context);
    }


    /**
     * 支付宝支付
     */
    public void payAli(Context context){
        ThirdPayReq alireq = new ThirdPayReq();
        alireq.setInterfaceName("ICBC_WAPB_THIRD");
        alireq.setInterfaceVersion("1.0.0.0");
        // The Alipay request also takes the WX-suffixed fields, with a fixed interface name and
        // version instead of configured ones.
        alireq.setTranData(payEntity.tranDataWX);
        alireq.setMerSignMsg(payEntity.merSignMsgWX);
        alireq.setMerCert(payEntity.merCertWX);
        alireq.setClientType("24");
        AliPayAPI.getInstance().doAliPay((Activity)context,alireq);
    }

    public void resultSender(JSONObject jsonObject) {
        // Replies through the context stored by moduleContextSetter, with the flag false.
        moduleContext.success(jsonObject,false);
    }

}
