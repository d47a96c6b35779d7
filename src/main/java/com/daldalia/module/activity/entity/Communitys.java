/*
 * A community record held in public String fields and filled by one of two constructors. The first
 * sets seqNum and leaves distance and chargeSwitch null; the second sets distance and chargeSwitch
 * and leaves seqNum null. Every other field is set by both.
 */
package com.daldalia.module.activity.entity;

public class Communitys {
	public String communityId;
	public String treeCode;
	public String name;
	public String province;
	public String city;
	public String county;
	public String regionCode;
	public String lng;
	public String lat;
	public String addr;
	public String serviceTel;
	public String isInit;
	public String initNo;
	public String createUser;
	public String createTime;
	public String status;
	public String smsNumber;
	public String seqNum;
	/**
	 * Set only by the second constructor, so it is null on records built with seqNum.
	 */
	public String distance;
	public String chargeSwitch;
	
	/**
	 * Eighteen arguments in field order, ending with seqNum; distance and chargeSwitch stay null.
	 */
	public Communitys(String communityId, String treeCode, String name,
			String province, String city, String county, String regionCode,
			String lng, String lat, String addr, String serviceTel,
			String isInit, String initNo, String createUser, String createTime,
			String status, String smsNumber, String seqNum) {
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
		this.smsNumber = smsNumber;
		this.seqNum = seqNum;
	}
	/**
	 * Nineteen arguments; after smsNumber come distance and chargeSwitch in place of seqNum, which
	 * stays null.
	 */
	public Communitys(String communityId, String treeCode, String name,
			String province, String city, String county, String regionCode,
			String lng, String lat, String addr, String serviceTel,
			String isInit, String initNo, String createUser, String createTime,
			String status, String smsNumber,String distance,String chargeSwitch) {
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
		this.smsNumber = smsNumber;
		this.distance = distance;
		this.chargeSwitch = chargeSwitch;
	}
	
}
