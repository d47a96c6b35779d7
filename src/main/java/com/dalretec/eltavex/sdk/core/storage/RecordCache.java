/*
 * Keeps a set of record ids as keys in a private SharedPreferences file named records_cache. Each
 * stored value is 0, so only the presence of a key matters.
 */
package com.dalretec.eltavex.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltavex.sdk.common.util.LogUtil;

import java.util.Set;

public class RecordCache {
	private SharedPreferences sp;

	public RecordCache(Context ct) {
		sp = ct.getSharedPreferences("records_cache", Context.MODE_PRIVATE);
	}

	/**
	 * Returns true only when the id was new and was written. An id already present, or a cache
	 * already holding more than 100 entries, returns false, so at most 101 ids are stored.
	 */
	public boolean addRecord(String id) {
		boolean ret = false;
		if (sp.contains(id)) {
			LogUtil.info("MDVirtualKey", "open time there");
		} else {
			if (sp.getAll().size() > 100) {
				LogUtil.info("MDVirtualKey",
						"Record size " + sp.getAll().size());
				return ret;
			}
			SharedPreferences.Editor edt = sp.edit();
			edt.putInt(id, 0);
			// commit writes synchronously before true is returned.
			edt.commit();
			ret = true;
		}

		return ret;
	}

	public void removeRecord(String id) {
		SharedPreferences.Editor edt = sp.edit();
		edt.remove(id);
		edt.commit();
	}

	public Set<String> getRecordKeys() {
		return sp.getAll().keySet();
	}

	/**
	 * Quotes each id and joins them with commas, e.g. 'a','b'; an empty cache gives an empty
	 * string.
	 */
	public String joinRecordKeys() {
		StringBuilder sb = new StringBuilder();
		for (String key : sp.getAll().keySet()) {
			sb.append("'");
			sb.append(key);
			sb.append("'");
			sb.append(",");
		}
		if (sb.toString().endsWith(",")) {
			return sb.toString().substring(0, sb.toString().length() - 1);
		}
		return "";
	}
}
