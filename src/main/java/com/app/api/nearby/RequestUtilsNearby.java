/*
 * Builds JSON request bodies for the nearby calls, one static method per request, each placing its
 * arguments under fixed keys. JSONException is caught inside every method, so callers always get
 * an object back, possibly with fewer keys. The batch builder turns person uids into numeric ids
 * through NearbyJsonAnalysis.str2int.
 */
package com.app.api.nearby;

import com.app.model.nearby.NearbyPerson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取(Nearby)data数据
 * 
 */
public class RequestUtilsNearby {

	/**
	 * 获取 "调用个人" 所需要的数据
	 * @param uid
	 * @return
	 */
	public static JSONObject callUser(String uid) {
		JSONObject jsonObj = new JSONObject();
		try {
			// org.json drops the key when put is given a null value, so a null uid sends an empty
			// object.
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 获取 "批量调用个人" 所需要的数据(id列表)
	 * @param personList
	 * @return
	 */
	public static JSONObject callUserRoundBatch(List<NearbyPerson> personList) {
		JSONArray callUserArray = new JSONArray();
		// personList must be non-null; analysisNearbyPersons returns null for an empty or missing
		// array.
		for (NearbyPerson person : personList) {
			JSONObject temJsonObj = new JSONObject();
			try {
				// A uid that is not numeric becomes 0; for example, "abc" gives {"id":0}. The body
				// looks like {"ids":[{"id":123},...]}.
				temJsonObj.putOpt("id", NearbyJsonAnalysis.str2int(person.getUid()));
				
			} catch (JSONException e) {
				
			}
			callUserArray.put(temJsonObj);
		}

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("ids", callUserArray);
			
		} catch (JSONException e) {
			
		}

		return jsonObj;
	}
	
	/**
	 * 获取 "获取留言数据" 所需要的数据(获取用户留言历史记录)
	 * @param pageSize--每页显示记录数
	 * @param pageNum--当前页数
	 * @return
	 */
	public static JSONObject getLeaveWords(int pageSize, int pageNum) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("pageSize", pageSize);
			jsonObj.put("pageNum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	
	/**
	 * nearby - 获取 "当日调用TA列表" 所需要的数据
	 * @param msgId
	 * @param uid
	 * @return
	 */
	public static JSONObject callUserWord(String msgId, String uid) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("msgId", msgId);
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * nearby - 获取 "发留言" 所需要的数据
	 * @param type
	 * @param uid
	 * @param word
	 * @return
	 */
	public static JSONObject publishLeaveWord(int type, String word, String uid, String msgId, String card, int isTemplate, String commentUid, long commentId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", type);
			jsonObj.put("word", word);
			jsonObj.put("uid", uid);
			jsonObj.put("msgId", msgId);
			jsonObj.put("card", card);
			jsonObj.put("isTemplate", isTemplate);
			jsonObj.put("commentUid", commentUid);
			// commentId is sent only when positive, so 0 (the value for a missing comment id)
			// leaves the key out.
			if (commentId > 0) {
				jsonObj.put("commentId", commentId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	

	/**
	 * nearby - 获取"主题留言详情数据"所需要的数据
	 * @param pageSize--每页显示记录数
	 * @param pageNum--当前页数
	 * @param msgId--留言的id
	 * @param uid--个人id
	 * @return
	 */
	public static JSONObject getTopicDetails(String msgId, String uid, int pageSize, int pageNum) {
		// Parameters come as msgId, uid, pageSize, pageNum, which differs from the order of the
		// @param list above.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("msgId", msgId);
			jsonObj.put("uid", uid);
			jsonObj.put("pageSize", pageSize);
			jsonObj.put("pageNum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	
}
