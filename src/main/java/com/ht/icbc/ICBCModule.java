/*
 * Exposes two payment entry points to the JS layer. pay copies the ICBC fields, the
 * WeChat-suffixed fields and the order number from the call into a PayEntity. It registers the
 * module, the entity and the call context with the shared PayControl singleton, then opens
 * PayListActivity, where the user picks a channel. aliPay skips that screen and hands the order
 * straight to AlipayOnlyControl.
 */
package com.ht.icbc;

import android.content.Intent;
import android.widget.Toast;

import com.ht.icbc.activity.PayListActivity;
import com.ht.icbc.modle.PayEntity;
import com.ht.icbc.util.AlipayOnlyControl;
import com.ht.icbc.util.PayControl;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ICBCModule extends UZModule {
    public ICBCModule(UZWebView webView) {
        super(webView);
    }

    @Override
    protected void onClean() {

    }

    public void jsmethod_pay(UZModuleContext moduleContext) {
        try {
            // This must come first, because setPayEntity and moduleContextSetter both read feature
            // values through the stored module.
            PayControl.getPayControl().setUzModule(this);

            PayEntity entity = new PayEntity();
            //工商银行所需参数
            entity.merCert = moduleContext.optString("merCert");
            entity.merID = moduleContext.optString("merID");
            entity.merName = moduleContext.optString("merName");
            entity.merSignMsg = moduleContext.optString("merSignMsg");
            entity.payAmount = moduleContext.optString("payAmount");
            entity.tranData = moduleContext.optString("tranData");

            //微信所需参数
            entity.merCertWX = moduleContext.optString("merCertWX");
            entity.merSignMsgWX = moduleContext.optString("merSignMsgWX");
            entity.tranDataWX = moduleContext.optString("tranDataWX");

            //服务端订单号
            entity.orderNo = moduleContext.optString("orderNo");

            PayControl.getPayControl().setPayEntity(entity);
            //设置moduleContext
            PayControl.getPayControl().moduleContextSetter(moduleContext);
            Intent intent = new Intent(getContext(), PayListActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is shown only as a toast; no callback is sent to the JS call.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public void jsmethod_aliPay(UZModuleContext moduleContext) {
        // The call context is stored so that the asynchronous Alipay result can be sent back to
        // this call.
        AlipayOnlyControl.getControl().setOrderInfo(moduleContext.optString("orderNo"), moduleContext.optString("orderInfo"), moduleContext);
        AlipayOnlyControl.getControl().pay();
    }
}
