/*
 * Checks PinyinComparator on ReturnCity values that differ only in their first field: two equal
 * values, "#" or "@", compare as 0, and "#" compares as 1, after a letter.
 */
package com.ht.db4city.util;

import static org.junit.Assert.assertEquals;

import com.ht.db4city.entity.ReturnCity;

import org.junit.Test;

public class PinyinComparatorTest {

	/**
	 * Only the first field varies; every other field is the same fixed value, so only it can
	 * decide the order.
	 */
	private static ReturnCity city(String letter) {
		return new ReturnCity(letter, "1", "110000", "0", "北京市", "B", "1");
	}

	@Test
	public void sameLetterIsEqualAndHashSortsLast() {
		PinyinComparator comparator = new PinyinComparator();
		assertEquals(0, comparator.compare(city("#"), city("#")));
		assertEquals(0, comparator.compare(city("@"), city("@")));
		assertEquals(1, comparator.compare(city("#"), city("a")));
	}
}
