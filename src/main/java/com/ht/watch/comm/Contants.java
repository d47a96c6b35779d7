/*
 * Holds the server address fields and the relative endpoint paths used to build request URLs. The
 * HTTP services join the mutable up_load_base_url with one of these path constants at call time,
 * for example up_load_base_url + up_load_bound_watch. The base starts empty, so until something
 * assigns it every built URL is only the relative path. Two of the older paths, HRATE_RATE and
 * BLODD_PRESURE, are the same string.
 */
package com.ht.watch.comm;

public class Contants {

	/**
	 * Not final and read on every request by HttpPostService and by HttpWatchService.getToken, so
	 * it must be assigned before the first call. The paths are appended with no separator, so the
	 * value must end with "/"; with base ".../v1/" and up_load_bound_watch the result is
	 * ".../v1/healthWatchAction/bindDevice".
	 */
	public static String up_load_base_url = "";

	public static String api_key = "";

	/**
	 * Ends with "/" so that paths can be appended directly. The services shown build URLs from
	 * up_load_base_url, not from this constant. Paths ending in "?" expect a query string to be
	 * appended after them.
	 */
	public static final String BASE_URL = "http://api.watchhost.example/restapi/v1/";
	
	/** LOGIN接口 GET请求 **/
	public static final String LOGIN_HTTP = "healthWatchAction/getToken/";

	/** 用户绑定手表接口 **/
	public static final String BIND_HTTP = "device/bind.action?";

	/** 用户解绑手表接口 **/
	public static final String UNBIND_HTTP = "device/unbind.action?";

	/** 手表上传心率数据 **/
	public static final String HRATE_RATE = "healthWatchAction/sendTest?";

	/** 血压校准 **/
	public static final String ADJUST_BLODD_PRESURE = "bloodPressure/adjust.action?";

	/** 手表上传血压数据 **/
	public static final String BLODD_PRESURE = "healthWatchAction/sendTest?";

	// 上传手表信息的接口

	/** 绑定手表 **/
	public static final String up_load_bound_watch = "healthWatchAction/bindDevice";

	/** 获取绑定手表 **/
	public static final String up_load_get_bound_watch = "healthWatchAction/findUserWatchList";

	/** 获取当前手表的数据信息 **/
	public static final String up_load_get_watch_data = "healthWatchAction/getWatchLastLog";

	/** 获取当前手表心率列表 **/
	public static final String find_heart_Rate_log_list = "healthWatchAction/findHeartRateLogList";

	/** 获取当前手表血压列表 **/
	public static final String find_blood_pressure_log_list = "healthWatchAction/findBloodPressureLogList";
	
	/** 根据手表标识得到亲情号码 **/
	public static final String find_health_watch_phone_list = "healthWatchAction/findHealthWatchPhoneList";
	
	/** 添加亲情号码 **/
	public static final String addHealthWatchPhone = "healthWatchAction/addHealthWatchPhone";
	
	/** 更新家庭成员 **/
	public static final String upadteHealthWatchPhone = "healthWatchAction/upadteHealthWatchPhone";
	
	/** 删除家庭成员 **/
	public static final String deleteHealthWatchPhone = "healthWatchAction/deleteHealthWatchPhone";
	
	/** 添加安全范围 **/
	public static final String addHealthWatchSafeArea = "healthWatchAction/addHealthWatchSafeArea";
	
	/** 更新安全范围 **/
	public static final String updateHealthWatchSafeArea = "healthWatchAction/updateHealthWatchSafeArea";

	/** 获取安全范围 **/
	public static final String findHealthWatchSafeAreaList = "healthWatchAction/findHealthWatchSafeAreaList";

	/** 删除安全范围 **/
	public static final String deleteHealthWatchSafeArea = "healthWatchAction/deleteHealthWatchSafeArea";
	
	/** 获取定位日志列表 **/
	public static final String findLocationLogList = "healthWatchAction/findLocationLogList";
	
	/** 获取最后定位日志 **/
	public static final String findLastLocationLog = "healthWatchAction/findLastLocationLog";
	
	/** 解绑设备 **/
	public static final String unbindDevice = "healthWatchAction/unbindDevice";
	
	/** 查询步数日志列表 **/
	public static final String findStepLogList = "healthWatchAction/findStepLogList";
}
