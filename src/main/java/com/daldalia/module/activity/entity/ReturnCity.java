/*
 * A region row for the city list, in public String fields; the two constructors differ only in
 * whether they set letter.
 */
package com.daldalia.module.activity.entity;

public class ReturnCity {
	public String regionId;
	public String regionCode;
	public String regionPcode;
	public String regionName;
	public String regionInitial;
	public String regionLevel;
	/**
	 * Used by MyAdapter for section headers and index lookup, and dereferenced there.
	 */
	public String letter;
	
	/**
	 * Leaves letter null, so these rows can't go past row 0 of MyAdapter or into
	 * getPositionForSection.
	 */
	public ReturnCity(String regionId, String regionCode, String regionPcode,
			String regionName, String regionInitial, String regionLevel) {
		super();
		this.regionId = regionId;
		this.regionCode = regionCode;
		this.regionPcode = regionPcode;
		this.regionName = regionName;
		this.regionInitial = regionInitial;
		this.regionLevel = regionLevel;
	}
	public ReturnCity(String letter,String regionId, String regionCode, String regionPcode,
			String regionName, String regionInitial, String regionLevel) {
		super();
		this.regionId = regionId;
		this.regionCode = regionCode;
		this.regionPcode = regionPcode;
		this.regionName = regionName;
		this.regionInitial = regionInitial;
		this.regionLevel = regionLevel;
		this.letter = letter;
	}
	
}
