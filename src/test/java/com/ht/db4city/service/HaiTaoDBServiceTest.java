/*
 * Drives HaiTaoDBService directly with a UZModuleContext whose success callback records each
 * answer. It creates and fills a table, then checks paging by page index, the answers to a broken
 * insert, a broken update and a query on a missing table, and a delete with no filter.
 */
package com.ht.db4city.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HaiTaoDBServiceTest {

	/**
	 * Every answer in call order; last() reads the newest.
	 */
	private final List<String> answers = new ArrayList<String>();

	/**
	 * Overriding success keeps each answer as its JSON string for the assertions.
	 */
	private final UZModuleContext context = new UZModuleContext(Robolectric.setupActivity(Activity.class), new JSONObject()) {
		@Override
		public void success(JSONObject result, boolean delete) {
			answers.add(result.toString());
		}
	};

	/**
	 * Fails with an index error if no answer has been recorded yet.
	 */
	private String last() {
		return answers.get(answers.size() - 1);
	}

	@Test
	public void pagesByIndexAndAnswersFailures() throws Exception {
		HaiTaoDBService db = new HaiTaoDBService(context.getContext());
		db.createTable(context, "town", "[{\"name\":\"\"}]");
		db.insert(context, "[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]", "town");
		// page 1 of size 2 is the third row alone
		db.findListByPage(context, "town", null, 1, 2);
		// The page's rows come as a JSON array inside the answer's data string, so it is parsed
		// twice.
		JSONArray page = new JSONArray(new JSONObject(last()).getString("data"));
		assertEquals(1, page.length());
		assertEquals("c", page.getJSONObject(0).getString("name"));

		// Truncated JSON makes the insert fail. The insert and update failures answer success true
		// with a message, while the query failure below answers success false.
		db.insert(context, "[{\"name\":", "town");
		assertEquals("{\"data\":\"插入数据异常或该数据已存在\",\"success\":true}", last());
		db.update(context, "not json", "town", "name='a'");
		assertEquals("{\"data\":\"更新异常\",\"success\":true}", last());
		db.findListBySql(context, "SELECT * FROM nowhere");
		assertEquals("{\"data\":\"查询数据异常\",\"success\":false}", last());
		// no filter deletes every row
		db.delete(context, "town", null);
		assertEquals("{\"data\":\"删除数据成功\",\"success\":true}", last());
		// An emptied table answers "[]" as its data string.
		db.findList(context, "town", null);
		assertEquals("[]", new JSONObject(last()).getString("data"));
	}
}
