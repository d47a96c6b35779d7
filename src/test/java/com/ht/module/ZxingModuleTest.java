package com.ht.module;

import static org.junit.Assert.assertEquals;

import com.daldalia.example.Runner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZxingModuleTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@After
	public void noPicture() {
		System.clearProperty("scanner.image");
	}

	private String run(String line) throws Exception {
		printed.reset();
		new Runner(new PrintStream(printed, true, "UTF-8")).exec(line);
		return printed.toString("UTF-8");
	}

	@Test
	public void codeMadeByCreateIsReadBackByShow() throws Exception {
		assertEquals("{\"data\":\"\\/sdcard\\/com.daldalia.ourally.main.owner\\/t1.jpg\",\"success\":\"1\"}\n",
				run("ZxingModule.createZxing {\"msg\":\"door-42\",\"picName\":\"t1.jpg\"}"));
		System.setProperty("scanner.image", "/sdcard/com.daldalia.ourally.main.owner/t1.jpg");
		assertEquals("{\"data\":\"door-42\",\"success\":\"1\"}\n", run("ZxingModule.showZxing {}"));
	}

	@Test
	public void cancelledScanAndEmptyMessageAnswerNothing() throws Exception {
		assertEquals("", run("ZxingModule.showZxing {}"));
		assertEquals("error: java.lang.IllegalArgumentException: Found empty contents\n",
				run("ZxingModule.createZxing {\"msg\":\"\",\"picName\":\"t2.jpg\"}"));
	}
}
