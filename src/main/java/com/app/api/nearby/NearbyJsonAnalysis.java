/*
 * Turns server JSON replies for the nearby feature into model objects: people lists, hot message
 * lists, message details with praises and comments, call results, and leave-message results. Every
 * public parser first requires a top-level "responseData" object holding a "data" object, and
 * returns null when either is missing. Private helpers map single array entries into models, and
 * the public parsers skip entries that are not objects. One shared instance is created lazily
 * through getInstance. The class also offers a generic list splitter and a string-to-long helper,
 * which RequestUtilsNearby uses when it builds batch ids.
 */
package com.app.api.nearby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.model.APISucceed;
import com.app.model.nearby.Comment;
import com.app.model.nearby.NearbyDetails;
import com.app.model.nearby.NearbyLMsg;
import com.app.model.nearby.NearbyMsgPerson;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NearbyPersonData;
import com.app.model.nearby.Praise;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearby(附近模块)数据处理
 * 
 */
public class NearbyJsonAnalysis {

	/**
	 * Lazily created shared instance; getInstance is synchronized, so two threads racing on the
	 * first call still end up with a single object.
	 */
	private static NearbyJsonAnalysis instance = null;
	private Context mContext;
	/**
	 * analysisLeaveMsg returns these two sentinel strings, so callers compare against them to tell
	 * an outcome apart from a returned url.
	 */
	private final static String MSG_SUCCESS = "success";//留言成功
	private final static String MSG_ERROR = "error";//留言失败
	

	private NearbyJsonAnalysis(Context context) {
		mContext = context;
	}

	/**
	 * Only the context from the first call is stored; later calls return the existing instance
	 * whatever context they pass.
	 */
	public synchronized static NearbyJsonAnalysis getInstance(Context context) {
		if (instance == null) {
			instance = new NearbyJsonAnalysis(context);
		}
		return instance;
	}
	
	/**
	 * 解析附近个人(人物)列表
	 * @param response
	 * @return
	 */
	public NearbyPersonData analysisNearbyPersonData(String response) {
		// An empty response skips parsing entirely and falls through to the final null.
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject responseJsonObj = new JSONObject(response);
				// responseData
				JSONObject responseDataObj = responseJsonObj.optJSONObject("responseData");
				if (responseDataObj == null) {
					return null;
				}
				// data
				JSONObject dataJsonObj = responseDataObj.optJSONObject("data");
				if (dataJsonObj == null) {
					return null;
				}
				//个人中心的spaceUrl
				String spaceUrl = analysisSpaceUrl(dataJsonObj);
				// 附近个人列表
				List<NearbyPerson> personList = analysisNearbyPersons(dataJsonObj);
				// 整合到一个对象中
				NearbyPersonData nearbyPersonData = null;
				// A missing msgPerson still produces a result, with a null message person, so
				// consumers must null-check that part.
				JSONObject msgPersonObj = dataJsonObj.optJSONObject("msgPerson");
				if (msgPersonObj == null) {//预防数据返回时有些字段不能获取到数据
					nearbyPersonData = new NearbyPersonData(spaceUrl, null, personList);
				}else{
					nearbyPersonData = new NearbyPersonData(spaceUrl, analysisNearbyMsgPerson(dataJsonObj.optJSONObject("msgPerson")), personList);
				}
				return nearbyPersonData;
			} catch (JSONException e) {
				// Malformed JSON is logged and reported to the caller as null rather than thrown.
				LogUtils.e(e);
			}
		}
		return null;
	}
	
	/**
	 * 解析"附近个人"数据
	 * @param jsonObject
	 * @return
	 */
	private List<NearbyPerson> analysisNearbyPersons(JSONObject jsonObject) {
		try {
			// Returns null, not an empty list, when "roundPersons" is missing or empty, so
			// NearbyPersonData may hold a null list. Non-object entries are dropped: an array of 3
			// with one number yields 2 people.
			JSONArray personArray = jsonObject.optJSONArray("roundPersons");
			if (personArray != null) {
				int n = personArray.length();
				if (n > 0) {
					List<NearbyPerson> personList = new ArrayList<NearbyPerson>();
					for (int i = 0; i < n; i++) {
						NearbyPerson nearbyPerson = analysisNearbyPerson(personArray.optJSONObject(i));
						if (nearbyPerson != null) {
							personList.add(nearbyPerson);
						}
					}
					return personList;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return null;
	}
	
	/**
	 * 解析单个"附近个人"数据
	 * @param jsonObj
	 * @return
	 */
	private NearbyPerson analysisNearbyPerson(JSONObject jsonObj) {
		// optString gives "" and optInt gives 0 for missing keys, so absent fields become empty or
		// zero rather than null.
		NearbyPerson nearbyPerson = null;
		if (jsonObj != null) {
			nearbyPerson = new NearbyPerson();
			//头像缩略图
			String iconUrl = jsonObj.optString("iconUrl");
			nearbyPerson.setIconUrl(iconUrl);
			//uid
			String uid = jsonObj.optString("uid");
			nearbyPerson.setUid(uid);
			//姓名
			String name = jsonObj.optString("name");
			nearbyPerson.setName(name);
			//身高
			String stature = jsonObj.optString("stature");
			nearbyPerson.setStature(stature);
			//年龄
			String age = jsonObj.optString("age");
			nearbyPerson.setAge(age);
			//性格
			String character = jsonObj.optString("character");
			nearbyPerson.setCharacter(character);
			//兴趣
			String intrst = jsonObj.optString("intrst");
			nearbyPerson.setIntrst(intrst);
			//距离
			String distance = jsonObj.optString("distance");
			nearbyPerson.setDistance(distance);
			//在线状态
			int loginTime = jsonObj.optInt("loginTime");
			nearbyPerson.setLoginTime(loginTime);
			//类型固定为1
			nearbyPerson.setType(1);
		}
		
		return nearbyPerson;
	}
	
	
	/**
	 * 解析"热门留言消息Msg"个人数据
	 * @param jsonObj
	 * @return
	 */
	private NearbyMsgPerson analysisNearbyMsgPerson(JSONObject jsonObj) {
		// Reads msgCount, photoCount and desc, which the plain person parser does not, and sets no
		// type.
		NearbyMsgPerson nearbyPerson= null;
		if (jsonObj != null) {
			nearbyPerson = new NearbyMsgPerson();
			//头像缩略图
			String iconUrl = jsonObj.optString("iconUrl");
			nearbyPerson.setIconUrl(iconUrl);
			//uid
			String uid = jsonObj.optString("uid");
			nearbyPerson.setUid(uid);
			//姓名
			String name = jsonObj.optString("name");
			nearbyPerson.setName(name);
			//留言数
			String msgCount = jsonObj.optString("msgCount");
			nearbyPerson.setMsgCount(msgCount);
			//身高
			String stature = jsonObj.optString("stature");
			nearbyPerson.setStature(stature);
			//年龄
			String age = jsonObj.optString("age");
			nearbyPerson.setAge(age);
			//照片
			String photoCount = jsonObj.optString("photoCount");
			nearbyPerson.setPhotoCount(photoCount);
			//在线状态
			int loginTime = jsonObj.optInt("loginTime");
			nearbyPerson.setLoginTime(loginTime);
			//个性签名
			String desc = jsonObj.optString("desc");
			nearbyPerson.setDesc(desc);
		}
		
		return nearbyPerson;
	}
	
	/**
	 * 解析调用你次数
	 * @param response
	 * @return
	 */
	public APISucceed analysisCallUserRound(String response, Handler handler) {
		APISucceed apiSucceed = null;
		try {
			JSONObject responseJsonObj = new JSONObject(response);
			// responseData
			JSONObject responseDataObj = responseJsonObj.optJSONObject("responseData");
			if (responseDataObj == null) {
				return null;
			}
			// data
			JSONObject dataJsonObj = responseDataObj.optJSONObject("data");
			if (dataJsonObj == null) {
				return null;
			}
			apiSucceed = new APISucceed();
			// Only type 1 counts as success; any other value, including 0 when the key is absent,
			// is failure.
			int type = dataJsonObj.optInt("type");//1:成功
			apiSucceed.setSucceed((type == 1) ? true:false);
			apiSucceed.setMsg(dataJsonObj.optString("msg"));
			apiSucceed.setAlert(dataJsonObj.optInt("alert"));//为1时通过handler通知弹出提示框
			// When alert is 1 and a handler is given, the text message is blanked and a Message
			// with what=5 and bundle key "alert"=1 is queued to the handler's thread. With no
			// handler, the msg text is kept.
			if (apiSucceed.getAlert() == 1 && handler != null) {
				apiSucceed.setMsg("");
				Bundle bundle = new Bundle();
				bundle.putInt("alert", apiSucceed.getAlert());
				Message msg = new Message();
				msg.what=5;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// A parse failure leaves apiSucceed unassigned, so the method returns null.
			e.printStackTrace();
		}
		return apiSucceed;
	}
	
	/**
	 * 解析空间地址
	 * @param jsonObj
	 * @return
	 */
	private String analysisSpaceUrl(JSONObject jsonObj) {
		String spaceUrl = "";
		try {
			// optString does not throw and yields "" when "spaceUrl" is missing, so this always
			// returns a non-null string.
			spaceUrl = jsonObj.optString("spaceUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spaceUrl;
	}
	
	
	/**
	 * 解析"热门锁屏留言"数据
	 * @param response
	 * @return
	 */
	public List<NearbyLMsg> analysisNearbyLMsg(String response) {
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject responseJsonObj = new JSONObject(response);
				// responseData
				JSONObject responseDataObj = responseJsonObj.optJSONObject("responseData");
				if (responseDataObj == null) {
					return null;
				}
				// data
				JSONObject dataJsonObj = responseDataObj.optJSONObject("data");
				if (dataJsonObj == null) {
					return null;
				}
				
				// The key is read exactly as spelled, "msgPersions". A missing or empty array
				// gives null rather than an empty list.
				JSONArray nearbyLMsgArray = dataJsonObj.optJSONArray("msgPersions");
				if (nearbyLMsgArray != null) {
					int n = nearbyLMsgArray.length();
					if (n > 0) {
						List<NearbyLMsg> nearbyLMsgList = new ArrayList<NearbyLMsg>();
						for (int i = 0; i < n; i++) {
							NearbyLMsg nearbyLMsg = analysisNearbyLMsg(nearbyLMsgArray.optJSONObject(i));
							if (nearbyLMsg != null) {
								nearbyLMsgList.add(nearbyLMsg);
							}
						}
						return nearbyLMsgList;
					}
				}
			} catch (JSONException e) {
				LogUtils.e(e);
			}
		}
		return null;
	}
	
	/**
	 * 解析"热门锁屏留言"详情数据
	 * @param response
	 * @return
	 */
	public NearbyDetails analysisNearbyDetails(String response) {
		if (!StringUtils.isEmpty(response)) {
			// Logs the whole raw response at info level before parsing.
			LogUtils.i("Test", "analysisNearbyDetails--response:" + response);
			try {
				JSONObject responseJsonObj = new JSONObject(response);
				// responseData
				JSONObject responseDataObj = responseJsonObj.optJSONObject("responseData");
				if (responseDataObj == null) {
					return null;
				}
				// data
				JSONObject dataJsonObj = responseDataObj.optJSONObject("data");
				if (dataJsonObj == null) {
					return null;
				}
				
				// Details need the nested "topicDetailsData" object; without it the whole result
				// is null.
				JSONObject topicDetailsDataObj = dataJsonObj.optJSONObject("topicDetailsData");
				if (topicDetailsDataObj == null) {
					return null;
				}
				// 用户头像
				String headImage = topicDetailsDataObj.optString("headImage");
				// 昵称
				String name = topicDetailsDataObj.optString("name");
				// 时间
				String time = topicDetailsDataObj.optString("time");
				// 留言内容
				String comment = topicDetailsDataObj.optString("comment");
				// 距离
				String distance = topicDetailsDataObj.optString("distance");
				// 点赞数
				int praise_num = topicDetailsDataObj.optInt("praise_num");
				// 评论数
				int comment_num = topicDetailsDataObj.optInt("comment_num");
				// 是否已经点过赞
				int isPraises = topicDetailsDataObj.optInt("isPraises");
				
				// Unlike the people list, the praise and comment lists are always non-null, and
				// stay empty when their arrays are missing.
				List<Praise> praiseList = new ArrayList<Praise>();
				JSONArray praiseArray = topicDetailsDataObj.optJSONArray("praises");
				if (praiseArray != null) {
					int n = praiseArray.length();
					if (n > 0) {
						for (int i = 0; i < n; i++) {
							Praise praise = analysisPraise(praiseArray.optJSONObject(i));
							if (praise != null) {
								praiseList.add(praise);
							}
						}
					}
				}
				
				List<Comment> commentList = new ArrayList<Comment>();
				JSONArray commentArray = topicDetailsDataObj.optJSONArray("comments");
				if (commentArray != null) {
					int n = commentArray.length();
					if (n > 0) {
						for (int i = 0; i < n; i++) {
							// The local named praise holds a Comment; entries that are not objects
							// are skipped.
							Comment praise = analysisComment(commentArray.optJSONObject(i));
							if (praise != null) {
								commentList.add(praise);
							}
						}
					}
				}
				
				// 组装数据
				NearbyDetails nearbyDetails = new NearbyDetails(headImage, name, time, comment, distance, praise_num, comment_num, isPraises, praiseList, commentList);
				return nearbyDetails;
			} catch (JSONException e) {
				LogUtils.e(e);
			}
		}
		return null;
	}
	
	/**
	 * Maps the "id" and "headImage" keys; a null entry yields null, which the caller drops.
	 */
	private Praise analysisPraise(JSONObject jsonObj) {
		Praise praise = null;
		if (jsonObj != null) {
			praise = new Praise();
			// id
			String uid = jsonObj.optString("id");
			praise.setId(uid);
			// 头像
			String iconUrl = jsonObj.optString("headImage");
			praise.setHeadUrl(iconUrl);
		}
		
		return praise;
	}
	
	private Comment analysisComment(JSONObject jsonObj) {
		Comment comment = null;
		if (jsonObj != null) {
			comment = new Comment();
			// 头像
			String iconUrl = jsonObj.optString("headImage");
			comment.setHeadImage(iconUrl);
			// 用户名
			String name = jsonObj.optString("name");
			comment.setName(name);
			// 时间
			String time = jsonObj.optString("time");
			comment.setTime(time);
			// 评论
			String msg = jsonObj.optString("comment");
			comment.setCommentMsg(msg);
			// uid
			String uid = jsonObj.optString("uid");
			comment.setUid(uid);
			// 评论的id
			long id = jsonObj.optLong("id");
			comment.setId(id);
			// 被评论的人名
			String replyName = jsonObj.optString("replyName");
			comment.setReplyName(replyName);
		}
		
		return comment;
	}
	
	/**
	 * 解析单条"热门锁屏留言"数据
	 * @param jsonObj
	 * @return
	 */
	private NearbyLMsg analysisNearbyLMsg(JSONObject jsonObj) {
		NearbyLMsg nearbyLMsg = null;
		if (jsonObj != null) {
			nearbyLMsg = new NearbyLMsg();
			// 头像url
			String iconUrl = jsonObj.optString("iconUrl");
			nearbyLMsg.setIconUrl(iconUrl);
			// msgId
			String msgId = jsonObj.optString("msgId");
			nearbyLMsg.setMsgId(msgId);
			// uid
			String uid = jsonObj.optString("uid");
			nearbyLMsg.setUid(uid);
			// 昵称
			String name = jsonObj.optString("name");
			nearbyLMsg.setName(name);
			// 身高
			String stature = jsonObj.optString("stature");
			nearbyLMsg.setStature(stature);
			// 年龄
			String age = jsonObj.optString("age");
			nearbyLMsg.setAge(age);
			// 距离
			String distance = jsonObj.optString("distance");
			nearbyLMsg.setDistance(distance);
			// 用户在线状态
			String loginTime = jsonObj.optString("loginTime");
			nearbyLMsg.setLoginTime(loginTime);
			// 留言
			String msg = jsonObj.optString("msg");
			nearbyLMsg.setMsg(msg);
			// 留言点赞数量
			int praise_num = jsonObj.optInt("praise_num");
			nearbyLMsg.setPraise_num(praise_num);
			// 留言评论数量
			int comment_num = jsonObj.optInt("comment_num");
			nearbyLMsg.setComment_num(comment_num);
			// 是否已经点过赞
			int isPraises = jsonObj.optInt("isPraises");
			nearbyLMsg.setIsPraises(isPraises);
			// 发布时间
			String releaseTime = jsonObj.optString("releaseTime");
			nearbyLMsg.setReleaseTime(releaseTime);
		}
		
		return nearbyLMsg;
	}
	
	/**
	 * 捕捉用户的留言(反馈),返回结果
	 * @param response
	 * @return
	 */
	public String analysisLeaveMsg(String response) {
		String resultStr = null;
		try {
			JSONObject responseJsonObj = new JSONObject(response);
			// responseData
			JSONObject responseDataObj = responseJsonObj.optJSONObject("responseData");
			if (responseDataObj == null) {
				return resultStr;
			}
			// data
			JSONObject dataJsonObj = responseDataObj.optJSONObject("data");
			if (dataJsonObj == null) {
				return resultStr;
			}
			// optBoolean yields false when "isSucceed" is missing, so an absent flag takes the
			// failure branch.
			boolean isSucceed = dataJsonObj.optBoolean("isSucceed");
			if (isSucceed) {
				resultStr = MSG_SUCCESS;
			}
			else {
				// On failure a non-empty "url" is returned, else MSG_ERROR. A caller can therefore
				// get "success", a url, "error", or null when the structure is missing or parsing
				// fails.
				resultStr = dataJsonObj.optString("url");
				if (StringUtils.isEmpty(resultStr)) {
					resultStr = MSG_ERROR;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	/**
	 * 分割集合 
	 * @param list
	 * @param pageSize
	 * @return 
	 */
	public<T> List<List<T>> splitList(List<T> list, int pageSize) {
        
        // pageSize must be positive, because 0 divides by zero. The page count is a ceiling: 7
        // items with pageSize 3 gives (7+2)/3 = 3 pages.
        int listSize = list.size();                 // list的大小
        int page = (listSize + (pageSize-1))/ pageSize;            //页数
        
        List<List<T>> listArray = new ArrayList<List<T>>(); //创建list数组 ,用来保存分割后的list
        // Each page rescans from index 0. An item's page is ceil((j+1)/pageSize); for example, j=4
        // with pageSize 3 gives (5+2)/3 = 2. The break stops at the page's last index, so 7 items
        // split as [0-2], [3-5], [6]. An empty list yields an empty result.
        for(int i = 0; i < page; i++) {      //按照数组大小遍历
            List<T> subList = new ArrayList<T>();         //数组每一位放入一个分割后的list
            for(int j = 0; j < listSize; j++) {         //遍历待分割的list
                int pageIndex = ( (j + 1) + (pageSize-1) ) / pageSize;            //当前记录的页码(第几页)
                if(pageIndex == (i + 1)) {     //当前记录的页码等于要放入的页码等于 i+1
                    subList.add(list.get(j));             //放入list
                }
                
                if( (j + 1) == ((i + 1) * pageSize) ) {    //当前页的最后一条记录
                    break;
                }
            }
            listArray.add(subList);                   //将分割后的list放入对应的数组的位中 
        }
        return listArray;                 
    }

	/**
	 * Despite its name, this returns a long and defaults to 0.
	 */
	public static long str2int(String str) {
		return str2int(str, 0);
	}

	public static long str2int(String str, int defaultValue) {
		long result = defaultValue;
		try {
			// A null, non-numeric or out-of-range string throws NumberFormatException, which is
			// swallowed so defaultValue is returned.
			result = Long.valueOf(str);
		} catch (Exception e) {
		}
		return result;
	}
	
}
