package com.daldalia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldalia.example.Calls;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityChoicModuleTest {

	private static JSONObject community(String id, String name) throws Exception {
		JSONObject community = new JSONObject().put("communityId", id).put("name", name);
		// Every other field gets a value from its key and the id, such as treeCode-c1. A field
		// taken from the wrong community then shows.
		for (String key : "treeCode province city county regionCode lng lat addr serviceTel isInit initNo createUser createTime status smsNumber".split(" ")) {
			community.put(key, key + "-" + id);
		}
		return community;
	}

	private static String show() throws Exception {
		JSONObject data = new JSONObject().put("cityName", "杭州市")
				.put("listBind", new JSONArray().put(community("c1", "西溪花园").put("seqNum", "1")))
				.put("listNear", new JSONArray().put(near()));
		// data is a JSON string nested inside the call's JSON, not an object.
		return "CommunityChoicModule.showNearbyCommunity " + new JSONObject().put("data", data.toString());
	}

	private static JSONObject near() throws Exception {
		return community("c2", "翠苑小区").put("distance", "120").put("chargeSwitch", "0");
	}

	private static String communitys(JSONObject community) throws Exception {
		// communitys likewise carries its array as a string.
		return new JSONObject().put("communitys", new JSONArray().put(community).toString()).toString();
	}

	private Calls calls;

	@Before
	public void copyDatabase() throws Exception {
		calls = new Calls();
		// Each test starts with the module's database written to the phone.
		calls.run("CommunityChoicModule.writeDbToPhone {}");
	}

	@Test
	public void boundTapAnswersThatCommunity() throws Exception {
		String printed = calls.run(show());
		assertEquals("screen NearbyCommunityActivity: 选择小区 | 杭州市 | 西溪花园 | 翠苑小区 | \n", printed);
		assertTrue(calls.run("tap boundCommunityListView 0").contains("\\\"name\\\":\\\"西溪花园\\\""));
	}

	@Test
	public void searchAnswersItsTextThenTheFoundCommunity() throws Exception {
		calls.run(show());
		// Typing answers the search text itself; results arrive later through setSearchData.
		assertTrue(calls.run("type editTextNearbyCommunity 翠").startsWith("{\"data\":\"{\\\"searchName\\\":\\\"翠\\\"}\""));
		// An empty result array must show the no-data view.
		calls.run("CommunityChoicModule.setSearchData {\"communitys\":\"[]\"}");
		assertEquals(View.VISIBLE, calls.runner.current().findViewById(UZResourcesIDFinder.getResIdID("nearbyNoData")).getVisibility());
		calls.run("CommunityChoicModule.setSearchData " + communitys(near()));
		assertTrue(calls.run("tap nearbyCommunityListView 0").contains("\\\"distance\\\":\\\"120\\\""));
	}

	@Test
	public void cityRowLeadsToCountyThenCommunity() throws Exception {
		// Province 3, then its first city. The second county then answers its regionCode, 330106.
		calls.run(show(), "tap clickToTheCity", "tap listViewProvinceNear 3", "tap listViewCityNear 0");
		assertTrue(calls.run("tap listViewCountyDetil 1").contains("{\"data\":\"{\\\"regionCode\\\":\\\"330106\\\",\\\"name\\\":\\\"\\\"}\""));
		String printed = calls.run("CommunityChoicModule.setCommunityData " + communitys(community("c1", "西溪花园")),
				"tap listViewCountyDetilDetil 0");
		// The community tapped in the county list is answered by its id.
		assertTrue(printed, printed.contains("{\"data\":\"{\\\"communityId\\\":\\\"c1\\\""));
	}
}
