/*
 * Walks the province, city, county and community pickers of HTDB4CityModule over the database set
 * up by initHTDB before each test. The startSearchDB type sets where the walk ends. Type 1 answers
 * on a province tap, 2 on a city, and 3 on a county with the province and city names. Type 4
 * starts from the located city, answers on a county and goes on to communities given by
 * setCommunityData.
 */
package com.ht.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTDB4CityModuleTest {

	private Calls calls;

	@Before
	public void copyDatabase() throws Exception {
		calls = new Calls();
		calls.run("HTDB4CityModule.initHTDB {}");
	}

	@After
	public void forgetCity() {
		// location.city is process-wide, so it is cleared after each test.
		System.clearProperty("location.city");
	}

	@Test
	public void provinceAndCityPicksAnswerTheRegion() throws Exception {
		// split("\n", 2)[1] drops the first printed line, the province screen, and keeps the
		// answer.
		assertEquals("{\"data\":\"{\\\"regionCode\\\":\\\"110000\\\",\\\"regionId\\\":\\\"1\\\",\\\"regionPcode\\\":\\\"0\\\","
				+ "\\\"regionInitial\\\":\\\"B\\\",\\\"regionLevel\\\":\\\"1\\\",\\\"regionName\\\":\\\"北京市\\\"}\",\"success\":\"1\"}\n",
				calls.run("HTDB4CityModule.startSearchDB {\"type\":1}", "tap listViewProvinceDB4City 0").split("\n", 2)[1]);
		// Province row 3 then city row 1 answers region 330200.
		assertTrue(calls.run("HTDB4CityModule.startSearchDB {\"type\":2}", "tap listViewProvinceDB4City 3",
				"tap listViewCityDB4City 1").contains("\\\"regionCode\\\":\\\"330200\\\""));
	}

	@Test
	public void countyPickAnswersWithProvinceAndCityNames() throws Exception {
		String printed = calls.run("HTDB4CityModule.startSearchDB {\"type\":3}", "tap listViewProvinceDB4City 1",
				"tap listViewCityDB4City 0", "tap listViewCountyDB4City 2");
		// The county screen lists each county under its initial letter.
		assertTrue(printed, printed.contains("screen CountyActivity: 广州市 | l | 荔湾区 | t | 天河区 | y | 越秀区 | "));
		assertTrue(printed, printed.endsWith("\\\"regionName\\\":\\\"越秀区\\\",\\\"provinceName\\\":\\\"广东省\\\","
				+ "\\\"cityName\\\":\\\"广州市\\\"}\",\"success\":\"1\"}\n"));
	}

	@Test
	public void locatedCityThenCountyThenCommunity() throws Exception {
		System.setProperty("location.city", "杭州市");
		String printed = calls.run("location 30.27 120.15", "HTDB4CityModule.startSearchDB {\"type\":4}");
		// The screen opens with the located city 杭州市 listed ahead of the letter groups.
		assertTrue(printed, printed.startsWith("screen ProvinceActivity: 杭州市 | 杭州市 | b | 北京市"));
		// [2] is the third printed line: the answer after the screens shown by the first two taps.
		assertEquals("{\"data\":\"{\\\"regionCode\\\":\\\"330106\\\",\\\"name\\\":\\\"\\\"}\",\"success\":\"1\"}",
				calls.run("tap listViewProvinceDB4City 3", "tap listViewCityDB4City 0", "tap listViewCountyDetilDB4City 1")
						.split("\n")[2]);
		// Every other field is filled with its own name, since only communityId is checked.
		JSONObject community = new JSONObject().put("communityId", "c1").put("name", "西溪花园");
		for (String key : "treeCode province city county regionCode lng lat addr serviceTel isInit initNo createUser createTime status".split(" ")) {
			community.put(key, key);
		}
		calls.run("HTDB4CityModule.setCommunityData " + new JSONObject().put("communitys", new JSONArray().put(community).toString()));
		// The answer for a tapped community starts with its communityId.
		assertTrue(calls.run("tap listViewCountyDetilDetilDB4City 0").startsWith("{\"data\":\"{\\\"communityId\\\":\\\"c1\\\""));
	}
}
