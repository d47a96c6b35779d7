/*
 * Wraps each watch-server endpoint in a method that packs its arguments into named form
 * parameters. It posts them with HtOkhttpUtils.HtHttpPost and returns the raw response string
 * without parsing it. Each URL is Contants.up_load_base_url joined with a path constant at call
 * time. Four methods, upLoadBoundWatch and the three family-phone writers, first call
 * HttpWatchService.getToken, which may make a blocking login request. They return "" without
 * posting when the token fails StringJudgeUtil.isStrOk. unbindDevice instead takes its token from
 * the caller. Callers reach the service through getInstance, and the request methods use only
 * their arguments and Contants.
 */
package com.ht.watch.http;

import android.content.Context;

import com.ht.watch.comm.Contants;
import com.ht.watch.http.okhttp.HtOkhttpUtils;
import com.daldalia.kaimen.httpUtils.OkHttpClientManager;
import com.daldalia.kaimen.httpUtils.OkHttpClientManager.Param;
import com.ht.watch.util.StringJudgeUtil;

public class HttpPostService {
	private static HtOkhttpUtils ht = null;
	/**
	 * Lazily created shared instance; getInstance creates it on first use.
	 */
	private static HttpPostService instance = null;

	/**
	 * Public, so other instances can still be made, and each one replaces the static ht.
	 */
	public HttpPostService() {
		ht = new HtOkhttpUtils();
	}

	/**
	 * Double-checked creation: the second null test inside the lock keeps two threads that both
	 * saw null from each building an instance. The lock is the OkHttpClientManager class object,
	 * which is shared with any other code that synchronizes on it.
	 */
	public static HttpPostService getInstance() {
		if (instance == null) {
			synchronized (OkHttpClientManager.class) {
				if (instance == null) {
					instance = new HttpPostService();
				}
			}
		}
		return instance;
	}

	/**
	 * Binds a watch to a user. The token is fetched before anything is posted, so an unusable
	 * token ends the call with "" and no request is sent.
	 */
	public  String upLoadBoundWatch(Context context, String sqUserId, String watchName, String watchPhoneNum,String devicemd5) {
		// 判断token是否合法 并且获取
		String token = HttpWatchService.getToken(context);
		if (!StringJudgeUtil.isStrOk(token)) {
			return "";
		}
		Param pa1 = new Param("sqUserId", sqUserId);
		// The form field is spelled watchtoken here, while HttpWatchService.getDataFromHttp
		// appends a query parameter named watchToken. Keep each spelling as it is.
		Param pa2 = new Param("watchtoken", token);
		Param pa3 = new Param("watchName", watchName);
		Param pa4 = new Param("watchPhoneNum", watchPhoneNum);
		Param pa5 = new Param("devicemd5", devicemd5);
		String postUrl = Contants.up_load_base_url + Contants.up_load_bound_watch;
		// The parameters go out in order pa1 to pa5. The body comes back as HtHttpPost returns it,
		// with no status check in this method.
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1, pa2, pa3, pa4, pa5);
		return resultStr;
	}

	// 根据用户ID获取绑定的手表信息
	public  String findUserWatchList(String sqUserId) {
		
		// Read-only lookups like this one send no token, so they never trigger getToken's login
		// request.
		Param pa1 = new Param("sqUserId", sqUserId);
		String postUrl = Contants.up_load_base_url + Contants.up_load_get_bound_watch;
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1);
		return resultStr;
	}

	// 根据手表ID得到手表最后的数据信息
	public  String getWatchLastLog(String devicemd5) {

		Param pa1 = new Param("devicemd5", devicemd5);
		String postUrl = Contants.up_load_base_url + Contants.up_load_get_watch_data;
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1);
		return resultStr;
	}

	// 根据手表标识得到此手表的历史心率数据
	public  String findHeartRateLogList(String devicemd5, String page) {
		// page is forwarded as the caller's string, with no range or number check here.
		Param pa1 = new Param("devicemd5", devicemd5);
		Param pa2 = new Param("page", page);
		String postUrl = Contants.up_load_base_url + Contants.find_heart_Rate_log_list;
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1, pa2);
		return resultStr;
	}

	// 根据手表标识得到此手表的历史血压数据
	public  String findBloodPressureLogList(String devicemd5, String page) {
		// Same shape as findHeartRateLogList; only the endpoint path differs.
		Param pa1 = new Param("devicemd5", devicemd5);
		Param pa2 = new Param("page", page);
		String postUrl = Contants.up_load_base_url + Contants.find_blood_pressure_log_list;
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1, pa2);
		return resultStr;
	}

	// 根据手表标识得到亲情号码
	public  String findFamilyPhone(String devicemd5,String phoneType){
		Param pa1 = new Param("devicemd5", devicemd5);
		// phoneType is sent alongside devicemd5, so the list is requested for that watch and that
		// phone type.
		Param pa2 =  new Param("phoneType",phoneType);
		String postUrl = Contants.up_load_base_url + Contants.find_health_watch_phone_list;
		String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2);
		return resultStr;
	}
	
	// 添加亲情号码
		public  String addHealthWatchPhone(String devicemd5,String phoneType, String sqUserId, String phone,String name,Context context){
			// 判断token是否合法 并且获取
			String token = HttpWatchService.getToken(context);
			if (!StringJudgeUtil.isStrOk(token)) {
				return "";
			}
			Param pa1 = new Param("devicemd5", devicemd5);
			Param pa2 =  new Param("phoneType",phoneType);
			Param pa3 =  new Param("sqUserId",sqUserId);
			Param pa4 =  new Param("phone",phone);
			Param pa5 =  new Param("name",name);
			// The token is the sixth field; an unusable token has already returned "" above.
			Param pa6 = new Param("watchtoken", token);
			String postUrl = Contants.up_load_base_url + Contants.addHealthWatchPhone;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2,pa3,pa4,pa5,pa6);
			return resultStr;
		}
		
		// 修改亲情号码
		public  String upadteHealthWatchPhone(String healthWatchPhoneId, String phone,String name,Context context){
			// 判断token是否合法 并且获取
			String token = HttpWatchService.getToken(context);
			if (!StringJudgeUtil.isStrOk(token)) {
				return "";
			}
			// The entry is picked by healthWatchPhoneId rather than by devicemd5, so no watch
			// identifier is sent.
			Param pa1 = new Param("healthWatchPhoneId", healthWatchPhoneId);
			Param pa2 =  new Param("phone",phone);
			Param pa3 =  new Param("name",name);
			Param pa4 = new Param("watchtoken", token);
			String postUrl = Contants.up_load_base_url + Contants.upadteHealthWatchPhone;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2,pa3,pa4);
			return resultStr;
		}
		
		// 删除亲情号码  
		public  String deleteHealthWatchPhone(String healthWatchPhoneId,Context context){
			// 判断token是否合法 并且获取
			String token = HttpWatchService.getToken(context);
			if (!StringJudgeUtil.isStrOk(token)) {
				return "";
			}
			// Only the entry id and the token are posted.
			Param pa1 = new Param("healthWatchPhoneId", healthWatchPhoneId);
			Param pa2 = new Param("watchtoken", token);
			String postUrl = Contants.up_load_base_url + Contants.deleteHealthWatchPhone;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2);
			return resultStr;
		}
		
		// 添加安全位置范围
		public  String addHealthWatchSafeArea(String devicemd5,String sqUserId,String lon,String lat,String name,String safeRange,String road){
			// lon and lat go out as text exactly as the caller formatted them. None of the
			// safe-area calls attach a token.
			Param pa1 = new Param("devicemd5", devicemd5);
			Param pa2 =  new Param("sqUserId",sqUserId);
			Param pa3 =  new Param("lon",lon);
			Param pa4 =  new Param("lat",lat);
			Param pa5 =  new Param("name",name);
			Param pa6 =  new Param("safeRange",safeRange);
			Param pa7 =  new Param("road",road);
			String postUrl = Contants.up_load_base_url + Contants.addHealthWatchSafeArea;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2,pa3,pa4,pa5,pa6,pa7);
			return resultStr;
		}
		
		// 得到安全位置范围列表
		public  String findHealthWatchSafeAreaList(String devicemd5){
			Param pa1 = new Param("devicemd5", devicemd5);
			String postUrl = Contants.up_load_base_url + Contants.findHealthWatchSafeAreaList;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1);
			return resultStr;
		}
		
		// 删除安全位置范围
		public  String deleteHealthWatchSafeArea(String healthWatchSafeAreaId,String sqUserId){
			// sqUserId is posted along with the area id.
			Param pa1 = new Param("healthWatchSafeAreaId", healthWatchSafeAreaId);
			Param pa2 =  new Param("sqUserId",sqUserId);
			String postUrl = Contants.up_load_base_url + Contants.deleteHealthWatchSafeArea;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2);
			return resultStr;
		}
		
		// 修改安全位置范围
		public  String updateHealthWatchSafeArea(String healthWatchSafeAreaId,String sqUserId,String lon,String lat,String name,String safeRange,String road){
			// Sends the same seven fields as addHealthWatchSafeArea, except that the area id takes
			// the place of devicemd5.
			Param pa1 = new Param("healthWatchSafeAreaId", healthWatchSafeAreaId);
			Param pa2 =  new Param("sqUserId",sqUserId);
			Param pa3 =  new Param("lon",lon);
			Param pa4 =  new Param("lat",lat);
			Param pa5 =  new Param("name",name);
			Param pa6 =  new Param("safeRange",safeRange);
			Param pa7 =  new Param("road",road);
			String postUrl = Contants.up_load_base_url + Contants.updateHealthWatchSafeArea;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2,pa3,pa4,pa5,pa6,pa7);
			return resultStr;
		}
		
		// 得到定位日志列表
		public  String findLocationLogList(String devicemd5){
			// Unlike the heart-rate, blood-pressure and step lists, this request has no page
			// field.
			Param pa1 = new Param("devicemd5", devicemd5);
			String postUrl = Contants.up_load_base_url + Contants.findLocationLogList;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1);
			return resultStr;
		}
		
		// 得到最后定位日志
		public  String findLastLocationLog(String devicemd5){
			Param pa1 = new Param("devicemd5", devicemd5);
			String postUrl = Contants.up_load_base_url + Contants.findLastLocationLog;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1);
			return resultStr;
		}
		
		// 解绑设备
		public  String unbindDevice(String devicemd5,String sqUserId,String watchtoken){
			// The caller supplies watchtoken, and there is no getToken or isStrOk step here, so
			// whatever string is passed is posted as is.
			Param pa1 = new Param("devicemd5", devicemd5);
			Param pa2 = new Param("sqUserId", sqUserId);
			Param pa3 = new Param("watchtoken", watchtoken);
			String postUrl = Contants.up_load_base_url + Contants.unbindDevice;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2,pa3);
			return resultStr;
		}
		
		// 得到步数日志列表
		public  String findStepLogList(String devicemd5,String page){
			// Paged in the same way as findHeartRateLogList.
			Param pa1 = new Param("devicemd5", devicemd5);
			Param pa2 =  new Param("page",page);
			String postUrl = Contants.up_load_base_url + Contants.findStepLogList;
			String resultStr = HtOkhttpUtils.HtHttpPost(postUrl, pa1,pa2);
			return resultStr;
		}
}
