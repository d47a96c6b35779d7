/*
 * Plain data holder for one community record, with sixteen public string fields that the
 * constructor sets all at once.
 */
package com.ht.db4city.entity;

public class Communitys {

	public String communityId;
	public String treeCode;
	public String name;
	public String province;
	public String city;
	public String county;
	public String regionCode;
	/**
	 * Coordinates stay strings; nothing here parses or checks them.
	 */
	public String lng;
	public String lat;
	public String addr;
	public String serviceTel;
	public String isInit;
	public String initNo;
	public String createUser;
	public String createTime;
	public String status;
	
	/**
	 * Arguments follow field order and are all String, so two swapped arguments still compile and
	 * land in the wrong fields.
	 */
	public Communitys(String communityId, String treeCode, String name,
			String province, String city, String county, String regionCode,
			String lng, String lat, String addr, String serviceTel,
			String isInit, String initNo, String createUser,
			String createTime,  String status) {
		super();
		this.communityId = communityId;
		this.treeCode = treeCode;
		this.name = name;
		this.province = province;
		this.city = city;
		this.county = county;
		this.regionCode = regionCode;
		this.lng = lng;
		this.lat = lat;
		this.addr = addr;
		this.serviceTel = serviceTel;
		this.isInit = isInit;
		this.initNo = initNo;
		this.createUser = createUser;
		this.createTime = createTime;
		this.status = status;
	}
}
