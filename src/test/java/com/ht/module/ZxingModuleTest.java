/*
 * Round-trips a QR code. createZxing writes the code for msg to the named file and answers its
 * path. showZxing, with scanner.image pointing at that file, answers the text read from it. A scan
 * with no picture prints nothing, and an empty msg ends in an IllegalArgumentException.
 */
package com.ht.module;

import static org.junit.Assert.assertEquals;

import com.daldalia.example.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZxingModuleTest {

	@After
	public void noPicture() {
		// scanner.image is process-wide, so it is cleared to leave other tests with no picture to
		// scan.
		System.clearProperty("scanner.image");
	}

	@Test
	public void codeMadeByCreateIsReadBackByShow() throws Exception {
		Calls calls = new Calls();
		assertEquals("{\"data\":\"\\/sdcard\\/com.daldalia.ourally.main.owner\\/t1.jpg\",\"success\":\"1\"}\n",
				calls.run("ZxingModule.createZxing {\"msg\":\"door-42\",\"picName\":\"t1.jpg\"}"));
		// The path answered by createZxing, so the scan reads the code just written.
		System.setProperty("scanner.image", "/sdcard/com.daldalia.ourally.main.owner/t1.jpg");
		assertEquals("{\"data\":\"door-42\",\"success\":\"1\"}\n", calls.run("ZxingModule.showZxing {}"));
	}

	@Test
	public void cancelledScanAndEmptyMessageAnswerNothing() throws Exception {
		Calls calls = new Calls();
		// With scanner.image unset, showZxing prints nothing at all.
		assertEquals("", calls.run("ZxingModule.showZxing {}"));
		assertEquals("error: java.lang.IllegalArgumentException: Found empty contents\n",
				calls.run("ZxingModule.createZxing {\"msg\":\"\",\"picName\":\"t2.jpg\"}"));
	}
}
