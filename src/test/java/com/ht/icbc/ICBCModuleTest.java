/*
 * Runs ICBCModule's payment flows with no payment made and checks each answer. pay shows
 * PayListActivity with the merchant name and amount. The default and the WeChat selections answer
 * payType 1 with payCode 2. The Alipay selection answers payType 3 with payCode 6001 and the order
 * number. aliPay on its own answers payType 4.
 */
package com.ht.icbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCModuleTest {

	private static final String PAY = "ICBCModule.pay {\"merName\":\"物业费\",\"payAmount\":\"120.00\",\"orderNo\":\"NO1\"}";

	@Test
	public void eachPayRouteEndsNotPaid() throws Exception {
		Calls calls = new Calls();
		String printed = calls.run(PAY);
		assertTrue(printed, printed.contains("screen PayListActivity: 返回 | 选择支付方式 | 物业费 | 120.00 | "));
		String icbc = "{\"success\":1,\"payType\":1,\"payResult\":{\"payCode\":\"2\",\"payMsg\":\"未支付\",\"orderNo\":\"\"}}\n";
		// With no logo tapped, the pay button gives the same answer as after tapping wx_pay_logo.
		assertEquals(icbc, calls.run("tap payButton"));
		assertEquals(icbc, calls.run(PAY, "tap wx_pay_logo", "tap payButton"));
		// Each route starts with a new pay call, so a selection from an earlier route does not
		// carry over.
		assertEquals("{\"success\":1,\"payType\":3,\"payResult\":{\"orderNo\":\"NO1\",\"payCode\":\"6001\",\"payMsg\":\"用户中途取消\"}}\n",
				calls.run(PAY, "tap ali_pay_logo", "tap payButton"));
	}

	@Test
	public void aliPayAloneEndsNotPaid() throws Exception {
		assertEquals("{\"success\":1,\"payType\":4,\"payResult\":{\"orderNo\":\"NO4\",\"payCode\":\"6001\",\"payMsg\":\"用户中途取消\"}}\n",
				new Calls().run("ICBCModule.aliPay {\"orderNo\":\"NO4\",\"orderInfo\":\"app_id=1\"}"));
	}
}
