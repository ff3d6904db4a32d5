/*
 * Caches the current member's profile option lists and region lists, and sends profile edits to
 * the server in the background. saveMyInfo stores an edit in the local database and queues an
 * upload on a single "Pool" looper thread. A version counter and a pending flag decide whether a
 * later checkAndPostMyInfo call resends the stored row. Most option lists are parsed together, on
 * first use, from a JSON asset chosen by the member's gender, while region lists come from a
 * nested province, city and area asset. resetInstance quits the worker looper and drops the shared
 * instance.
 */
package com.app.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.app.YYApplication;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.IdNamePair;
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.model.PostMyInfo;
import com.app.model.db.DBPostMyInfo;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息缓存池
 * 
 */
public class YYDataPool {

	/**
	 * Shared instance handed out by getInstance and cleared by resetInstance.
	 */
	private static YYDataPool instance = null;
	private Context mContext;
	/**
	 * True while a stored profile row may still need posting. It starts true so the first
	 * checkAndPostMyInfo looks in the database. It is volatile because the worker thread reads and
	 * writes it too.
	 */
	private volatile boolean toUploadMyInfo = true;
	/**
	 * Raised by each saveMyInfo. Each queued upload captures it, so only the upload for the newest
	 * save can clear toUploadMyInfo.
	 */
	private volatile int myInfoVersion = 0;

	/**
	 * Posts to one HandlerThread, so queued uploads run one at a time in the order they were
	 * posted.
	 */
	private Handler handler=null;
	private AchiveInterface apiInterface = null;
    
	/**
	 * The first caller's context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static synchronized YYDataPool getInstance(Context context) {
		if (instance == null) {
			instance = new YYDataPool(context);
		}
		return instance;
	}

	/**
	 * Quitting the looper ends the worker thread and drops any uploads still waiting in its queue.
	 * A later getInstance builds a fresh pool with a new thread.
	 */
	public static void resetInstance() {
		if (instance != null && instance.handler != null) {
			instance.handler.getLooper().quit();
		}
		instance = null;
	}

	private YYDataPool(Context context) {
		mContext = context;
		init();
	}

	/**
	 * init the class
	 */
	public synchronized void init() {
		// 初始化http请求接口
		if (apiInterface == null) {
			apiInterface = new AchiveInterface(mContext);
		}
		
		//初始化请求队列
		if(handler==null){
			// Created only when missing, so calling init again keeps the existing thread and its
			// queued work.
			HandlerThread ht=new HandlerThread("Pool");
			ht.start();
			handler=new Handler(ht.getLooper());
		}
	}
	
	/**
	 * Does nothing once the flag is cleared. With no stored row it clears the flag. Otherwise it
	 * queues the stored row again, and the flag stays set until an upload succeeds, so each call
	 * made before then queues another upload.
	 */
	public void checkAndPostMyInfo(){
		if(toUploadMyInfo){
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			DBPostMyInfo info = db.getPostMyInfo();			
			if(info==null){
				toUploadMyInfo=false;
			}else{				
				uploadMyInfo(info);
			}
		}
	}
	
	/**
	 * The row is written to the database before the version bump and upload. That way, if the
	 * upload fails, checkAndPostMyInfo still finds this row to resend.
	 */
	public void saveMyInfo(PostMyInfo info){
		YYPreferences pref=YYPreferences.getInstance(mContext);
		// The work, height, interest, character and income values are stored as given; the upload
		// later reads each one as a JSON list of strings.
		DBPostMyInfo remoteInfo=new DBPostMyInfo(pref.getCurrentMemberId(),"",info.getWork(),info.getHeight(),info.getInterest(),info.getCharacter(),info.getNickName(),info.getIncome());
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.setPostMyInfo(remoteInfo);	
		// Locked on the pool, like the worker's check, so the version and flag change together
		// against a finishing upload.
		synchronized (this) {
			myInfoVersion++;
			toUploadMyInfo = true;
		}
		//非阻塞的，自动推到post队列的
		uploadMyInfo(remoteInfo);		
	}
	
	//入队列
	private void uploadMyInfo(final DBPostMyInfo dbItem){
		// Example: save A makes the version 1 and save B makes it 2. When A's upload succeeds it
		// sees 2 ≠ 1 and leaves the flag set; only B's success clears it.
		final int version = myInfoVersion;
		
		Runnable r=new Runnable() {
			
			@Override
			public void run() {
				// Runs on the Pool thread, so the blocking network call below never runs on the
				// caller's thread.
				try {
					Gson gson = new Gson();
					ModifyInfo modifyInfo = new ModifyInfo();
					// Each stored field is parsed as a JSON string list. For work, height and
					// income only the first element is sent; for example '["3"]' sets height "3".
					// Interest and character send the whole list. A null or empty list leaves that
					// field unset.
					List<String> tmp = gson.fromJson(dbItem.getWork(), new TypeToken<List<String>>(){}.getType());
					if (!Tools.isEmpty(tmp)) {
						modifyInfo.setWork(tmp.get(0));// 工作
					}
					
					tmp = gson.fromJson(dbItem.getHeight(), new TypeToken<List<String>>(){}.getType());
					if (!Tools.isEmpty(tmp)) {
						modifyInfo.setHeight(tmp.get(0));// 身高
					}
					
					tmp = gson.fromJson(dbItem.getIncome(), new TypeToken<List<String>>(){}.getType());
					if (!Tools.isEmpty(tmp)) {
						modifyInfo.setIncome(tmp.get(0));// 收入
					}
					
					tmp = gson.fromJson(dbItem.getInterest(), new TypeToken<List<String>>(){}.getType());
					if (!Tools.isEmpty(tmp)) {
						modifyInfo.setListHobby(tmp);// 业余爱好
					}
					
					tmp = gson.fromJson(dbItem.getCharacter(), new TypeToken<List<String>>(){}.getType());
					if (!Tools.isEmpty(tmp)) {
						modifyInfo.setListDisposition(tmp);// 性格
					}	
					
					// The nickname is sent only when it is non-empty.
					String n=dbItem.getNickName();
					if(!StringUtils.isEmpty(n)){
						modifyInfo.setNickName(n);
					}
	
					// Fields this screen does not edit are copied from the in-memory current
					// member, so the request carries the whole profile.
					Member current = YYApplication.getInstance().getCurrentMember();
					modifyInfo.setBirthday(current.getBirthday());// 出生日期
					modifyInfo.setArea(current.getArea());// 地区
					modifyInfo.setWeight(current.getWeight());// 体重
					modifyInfo.setDiploma(current.getDiploma());// 学历
					modifyInfo.setBloodType(current.getBloodType());// 血型
					modifyInfo.setCharm(current.getCharm());// 魅力部位
					modifyInfo.setHouseStatus(current.getHouseStatus());// 房子
					modifyInfo.setiLikeType(current.getiLikeType());// 喜欢类型
					modifyInfo.setMaritalStatus(current.getMaritalStatus());// 婚姻状况
					modifyInfo.setYiDiLian(current.getYiDiLian());// 异地恋
					modifyInfo.setPremaritalSex(current.getPremaritalSex());// 是否有过婚前性行为
					modifyInfo.setParentsLiveWith(current.getParentsLiveWith());// 与父母同住
					modifyInfo.setChildStatus(current.getChildStatus());// 育儿状况
					LogUtils.e("aaaaaaaaaaaaa", "modifyInfo.toString()"+modifyInfo.toString());
		            YYPreferences pref=YYPreferences.getInstance(mContext);						
					// The member id is read when the task runs, not when it was queued.
					APISucceed response = apiInterface.uploadMyInfo(pref.getCurrentMemberId(),modifyInfo,null);
					// The flag is cleared only on a successful response for the latest saved row.
					// After a failure it stays true, so the next checkAndPostMyInfo posts the stored row again.
					if (response != null&&response.isSucceed()) {
						// The version is compared and the flag cleared under the same lock
						// saveMyInfo uses, so a save that lands mid-upload cannot be lost.
						synchronized (YYDataPool.this) {
							if (version == myInfoVersion) {
								toUploadMyInfo = false;
							}
						}
					}
				}catch(HttpResponseFailureException he){
					// Only logged: the flag stays set, so the row is retried on the next
					// checkAndPostMyInfo.
					LogUtils.e(he);
				}
			}
		};
		
		handler.post(r);
	}

	/**
	 * Sets each item's index to its position in the list, which getKvsIndex later returns for a
	 * matching id.
	 */
	private void addIndex(List<IdNamePair> array) {
		if (array != null) {
			for (int i = 0, len = array.size(); i < len; i++) {
				IdNamePair line = array.get(i);
				line.setIndex(i);
			}
		}
	}

	/**
	 * Fills every option list in one pass, so the first getter to find its field null loads them
	 * all. Gender 0, or no current member, reads kvs.txt; any other gender reads kvs1.txt. A
	 * JSONException stops the pass, leaving later fields null so their getters retry.
	 */
	private void initKvs() {		
		Gson gson = new Gson();
		YYApplication app = YYApplication.getInstance();
		Member user = app.getCurrentMember();//从Member获取数据打开对应的配置文件 
		int userSex = 0;
		if(user!=null){
			userSex = user.getGender();
		}
		String file = "";
		if( userSex == 0 ){
			file = FileUtils.getFromAssets(mContext, "kvs.txt",
					false);
			if (LogUtils.DEBUG) {
				LogUtils.v("initKvs 男性用户kvs.txt");
			}
		}else{
			file = FileUtils.getFromAssets(mContext, "kvs1.txt",
					false);
			if (LogUtils.DEBUG) {
				LogUtils.v("initKvs 女性用户kvs1.txt");
			}
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(file);

			// Each key's array is re-serialised and mapped by Gson into IdNamePair objects, then
			// indexed by position.
			TypeToken<List<IdNamePair>> tt = new TypeToken<List<IdNamePair>>() {
			};

			JSONArray tmpArray = jsonObj.optJSONArray("height");
			height = gson.fromJson(tmpArray.toString(), tt.getType());
			addIndex(height);

			work = gson.fromJson(jsonObj.optJSONArray("work").toString(), tt.getType());
			addIndex(work);

			age = gson.fromJson(jsonObj.optJSONArray("age").toString(), tt.getType());
			addIndex(age);

			shouru = gson.fromJson(jsonObj.optJSONArray("shouru").toString(), tt.getType());
			addIndex(shouru);

			zhengyou_shouru = gson.fromJson(jsonObj.optJSONArray("zhengyou_shouru").toString(), tt.getType());
			addIndex(zhengyou_shouru);

			xueli = gson.fromJson(jsonObj.optJSONArray("xueli").toString(), tt.getType());
			addIndex(xueli);

			zhengyou_xueli = gson.fromJson(jsonObj.optJSONArray("zhengyou_xueli").toString(), tt.getType());
			addIndex(zhengyou_xueli);

			xuexing = gson.fromJson(jsonObj.optJSONArray("xuexing").toString(), tt.getType());
			addIndex(xuexing);

			meilibuwei = gson.fromJson(jsonObj.optJSONArray("meilibuwei").toString(), tt.getType());
			addIndex(meilibuwei);

			house = gson.fromJson(jsonObj.optJSONArray("house").toString(), tt.getType());
			addIndex(house);

			yidilian = gson.fromJson(jsonObj.optJSONArray("yidilian").toString(), tt.getType());
			addIndex(yidilian);

			premaritalSex = gson.fromJson(jsonObj.optJSONArray("premaritalSex").toString(), tt.getType());
			addIndex(premaritalSex);
			
			parentsLiveWith = gson.fromJson(jsonObj.optJSONArray("parentsLiveWith").toString(), tt.getType());
			addIndex(parentsLiveWith);
			
			childStatus = gson.fromJson(jsonObj.optJSONArray("childStatus").toString(), tt.getType());
			addIndex(childStatus);
			
			like_sex = gson.fromJson(jsonObj.optJSONArray("like_sex").toString(), tt.getType());
			addIndex(like_sex);

			hunyin = gson.fromJson(jsonObj.optJSONArray("hunyin").toString(), tt.getType());
			addIndex(hunyin);

			interset = gson.fromJson(jsonObj.optJSONArray("interset").toString(), tt.getType());
			addIndex(interset);

			character = gson.fromJson(jsonObj.optJSONArray("character").toString(), tt.getType());
			addIndex(character);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the asset opposite to initKvs (gender 0 reads kvs1.txt) and fills only
	 * like_sex_opposite and character_opposite.
	 */
	private void initKvs_opposite() {
		Gson gson = new Gson();
		YYApplication app = YYApplication.getInstance();
		Member user = app.getCurrentMember();//从Member获取数据打开对应的配置文件 
		int userSex = 0;
		if(user!=null){
			userSex = user.getGender();
		}
		String file = "";
		if( userSex == 0 ){
			file = FileUtils.getFromAssets(mContext, "kvs1.txt",false);
		}else{
			file = FileUtils.getFromAssets(mContext, "kvs.txt",false);
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(file);

			TypeToken<List<IdNamePair>> tt = new TypeToken<List<IdNamePair>>() {
			};

			JSONArray tmpArray = jsonObj.optJSONArray("like_sex");
			like_sex_opposite = gson.fromJson(tmpArray.toString(), tt.getType());
			addIndex(like_sex_opposite);		
			character_opposite = gson.fromJson(jsonObj.optJSONArray("character").toString(), tt.getType());
			addIndex(character_opposite);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 身高
	private List<IdNamePair> height;

	/**
	 * Returns the cached list itself, so any changes made by a caller are seen by later callers.
	 * The cast holds because Gson builds an ArrayList for a List type.
	 */
	public ArrayList<IdNamePair> getHeight() {
		if (height == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) height;
	}
	
	/**
	 * Maps a height in centimetres to a bucket id. For example "172" gives "4", "165" gives "2"
	 * and "190" gives "6". Text that does not parse is logged and counted as 0, which gives "1".
	 */
	public String convertHeight2Id(String strnum){
		String result = "1";
		int num = 0;
		try{
			num = Integer.valueOf(strnum);
		}catch (NumberFormatException e) {
			LogUtils.e(e);
		}
		if(num<160){
			result = "1" ;
		}else if(num>=160 && num<=165){
			result =  "2";
		}else if(num>=166 && num<=170){
			result =  "3";
		}else if(num>=171 && num<=175){
			result =  "4";
		}else if(num>=176 && num<=180){
			result =  "5";
		}else if(num>=181){
			result =  "6";
		}
		return result;
	}
	
	/**
	 * Reverses convertHeight2Id by taking a base inside the bucket plus a random offset. For
	 * example "4" gives 172 plus the offset. An id outside "1" to "6" returns "172" unchanged.
	 */
	public String convertId2Height(String id){
		String strnum = "172";
		if(id.equals("1")){
			strnum = generateRadomHeight(156) ;
		}else if(id.equals("2")){
			strnum = generateRadomHeight(162) ;
		}else if(id.equals("3")){
			strnum = generateRadomHeight(167) ;
		}else if(id.equals("4")){
			strnum = generateRadomHeight(172) ;
		}else if(id.equals("5")){
			strnum = generateRadomHeight(177);
		}else if(id.equals("6")){
			strnum = generateRadomHeight(182);
		}
		return strnum;
	}
	
	private String generateRadomHeight(int num){
		// The offset is whatever Tools.getRandomInt(1, 3) yields, so repeated calls for one id can
		// return different heights.
		int add = Tools.getRandomInt(1, 3);
		return ""+(num+add);		
	}

	// 体重
	private List<IdNamePair> weight;

	/**
	 * 体重,0-199斤的数字文本
	 * @return
	 */
	
	public ArrayList<IdNamePair> getWeight() {
		// Built in code rather than from the asset: 200 entries with ids "0" to "199", names
		// carrying the 斤 suffix, and each index equal to its id.
		if (weight == null) {
			weight = new ArrayList<IdNamePair>();
			for(int i=0;i<200;i++){
				IdNamePair item = new IdNamePair();
				item.setId(""+i);
				item.setName(""+i+"斤");
				weight.add(item);
			}
			addIndex(weight);
		}
		return (ArrayList<IdNamePair>) weight;
	}

	// 职业
	private List<IdNamePair> work;

	/**
	 * 职业
	 * @return
	 */
	public ArrayList<IdNamePair> getWork() {
		// Same lazy pattern as getHeight: a null field triggers the full initKvs pass.
		if (work == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) work;
	}

	// 年龄
	private List<IdNamePair> age;

	/**
	 * 年龄
	 * @return
	 */
	public ArrayList<IdNamePair> getAge() {
		if (age == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) age;
	}

	// 收入
	private List<IdNamePair> shouru;

	/**
	 * 收入
	 * @return
	 */
	public ArrayList<IdNamePair> getShouru() {
		if (shouru == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) shouru;
	}

	// 征友收入
	private List<IdNamePair> zhengyou_shouru;

	/**
	 * 征友收入
	 * @return
	 */
	public ArrayList<IdNamePair> getZhengYouShouru() {
		if (zhengyou_shouru == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) zhengyou_shouru;
	}

	// 学历
	private List<IdNamePair> xueli;

	/**
	 * 学历
	 * @return
	 */
	public ArrayList<IdNamePair> getXueli() {
		if (xueli == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) xueli;
	}

	// 征友学历
	private List<IdNamePair> zhengyou_xueli;

	/**
	 * 征友学历
	 * @return
	 */
	public ArrayList<IdNamePair> getZhengYouXueli() {
		if (zhengyou_xueli == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) zhengyou_xueli;
	}

	// 血型
	private List<IdNamePair> xuexing;

	/**
	 * 血型
	 * @return
	 */
	public ArrayList<IdNamePair> getXuexing() {
		if (xuexing == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) xuexing;
	}

	// 魅力部位
	private List<IdNamePair> meilibuwei;

	/**
	 * 魅力部位
	 * @return
	 */
	public ArrayList<IdNamePair> getMeilibuwei() {
		if (meilibuwei == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) meilibuwei;
	}

	// 房子
	private List<IdNamePair> house;

	/**
	 * 房子
	 * @return
	 */
	public ArrayList<IdNamePair> getHouse() {
		if (house == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) house;
	}

	// 异地恋
	private List<IdNamePair> yidilian;

	/**
	 * 异地恋
	 * @return
	 */
	public ArrayList<IdNamePair> getYiDiLian() {
		if (yidilian == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) yidilian;
	}

	// 是否有过婚前性行为
	private List<IdNamePair> premaritalSex;
	/**
	 * 是否有过婚前性行为
	 * @return
	 */
	public ArrayList<IdNamePair> getPremaritalSex() {
		if (premaritalSex == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) premaritalSex;
	}
	
	// 与父母同住
	private List<IdNamePair> parentsLiveWith;
	/**
	 * 与父母同住
	 * @return
	 */
	public ArrayList<IdNamePair> getParentsLiveWith() {
		if (parentsLiveWith == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) parentsLiveWith;
	}
	
	//育儿状况
	private List<IdNamePair> childStatus;
	/**
	 * 育儿状况
	 * @return
	 */
	public ArrayList<IdNamePair> getChildStatus() {
		if (childStatus == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) childStatus;
	}

	// 性取向
	private List<IdNamePair> like_sex;

	/**
	 * 性取向
	 * @return
	 */
	public ArrayList<IdNamePair> getLike_sex() {
		if (like_sex == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) like_sex;
	}
	
	//用户相反的性取向
	 private List<IdNamePair> like_sex_opposite;
	 public ArrayList<IdNamePair> getLike_sex_opposite() {
			// Filled by initKvs_opposite rather than initKvs.
			if (like_sex_opposite == null) {
				initKvs_opposite();
			}
			return (ArrayList<IdNamePair>) like_sex_opposite;
	}

	// 婚姻
	private List<IdNamePair> hunyin;

	/**
	 *婚姻
	 * @return
	 */
	public ArrayList<IdNamePair> getHunyin() {
		if (hunyin == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) hunyin;
	}

	// 兴趣
	private List<IdNamePair> interset;
    /**
	 * 兴趣爱好
	 * @return
	 */
	public ArrayList<IdNamePair> getInterset() {
		if (interset == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) interset;
	}

	// 性格
	private List<IdNamePair> character;
	/**
	 * 性格
	 * @return
	 */
	public ArrayList<IdNamePair> getCharacter() {
		if (character == null) {
			initKvs();
		}
		return (ArrayList<IdNamePair>) character;
	}
   //用户相反的性格
	private List<IdNamePair>character_opposite;
	public ArrayList<IdNamePair> getCharacter_opposite() {
		if (character_opposite == null) {
			initKvs_opposite();
		}
		return (ArrayList<IdNamePair>) character_opposite;
	}

	/**
	 * Linear search by id. It returns 0 for a null list, an empty id or no match, which cannot be
	 * told apart from a match on the first entry.
	 */
	private int getKvsIndex(List<IdNamePair> array, String id) {
		int index = 0;
		if (array != null) {
			if (!StringUtils.isEmpty(id)) {
				for (IdNamePair line : array) {
					if (line.getId().equals(id)) {
						index = line.getIndex();
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Any id that is not a String, including null, gives index 0.
	 */
	public int getKvsIndex(List<IdNamePair> array, Object id) {
		if (id instanceof String) {
			return getKvsIndex(array, (String) id);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the name of the first entry whose id matches, or "" for a null list, an empty id or
	 * no match.
	 */
	private String getKvsName(List<IdNamePair> array, String id) {
		if (array != null) {
			if (!StringUtils.isEmpty(id)) {
				for (IdNamePair line : array) {
					if (line.getId().equals(id)) {
						return line.getName();
					}
				}
			}
		}
		return "";
	}

	public String getKvsName(List<IdNamePair> array, Object id) {
		if (id instanceof String) {
			return getKvsName(array, (String) id);
		} else {
			return "";
		}
	}

	/**
	 * Returns one name per id, in order, with "" for ids not found, so the result is as long as
	 * ids. A null ids gives an empty list.
	 */
	public List<String> getKvsNames(List<IdNamePair> array, List<String> ids) {
		List<String> names = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids) {
				names.add(getKvsName(array, id));
			}
		}
		return names;
	}

	// 地区

	private JSONArray provinceJsons;

	/**
	 * Parsed once and kept. If parsing fails the field stays null, so the next call tries again.
	 */
	private void initDiqu() {
		if (provinceJsons == null) {
			String file = FileUtils.getFromAssets(mContext, "area.txt", false);
			try {
				provinceJsons = new JSONArray(file);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private ArrayList<IdNamePair> provinces;

	/**
	 * Cached once non-null. If parsing throws, the empty list created first stays cached, so later
	 * calls do not retry.
	 */
	public ArrayList<IdNamePair> getProvinces() {
		if (provinces == null) {
			initDiqu();
			provinces = new ArrayList<IdNamePair>();
			try {
				if (provinceJsons != null) {
					provinces = parseIdNamePairs(provinceJsons,
							IdNamePair.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return provinces;
	}

	/**
	 * Not cached: each call looks up the province again and rebuilds its cityList. An unknown
	 * province id gives an empty list.
	 */
	public ArrayList<IdNamePair> getCitys(String provinceId) {
		initDiqu();
		ArrayList<IdNamePair> citys = new ArrayList<IdNamePair>();
		try {
			JSONArray cityJsons = parseDiquList(provinceJsons, provinceId,
					"cityList");
			if (cityJsons != null) {
				citys = parseIdNamePairs(cityJsons, IdNamePair.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return citys;
	}

	/**
	 * Two-level lookup: the province's cityList, then that city's areaList. A miss at either level
	 * gives an empty list.
	 */
	public ArrayList<IdNamePair> getAreas(String provinceId, String cityId) {
		initDiqu();
		ArrayList<IdNamePair> areas = new ArrayList<IdNamePair>();
		try {
			JSONArray cityJsons = parseDiquList(provinceJsons, provinceId,
					"cityList");
			if (cityJsons != null) {
				JSONArray areaJsons = parseDiquList(cityJsons, cityId, "areaList");
				if(areaJsons!=null){
					areas = parseIdNamePairs(areaJsons, IdNamePair.class);
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return areas;
	}

	/**
	 * Creates each element by reflection and fills it as an IdNamePair, so clazz must be
	 * IdNamePair or a subclass. Each element's index is its array position.
	 */
	private <T> ArrayList<T> parseIdNamePairs(JSONArray jsonObjs, Class<T> clazz)
			throws JSONException, InstantiationException, IllegalAccessException {
		int len = jsonObjs.length();
		ArrayList<T> models = new ArrayList<T>();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObj = jsonObjs.optJSONObject(i);
			T model = clazz.newInstance();
			parseIdNamePair((IdNamePair) model, jsonObj, i);
			models.add(model);
		}
		return models;
	}

	/**
	 * Returns the array under key from the first object whose "id" equals the given id, or null
	 * when none matches. getString throws if an object has no "id".
	 */
	private JSONArray parseDiquList(JSONArray jsonObjs, String provinceId,
			String key) throws JSONException {
		int len = jsonObjs.length();
		JSONArray jsons = null;
		for (int i = 0; i < len; i++) {
			JSONObject jsonObj = jsonObjs.optJSONObject(i);
			if (provinceId.equals(jsonObj.getString("id"))) {
				jsons = jsonObj.getJSONArray(key);
				break;
			}
		}
		return jsons;
	}

	/**
	 * Both "id" and "name" are required; a missing one throws JSONException, which aborts the
	 * whole list in the caller.
	 */
	private void parseIdNamePair(IdNamePair model, JSONObject jsonObj, int i)
			throws JSONException {
		model.setId(jsonObj.getString("id"));
		model.setName(jsonObj.getString("name"));
		model.setIndex(i);
	}

}
