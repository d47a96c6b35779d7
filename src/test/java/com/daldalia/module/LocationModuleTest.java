/*
 * Checks that LocationModule.startLocation, after initDb, answers a fix with its coordinates,
 * district and two region codes taken from the database. The city code and district are set
 * through system properties. A later fix whose city and district the database lacks must not
 * repeat the earlier codes, and with no fix at all the call answers success "0".
 */
package com.daldalia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daldalia.example.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {

	@After
	public void forgetAddress() {
		// The properties are process-wide, so they are cleared after each test to keep them out of
		// other tests.
		System.clearProperty("location.cityCode");
		System.clearProperty("location.district");
	}

	@Test
	public void fixGetsItsRegionCodesFromTheDatabase() throws Exception {
		// City code 179 with district 西湖区 is expected to give regionCode 330100 and
		// countyRegionCode 330106.
		System.setProperty("location.cityCode", "179");
		System.setProperty("location.district", "西湖区");
		Calls calls = new Calls();
		assertEquals("{\"data\":\"{\\\"latitude\\\":30.27,\\\"longitude\\\":120.15,\\\"regionCode\\\":\\\"330100\\\","
				+ "\\\"countyRegionCode\\\":\\\"330106\\\",\\\"district\\\":\\\"西湖区\\\"}\",\"success\":\"1\"}\n",
				calls.run("LocationModule.initDb {}", "location 30.27 120.15", "LocationModule.startLocation {}"));
		// a later fix in a city and district the database lacks reports no codes of the earlier one
		System.setProperty("location.cityCode", "999");
		System.setProperty("location.district", "新区");
		String later = calls.run("LocationModule.startLocation {}");
		// No "3301" may appear, so neither earlier code is carried over to the unknown city.
		assertFalse(later, later.contains("3301"));
	}

	@Test
	public void noFixAnswersFailure() throws Exception {
		// No location step before startLocation, so there is no fix to report.
		assertEquals("{\"success\":\"0\"}\n", new Calls().run("LocationModule.initDb {}", "LocationModule.startLocation {}"));
	}
}
