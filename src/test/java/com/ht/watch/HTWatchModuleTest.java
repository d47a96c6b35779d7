/*
 * Runs the smart-watch screens of HTWatchModule against a local StandInServer. The server serves
 * as the module's base URL, with map places named by a property and the located city set to 杭州市.
 * bind opens the module and binds a watch by serial, name and phone. The tests cover binding
 * checks and refresh, the step and measurement pages, position and track, safe areas, and family
 * numbers. requests and sentTypes read back what the server received.
 */
package com.ht.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTWatchModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void watchServer() throws Exception {
		server = StandInServer.fromFile(0, "example/watch/data.json");
		// The base URL ends in /watch/, so requests matches paths as /watch/healthWatchAction/
		// plus the action name.
		System.setProperty("feature.WatchModule.base_url", "http://127.0.0.1:" + server.port() + "/watch/");
		System.setProperty("amap.places", "example/watch/places.json");
		System.setProperty("location.city", "杭州市");
		calls = new Calls();
	}

	@After
	public void stop() {
		server.stop();
		// Every property set above, and scanner.image set by a test, is cleared so it does not
		// reach other tests.
		System.clearProperty("feature.WatchModule.base_url");
		System.clearProperty("amap.places");
		System.clearProperty("location.city");
		System.clearProperty("scanner.image");
	}

	private String bind() throws Exception {
		// A full bind with a 16-character serial and an 11-digit phone, values the first test
		// shows are accepted.
		return calls.run("HTWatchModule.openWatch {\"sqUserId\":\"U100\"}", "tap btn_bound_device", "type input_md5_ed A1B2C3D4E5F60718",
				"tap 下一步", "type ed_name 奶奶的手表", "type ed_phone 13800000002", "tap 完成");
	}

	/**
	 * Counts the requests the server received for one healthWatchAction path.
	 */
	private int requests(String path) {
		int count = 0;
		for (StandInServer.Request request : server.received()) {
			count += request.path.equals("/watch/healthWatchAction/" + path) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void bindingRefusesWrongLengthsThenShowsTheWatch() throws Exception {
		// Writes the QR picture, holding the serial, that the 扫一扫 step scans.
		calls.run("ZxingModule.createZxing {\"msg\":\"A1B2C3D4E5F60718\",\"picName\":\"w.jpg\"}");
		System.setProperty("scanner.image", "/sdcard/com.daldalia.ourally.main.owner/w.jpg");
		String printed = calls.run("HTWatchModule.openWatch {\"sqUserId\":\"U100\"}", "tap btn_bound_device",
				"type input_md5_ed A1B2C3D4", "tap 下一步");
		assertTrue(printed, printed.contains("screen WatchMainActivity: 返回 | 智能手表 | 绑定手表 | \n")
				&& printed.endsWith("toast: 请先输入正确的设备序列号\n"));
		// Scanning fills in the full serial read from the QR picture.
		assertTrue(calls.run("tap 扫一扫").contains("A1B2C3D4E5F60718"));
		// A 7-digit phone is refused with its own toast.
		assertTrue(calls.run("tap 下一步", "type ed_name 奶奶的手表", "type ed_phone 1380000", "tap 完成").endsWith("toast: 输入手机号不合法\n"));
		printed = calls.run("type ed_phone 13800000002", "tap 完成");
		// Binding loads the watch's last log with steps, heart rate and blood pressure, one
		// getWatchLastLog request; a pull-down sends a second.
		assertTrue(printed, printed.contains("toast: 绑定成功\n") && printed.contains("6420步")
				&& printed.contains("76bpm | 血压 | 121/79mmHg"));
		assertEquals(1, requests("getWatchLastLog"));
		calls.run("press pull_refresh_scroll", "move pull_refresh_scroll 300", "release pull_refresh_scroll 300");
		assertEquals(2, requests("getWatchLastLog"));
	}

	@Test
	public void stepsAndEachPageMeasuresAReadingOfItsOwn() throws Exception {
		bind();
		// The step page shows the count with distance, calories and the time of the reading.
		assertTrue(calls.run("tap btn_open_step", "back").contains("screen StepActivity: 返回 | 运动 | 6420 | 3852米 | 694卡 | 2026-12-12 20:00:00 | 3852米"));
		calls.run("tap btn_push_messure_heart");
		// The heart button opens the measure pager at page 0, the blood pressure button at page 1.
		assertEquals(0, currentPage());
		String printed = calls.run("tap start_ms_heart_rate", "wait 61");
		// With wait 61 the heart page ends on 88 at 01:00 and offers 开始检测 again, with no 获取失败.
		assertTrue(printed, printed.contains("检测中") && printed.contains("心率 | 血压 | 88 | 01:00 | 开始检测 | ") && !printed.contains("获取失败"));
		calls.run("back", "tap btn_push_messure_blood");
		assertEquals(1, currentPage());
		printed = calls.run("tap start_ms_heart_rate", "wait 91");
		// Blood pressure needs wait 91 and ends on 132/86 at 01:30.
		assertTrue(printed, printed.contains("| 132/86 | 01:30 | 开始检测 | ") && !printed.contains("获取失败"));
		// Each page sent one sendTest request, type 1 for heart rate and then 2 for blood
		// pressure.
		assertEquals("1 2 ", sentTypes());
		// A failed request to measure is no reading, and the worker goes on.
		assertFalse(new ModuleHelper().dealHeartRate(calls.runner.current(), ""));
	}

	/**
	 * Lists the type param of every sendTest request in order, each followed by a space.
	 */
	private String sentTypes() {
		String types = "";
		for (StandInServer.Request request : server.received()) {
			types += request.path.endsWith("/sendTest") ? request.params.get("type") + " " : "";
		}
		return types;
	}

	/**
	 * Reads which page of the measure pager is shown.
	 */
	private int currentPage() {
		return ((ViewPager) calls.runner.current().findViewById(UZResourcesIDFinder.getResIdID("view_pager"))).getCurrentItem();
	}

	@Test
	public void whereTheWatchIsAndItsTrack() throws Exception {
		bind();
		// The position marker and its info window show the address of the last point of the track.
		assertTrue(calls.run("tap ding_wei", "back").contains("marker 30.25961,120.13026 浙江省杭州市西湖区北山街 window: 浙江省杭州市西湖区北山街"));
		assertTrue(calls.run("tap huo_dong_gui_ji", "back").contains(
				"track 2412 m: 30.24860,120.15190 30.25410,120.14110 30.25961,120.13026"));
	}

	@Test
	public void safeAreaAddedFromASearchEditedAndDeleted() throws Exception {
		bind();
		// The new area starts at the user's fix; dragging the map by 200 moves the centre north to
		// 30.26702 at zoom 15, and the radius shows 200 metres.
		String printed = calls.run("location 30.25961 120.13026", "tap an_quan_qu_yu", "tap 添加", "press add_safe_area_map_view",
				"move add_safe_area_map_view 200", "release add_safe_area_map_view 200");
		assertTrue(printed, printed.endsWith("map centre 30.26702,120.13026 zoom 15.0 | 浙江省杭州市西湖区北山街宝石山 | 半径200米 | \n"));
		// Typing in the search box lists matching places with their addresses.
		printed = calls.run("type edt_search 西湖");
		assertTrue(printed, printed.contains("西湖文化广场 | 浙江省杭州市下城区中山北路 | 西湖公园"));
		// The saved area is listed with the name typed, 公园, beside its address.
		printed = calls.run("tap search_list_view 1", "tap 保存", "type input_edit 公园", "tap btn_sure");
		assertTrue(printed, printed.endsWith("toast: 保存成功\nscreen SafeAreaActivity: 返回 | 安全区域 | 添加 | 删除 | 公园  浙江省杭州市西湖区北山街 | \n"));
		// Editing row 0 renames the same area instead of adding another.
		assertTrue(calls.run("tap safe_area_listview 0", "tap 保存", "type input_edit 西湖边", "tap btn_sure").contains("删除 | 西湖边"));
		// A tap where the delete button lies, on a row not slid, lands on the row: its editor opens.
		assertTrue(calls.run("tap slide_delete", "back").contains("screen AddSafeAreaActivity: "));
		// No delete request yet: the earlier tap opened the editor.
		assertEquals(0, requests("deleteHealthWatchSafeArea"));
		// A swipe reveals the button, and the tap then deletes the only area with one request.
		assertTrue(calls.run("swipe safe_area_listview 0", "tap slide_delete").endsWith("暂无安全区域哦 | \n"));
		assertEquals(1, requests("deleteHealthWatchSafeArea"));
	}

	@Test
	public void familyNumberKeepsItsTypeWhenEditedAndUnbindingEndsTheWatch() throws Exception {
		bind();
		// Settings row 0 is the family number list; the added number shows with its name.
		String printed = calls.run("tap she_zhi", "tap set_List_view 0", "tap 添加", "type ed_name 女儿", "type ed_phone 13800000003", "tap 保存");
		assertTrue(printed, printed.endsWith("screen FamilyNumberActivity: 返回 | 亲情号码 | 添加 | 删除 | 女儿  13800000003 | \n"));
		// Editing the phone shows 修改电话 and keeps the number on the family list.
		printed = calls.run("tap family_list_view 0", "type ed_phone 13800000004", "tap 保存");
		assertTrue(printed, printed.contains("修改电话") && printed.endsWith("亲情号码 | 添加 | 删除 | 女儿  13800000004 | \n"));
		assertTrue(calls.run("swipe family_list_view 0", "tap slide_delete").endsWith("暂无亲情号码哦 | \n"));
		// Settings row 1 is the SOS list, which stays empty.
		assertTrue(calls.run("back", "tap set_List_view 1").contains("暂无SOS号码哦"));
		// Settings row 2 unbinds and returns to the unbound main screen.
		printed = calls.run("back", "tap set_List_view 2");
		assertTrue(printed, printed.endsWith("toast: 解绑成功\nscreen WatchMainActivity: 返回 | 智能手表 | 绑定手表 | \n"));
	}
}
