package com.ht.watch.modle;

/**
 * 首页纪录列表对象 外链数据
 */
public class ObjectType {// 0
							// 天气//1位置//2电话//3信息////4//步数
							// 血压//5心率

	public int type;
}
