package com.ht.module;

import static org.junit.Assert.assertEquals;

import com.daldalia.example.Runner;
import com.daldalia.standin.StandInServer;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuiBaModuleTest {

	@Test
	public void showsMallPageWithItsTitleAndBackCloses() throws Exception {
		StandInServer server = new StandInServer(0, JsonParser.parseString(
				"{\"/mall\":[{\"reply\":\"<html><title>积分商城</title></html>\"}]}").getAsJsonObject());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Runner runner = new Runner(new PrintStream(printed, true, "UTF-8"));
		try {
			runner.exec("DuiBaModule.openDuiBa {\"url\":\"http://127.0.0.1:" + server.port() + "/mall\"}");
			assertEquals("screen CreditActivity: 返回 | 积分商城 | \n", printed.toString("UTF-8"));
			runner.exec("tap backCredit");
			assertEquals("HostActivity", runner.current().getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}
}
