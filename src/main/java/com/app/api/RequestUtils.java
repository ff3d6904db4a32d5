/*
 * Turns the app's request arguments and model objects into the bodies sent to the server. Most
 * builders return an org.json JSONObject; the upload builders return HttpRequestParams, which can
 * also carry a file stream. Every builder is static and keeps no state. Nested parts (areas,
 * search conditions, profile edits, reply and push settings) come from smaller helpers that the
 * outer builders call and place under a fixed key. Hand-built objects catch JSONException, print
 * it and return the keys already put. The Gson-based builders serialize a whole request model and
 * return null when the result does not parse into an object.
 */
package com.app.api;

import com.app.model.Area;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.Condition;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMsgListRequest;
import com.app.model.GetMsgQARequest;
import com.app.model.LocationInfo;
import com.app.model.MatcherInfo;
import com.app.model.ModifyInfo;
import com.app.model.PlatformInfo;
import com.app.model.PushConfig;
import com.app.model.ReplyConfig;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.SendAnwersRequest;
import com.app.model.SendHNAnwersRequest;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetMsgFilterRequest;
import com.app.model.UploadVoiceRequest;
import com.app.model.Voice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.util.net.HttpRequestParams;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils
{
    
    /**
     * 解析用户机型参数
     * 
     * @param platformInfo
     * @return
     */
    public static JSONObject platformInfoRequest(PlatformInfo platformInfo)
    {
        // A null platformInfo yields an empty object rather than null, so a caller can embed the
        // result without checking. The keys are literals, so a JSONException can only come from a
        // value org.json rejects, such as a non-finite number. In that case the keys put before
        // the failing one stay in the returned object.
        JSONObject data = new JSONObject();
        if (null != platformInfo)
        {
            try
            {
                // org.json removes a key whose value is null, so any getter here that returns null
                // leaves its field absent rather than sent as null.
                data.put("version", platformInfo.getVersion());
                data.put("fid", platformInfo.getFid());
                data.put("platform", platformInfo.getPlatform());
                data.put("product", platformInfo.getProduct());
                data.put("phonetype", platformInfo.getPhonetype());
                data.put("pid", platformInfo.getPid());
                data.put("w", platformInfo.getW());
                data.put("h", platformInfo.getH());
                data.put("systemVersion", platformInfo.getSystemVersion());
                data.put("netType", platformInfo.getNetType());
                data.put("imsi", platformInfo.getImsi());
                data.put("mobileIP", platformInfo.getMobileIP());
                data.put("buildVersion", platformInfo.getBuildVersion());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 注册请求接口
     * 
     * @param account
     * @param password
     * @param age
     * @param gender
     * @param centerNumber
     * @return
     */
    public static JSONObject registerRequest(String account, String password, String age, int gender, String centerNumber)
    {
        // gender is sent as a JSON number, while age and centerNumber are strings passed through
        // unchanged, so their format is whatever the caller supplies. A null string argument drops
        // its key.
        JSONObject data = new JSONObject();
        try
        {
            data.put("account", account);
            data.put("password", password);
            data.put("age", age);
            data.put("gender", gender);
            data.put("centerNumber", centerNumber);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 解析用户登录参数
     * 
     * @param account
     * @param password
     * @param loginType
     * @return
     */
    public static JSONObject loginRequest(String account, String password, int loginType)
    {
        // loginType goes out as a plain number. Nothing here checks which values it may take.
        JSONObject data = new JSONObject();
        try
        {
            data.put("account", account);
            data.put("password", password);
            data.put("loginType", loginType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取用户信息参数
     * 
     * @param memberId
     * @return
     */
    public static JSONObject getMemberInfoRequest(String memberId)
    {
        // Builds the single-key body {"memberId": ...}. The same shape is produced by several
        // builders below, such as the follow, blacklist, paying-member and check-in requests.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 打招呼请求
     * 
     * @param memberId
     * @param sayHelloType
     * @param qIndex
     * @return
     */
    public static JSONObject sayHelloRequest(String memberId, int sayHelloType, int qIndex)
    {
        // All three keys are always sent, whatever the greeting type, and qIndex is sent as given
        // even when it is zero.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("sayHelloType", sayHelloType);
            data.put("qIndex", qIndex);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取缘分请求
     * 
     * @param area
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getYuanfenRequest(Area area, int pageNum, int pageSize)
    {
        // The area always goes through areaRequest, so a null area arrives as "area": {} and the
        // key is never missing. pageNum and pageSize are copied unchecked, so zero or negative
        // values reach the server as they are.
        JSONObject data = new JSONObject();
        try
        {
            data.put("area", areaRequest(area));
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 区域解析
     * 
     * @param area
     * @return
     */
    public static JSONObject areaRequest(Area area)
    {
        // Shared by the yuanfen, condition, profile and matcher builders. For each of province,
        // city and area it sends both the id and the name, and a null area gives an empty object.
        JSONObject data = new JSONObject();
        if (null != area)
        {
            try
            {
                data.put("provinceId", area.getProvinceId());
                data.put("provinceName", area.getProvinceName());
                data.put("cityId", area.getCityId());
                data.put("cityName", area.getCityName());
                data.put("areaId", area.getAreaId());
                data.put("areaName", area.getAreaName());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 上传图片请求
     * 
     * @param memberId
     * @param uploadType
     * @param imageName
     * @param imageSuffix
     * @param imageSize
     * @param image
     * @return
     */
    public static HttpRequestParams uploadImageRequest(String memberId, int uploadType, String imageName, String imageSuffix, long imageSize, InputStream image)
    {
        // Numeric arguments are turned into text before being put. For example, uploadType 2
        // becomes "2" and imageSize 20480 becomes "20480".
        HttpRequestParams data = new HttpRequestParams();
        data.put("memberId", memberId);
        data.put("uploadType", String.valueOf(uploadType));
        data.put("imageName", imageName);
        data.put("imageSuffix", imageSuffix);
        data.put("imageSize", String.valueOf(imageSize));
        // The stream is handed over as it is. Nothing in this method reads, rewinds or closes
        // image, so its position and lifetime stay the caller's concern.
        data.put("image", image);
        return data;
    }
    
    /**
     * 上传音频文件请求
     * 
     * @param memberId
     * @param audioTime
     * @param audioName
     * @param audioSuffix
     * @param audioSize
     * @param audio
     * @return
     */
    public static HttpRequestParams uploadAudioRequest(String memberId, String audioTime, String audioName, String audioSuffix, long audioSize, InputStream audio)
    {
        // audioTime is already a string and passes through unchanged. Only audioSize is converted,
        // for example 4096 becomes "4096".
        HttpRequestParams data = new HttpRequestParams();
        data.put("memberId", memberId);
        data.put("audioTime", audioTime);
        data.put("audioName", audioName);
        data.put("audioSuffix", audioSuffix);
        data.put("audioSize", String.valueOf(audioSize));
        // As with the image upload, this method neither reads nor closes the audio stream.
        data.put("audio", audio);
        return data;
    }
    
    /**
     * 取好友聊天消息内容的请求参数解析
     * 
     * @param memberId
     * @param lastMsgId
     * @return
     */
    public static JSONObject getMessageListRequest(String memberId, String lastMsgId)
    {
        // A null lastMsgId removes the key, so the body then carries only memberId.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("lastMsgId", lastMsgId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取邮箱列表信息
     * 
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getMessageBoxListRequest(int pageNum, int pageSize)
    {
        // This body holds paging values only and no member id. The values are copied without range
        // checks.
        JSONObject data = new JSONObject();
        try
        {
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 关注
     * 
     * @param memberId
     * @return
     */
    public static JSONObject followRequest(String memberId)
    {
        // Same one-key shape as the member-info body. Only the endpoint the caller posts it to
        // makes it a follow.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 拉黑
     * 
     * @param memberId
     * @return
     */
    public static JSONObject dragBlackListRequest(String memberId)
    {
        // Same one-key memberId body as the follow request.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 取推荐列表
     * 
     * @param condition
     * @param type
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getRecommendRequest(Condition condition, String type, int pageNum, int pageSize)
    {
        // The condition is built through areaCondition, which itself nests areaRequest. The area
        // therefore ends up two levels deep, as in {"condition": {"area": {...}, "minAge": ...},
        // "type": ..., ...}.
        JSONObject data = new JSONObject();
        try
        {
            data.put("condition", areaCondition(condition));
            data.put("type", type);
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 查询条件
     * 
     * @param condition
     * @return
     */
    public static JSONObject areaCondition(Condition condition)
    {
        // A null condition gives "condition": {}. A condition whose area is null still gets
        // "area": {} from areaRequest. Nothing checks that minAge is not above maxAge or that
        // minHeight is not above maxHeight.
        JSONObject data = new JSONObject();
        if (null != condition)
        {
            try
            {
                data.put("area", areaRequest(condition.getArea()));
                data.put("minAge", condition.getMinAge());
                data.put("maxAge", condition.getMaxAge());
                data.put("minHeight", condition.getMinHeight());
                data.put("maxHeight", condition.getMaxHeight());
                data.put("incomeId", condition.getIncomeId());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 发送消息
     * 
     * @param memberId
     * @param content
     * @param messageBoxId
     * @return
     */
    public static JSONObject sendMessageRequest(String memberId, String content, String messageBoxId)
    {
        // memberId and messageBoxId are put before the content step, so they are present even if
        // encoding falls back.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("messageBoxId", messageBoxId);
            try
            {
                // URL-encoding with UTF-8 turns spaces into "+" and each non-ASCII character into
                // %XX escapes of its UTF-8 bytes. For example, "hi there" becomes "hi+there", so
                // the content key holds the encoded text, not the raw message.
                content = URLEncoder.encode(content, "UTF-8");
                data.put("content", content);
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, so this fallback, which
                // puts the unencoded text, is not expected to run.
                data.put("content", content);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取最新内容
     * 
     * @param memberId
     * @param time
     * @param messageBoxId
     * @param isOnline
     * @return
     */
    public static JSONObject getNewMessageRequest(String memberId, String time, String messageBoxId, boolean isOnline)
    {
        // isOnline is sent as a JSON boolean, and time is sent as the string the caller passes.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("time", time);
            data.put("messageBoxId", messageBoxId);
            data.put("isOnline", isOnline);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 上传个人资料
     * 
     * @param memberId
     * @param modifyInfo
     * @return
     */
    public static JSONObject uploadMyInfoRequest(String memberId, ModifyInfo modifyInfo)
    {
        // The profile changes are nested under "modifyInfo" by modifyInfoRequest. A null
        // modifyInfo gives an empty object there rather than a missing key.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("modifyInfo", modifyInfoRequest(modifyInfo));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 修改资料
     * 
     * @param modifyInfo
     * @return
     */
    public static JSONObject modifyInfoRequest(ModifyInfo modifyInfo)
    {
        // Copies the profile field by field, so a field added to ModifyInfo is not sent until a
        // matching put is added here. The area is nested through areaRequest.
        JSONObject data = new JSONObject();
        if (null != modifyInfo)
        {
            try
            {
                data.put("monologue", modifyInfo.getMonologue());
                data.put("nickName", modifyInfo.getNickName());
                data.put("birthday", modifyInfo.getBirthday());
                data.put("diploma", modifyInfo.getDiploma());
                data.put("area", areaRequest(modifyInfo.getArea()));
                data.put("height", modifyInfo.getHeight());
                data.put("weight", modifyInfo.getWeight());
                data.put("bloodType", modifyInfo.getBloodType());
                data.put("income", modifyInfo.getIncome());
                data.put("work", modifyInfo.getWork());
                data.put("charm", modifyInfo.getCharm());
                data.put("houseStatus", modifyInfo.getHouseStatus());
                data.put("maritalStatus", modifyInfo.getMaritalStatus());
                data.put("iLikeType", modifyInfo.getiLikeType());
                // Each list is converted with new JSONArray(list), one array entry per element. A
                // null list leaves the key out, while an empty list sends [].
                if (null != modifyInfo.getListHobby())
                {
                    data.put("listHobby", new JSONArray(modifyInfo.getListHobby()));
                }
                if (null != modifyInfo.getListDisposition())
                {
                    data.put("listDisposition", new JSONArray(modifyInfo.getListDisposition()));
                }
                
                data.put("mobile", modifyInfo.getMobile());
                data.put("yiDiLian", modifyInfo.getYiDiLian());
                data.put("premaritalSex", modifyInfo.getPremaritalSex());
                data.put("parentsLiveWith", modifyInfo.getParentsLiveWith());
                data.put("childStatus", modifyInfo.getChildStatus());
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 上传配对意向
     * 
     * @param matcherInfo
     * @return
     */
    public static JSONObject matcherInfoRequest(MatcherInfo matcherInfo)
    {
        // Only the area is nested; age, height, minimum diploma and income are flat values. A null
        // matcherInfo gives an empty object.
        JSONObject data = new JSONObject();
        if (null != matcherInfo)
        {
            try
            {
                data.put("area", areaRequest(matcherInfo.getArea()));
                data.put("age", matcherInfo.getAge());
                data.put("height", matcherInfo.getHeight());
                data.put("minimumDiploma", matcherInfo.getMinimumDiploma());
                data.put("income", matcherInfo.getIncome());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 是否是付费会员
     * 
     * @param memberId
     * @return
     */
    public static JSONObject isPayingMemberRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取关注列表
     * 
     * @param memberId
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getFollowListRequest(String memberId, int pageNum, int pageSize)
    {
        // Member id plus paging values, all copied unchecked.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 修改密码请求
     * 
     * @param memberId
     * @param password
     * @param newPassword
     * @return
     */
    public static JSONObject modifyPasswordRequest(String memberId, String password, String newPassword)
    {
        // The old and new passwords travel in the same body. Nothing here checks that they differ
        // or that either is non-empty.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("password", password);
            data.put("newPassword", newPassword);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 自动回复
     * 
     * @param memberId
     * @param replyConfig
     * @return
     */
    public static JSONObject autoReplyRequest(String memberId, ReplyConfig replyConfig)
    {
        // The reply settings are nested under "replyConfig" through replyConfigRequest.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("replyConfig", replyConfigRequest(replyConfig));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 自动回复配置
     * 
     * @param replyConfig
     * @return
     */
    public static JSONObject replyConfigRequest(ReplyConfig replyConfig)
    {
        // Only the type field of ReplyConfig is copied. A null config gives an empty object.
        JSONObject data = new JSONObject();
        if (null != replyConfig)
        {
            try
            {
                data.put("type", replyConfig.getType());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 索要图片
     * 
     * @param memberId
     * @return
     */
    public static JSONObject askForPhotosRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 推送设置
     * 
     * @param memberId
     * @param pushConfig
     * @return
     */
    public static JSONObject pushSetRequest(String memberId, PushConfig pushConfig)
    {
        // The push settings are nested under "pushConfig" through pushConfigRequest. A null config
        // arrives as an empty object.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("pushConfig", pushConfigRequest(pushConfig));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 推送设置
     * 
     * @param pushSet
     * @return
     */
    public static JSONObject pushConfigRequest(PushConfig pushSet)
    {
        // isOpen is sent as a boolean. startTime and endTime are copied as they are, with no check
        // that the start comes before the end.
        JSONObject data = new JSONObject();
        if (null != pushSet)
        {
            try
            {
                data.put("isOpen", pushSet.isOpen());
                data.put("startTime", pushSet.getStartTime());
                data.put("endTime", pushSet.getEndTime());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 获取配置信息
     * 
     * @param memberId
     * @return
     */
    public static JSONObject getConfigInfoRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 微信提取
     * 
     * @param localMsgId
     * @param isAll
     * @return
     */
    public static JSONObject getWeiXinMessageRequest(String localMsgId, boolean isAll)
    {
        // isAll is sent as a JSON boolean next to localMsgId. A null localMsgId removes that key.
        JSONObject data = new JSONObject();
        try
        {
            data.put("localMsgId", localMsgId);
            data.put("isAll", isAll);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 签到
     * 
     * @param memberId
     * @return
     */
    public static JSONObject checkInRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取奖励
     * 
     * @param memberId
     * @param taskType
     * @return
     */
    public static JSONObject getRewardsRequest(String memberId, int taskType)
    {
        // taskType is sent as a plain number next to memberId.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("taskType", taskType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取通知信息
     * 
     * @param memberId
     * @param time
     * @param messageBoxId
     * @return
     */
    public static JSONObject getNotificationRequest(String memberId, String time, String messageBoxId)
    {
        // Same time and message-box pair as the new-message request, without the isOnline flag.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
            data.put("time", time);
            data.put("messageBoxId", messageBoxId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 批量打招呼
     * 
     * @param memberIds
     * @return
     */
    public static JSONObject sayHellosRequest(List<String> memberIds)
    {
        // A null list yields an empty object with no memberIds key, and an empty list sends
        // "memberIds": []. Duplicate ids are passed along as they are.
        JSONObject data = new JSONObject();
        if (null != memberIds)
        {
            try
            {
                data.put("memberIds", new JSONArray(memberIds));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * 删除图片
     * 
     * @param photoId
     * @return
     */
    public static JSONObject deletePhotoRequest(String photoId)
    {
        // One-key photoId body, identical in shape to the set-icon body, so nothing in the body
        // tells the two apart.
        JSONObject data = new JSONObject();
        try
        {
            data.put("photoId", photoId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置头像
     * 
     * @param photoId
     * @return
     */
    public static JSONObject setUserIconRequest(String photoId)
    {
        // Same photoId body as the delete request.
        JSONObject data = new JSONObject();
        try
        {
            data.put("photoId", photoId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置名称
     * 
     * @param nickName
     * @param type
     * @return
     */
    public static JSONObject setNickNameRequest(String nickName, int type)
    {
        // type is sent as a number next to the nickname.
        JSONObject data = new JSONObject();
        try
        {
            data.put("nickName", nickName);
            data.put("type", type);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置独白
     * 
     * @param monologue
     * @return
     */
    public static JSONObject setMonologueRequest(String monologue)
    {
        // One-key body. A null monologue leaves the object empty.
        JSONObject data = new JSONObject();
        try
        {
            data.put("monologue", monologue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 看过我的人
     * 
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getSeeMeListRequest(int pageNum, int pageSize)
    {
        // Paging values only, copied unchecked.
        JSONObject data = new JSONObject();
        try
        {
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取顶部菜单
     * 
     * @param time
     * @param messageBoxId
     * @return
     */
    public static JSONObject getHeadMenuRequest(String time, String messageBoxId)
    {
        // No member id here, only the time and the message box id.
        JSONObject data = new JSONObject();
        try
        {
            data.put("time", time);
            data.put("messageBoxId", messageBoxId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 记录用户信息
     * 
     * @param memberId
     * @return
     */
    public static JSONObject recordUserInfoRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 上报信息
     * 
     * @param name
     * @param requestInfo
     * @param responseInfo
     * @param exception
     * @return
     */
    public static JSONObject uploadExceptionRequest(String name, String requestInfo, String responseInfo, String exception)
    {
        // All four report fields are plain strings. Any null among them simply drops its key, so a
        // partial report still builds.
        JSONObject data = new JSONObject();
        try
        {
            data.put("name", name);
            data.put("requestInfo", requestInfo);
            data.put("responseInfo", responseInfo);
            data.put("exception", exception);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取精品推荐
     * 
     * @param type
     * @return
     */
    public static JSONObject getRecommendDataRequest(int type)
    {
        // type is sent as a plain number.
        JSONObject data = new JSONObject();
        try
        {
            data.put("type", type);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 上传定位
     * 
     * @param locationInfo
     * @return
     */
    public static JSONObject uploadLocationRequest(LocationInfo locationInfo)
    {
        // data starts as null but is set on both the success and the failure path, so this method
        // never returns null.
        JSONObject data = null;
        try
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures LocationInfo as the declared type for
            // Gson. By default Gson leaves out fields whose value is null.
            String sGroupBean = gson.toJson(locationInfo, new TypeToken<LocationInfo>()
            {
            }.getType());
            // The wrapper text uses an unquoted key, which org.json's parser accepts. The result
            // is one key, "locationInfo", holding the parsed serialized object.
            data = new JSONObject("{" + "locationInfo" + ":" + sGroupBean + "}");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure falls back to an empty object, unlike the Gson-based builders further
            // down, which return null.
            data = new JSONObject();
        }
        return data;
    }
    
    /**
     * 取消关注
     * 
     * @param memberId
     * @return
     */
    public static JSONObject deleteFollowRequest(String memberId)
    {
        // One-key memberId body.
        JSONObject data = new JSONObject();
        try
        {
            data.put("memberId", memberId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取祝福列表
     * 
     * @param showLoveId
     * @return
     */
    public static JSONObject getBlessListRequest(long showLoveId)
    {
        // showLoveId is a long and is sent as a JSON number.
        JSONObject data = new JSONObject();
        try
        {
            data.put("showLoveId", showLoveId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 送祝福
     * 
     * @param showLoveId
     * @return
     */
    public static JSONObject sendBlessingRequest(long showLoveId)
    {
        // Same showLoveId body as the bless-list request.
        JSONObject data = new JSONObject();
        try
        {
            data.put("showLoveId", showLoveId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 获取秀恩爱列表
     * 
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getShowLoveListRequest(int pageNum, int pageSize)
    {
        // Paging values only, copied unchecked.
        JSONObject data = new JSONObject();
        try
        {
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置配对意向
     * 
     * @param memberId
     * @param matcherInfo
     * @return
     */
    public static JSONObject uploadMatcherInfoRequest(String memberId, MatcherInfo matcherInfo)
    {
        JSONObject data = new JSONObject();
        try
        {
            // The matcher preferences come from matcherInfoRequest, so a null matcherInfo arrives
            // as "matcherInfo": {}.
            data.put("matcherInfo", matcherInfoRequest(matcherInfo));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 批量打招呼任务
     * 
     * @param count
     * @return
     */
    public static JSONObject taskSayHelloRequest(int count)
    {
        // count is sent as given, with no lower or upper bound applied.
        JSONObject data = new JSONObject();
        try
        {
            data.put("count", count);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 上报token标识
     * 
     * @param token
     * @return
     */
    public static JSONObject tokenRequest(String token)
    {
        // One-key token body. A null token leaves the object empty.
        JSONObject data = new JSONObject();
        try
        {
            data.put("token", token);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 上报收到消息
     * 
     * @param type
     * @param memberId
     * @param analysis
     * @return
     */
    public static JSONObject recordPushRequest(int type, String memberId, int analysis)
    {
        // type and analysis are sent as numbers around the member id.
        JSONObject data = new JSONObject();
        try
        {
            data.put("type", type);
            data.put("memberId", memberId);
            data.put("analysis", analysis);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 腾讯码
     * 
     * @param mid
     * @return
     */
    public static JSONObject tencentMidRequest(String mid)
    {
        // One-key body under "mid".
        JSONObject request = new JSONObject();
        try
        {
            request.put("mid", mid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }
    
    /**
     * 发送回答请求
     * 
     * @param request
     * @return
     */
    public static JSONObject sendAnwersRequest(SendAnwersRequest request)
    {
        // Serializes the whole request model with Gson, then reparses the text into a JSONObject.
        // Keys follow Gson's naming of SendAnwersRequest's fields, and null fields are omitted by
        // default.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<SendAnwersRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            // If the text is not a JSON object, for example the text null that Gson produces for a
            // null request, this throws. The method then returns null, so callers must check the
            // result.
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 获取消息问题请求
     * 
     * @param request
     * @return
     */
    public static JSONObject getMessageQARequest(GetMessageQARequest request)
    {
        // Same serialize-and-reparse pattern. The key set is decided entirely by
        // GetMessageQARequest's fields, and the method returns null if parsing fails.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<GetMessageQARequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 发送消息回答请求
     * 
     * @param request
     * @return
     */
    public static JSONObject sendMsgAnwersRequest(SendMsgAnwersRequest request)
    {
        // Same Gson pattern for SendMsgAnwersRequest, with null returned on a parse failure.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<SendMsgAnwersRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 更多问题列表
     * 
     * @param request
     * @return
     */
    public static JSONObject getMoreMsgRequest(GetMoreMsgRequest request)
    {
        // Same Gson pattern for GetMoreMsgRequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<GetMoreMsgRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 回复自我介绍
     * 
     * @param request
     * @return
     */
    public static JSONObject getReplyIntroduceSelfRequest(ReplyIntroduceSelfRequest request)
    {
        // Same Gson pattern for ReplyIntroduceSelfRequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<ReplyIntroduceSelfRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 发送回答请求
     * 
     * @param request
     * @return
     */
    public static JSONObject sendHnAnswerRequest(SendHNAnwersRequest request)
    {
        // Same Gson pattern for SendHNAnwersRequest, returning null when the text does not parse
        // into an object.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<SendHNAnwersRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 设置打招呼 template
     * 
     * @param helloTemplate
     * @return
     */
    public static JSONObject setHelloTemplateRequest(String helloTemplate)
    {
        // One-key body. A null template leaves the object empty.
        JSONObject data = new JSONObject();
        try
        {
            data.put("helloTemplate", helloTemplate);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置略过信息
     * 
     * @param request
     * @return
     */
    public static JSONObject setAvoidInfoRequest(SetAvoidInfoRequest request)
    {
        // Same Gson pattern for SetAvoidInfoRequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<SetAvoidInfoRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 检查用户关系
     * 
     * @param request
     * @return
     */
    public static JSONObject getCheckUserRelationshipRequest(CheckUserRelationshipRequest request)
    {
        // Same Gson pattern for CheckUserRelationshipRequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<CheckUserRelationshipRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 获取消息问答列表
     * 
     * @param request
     * @return
     */
    public static JSONObject getMsgQaRequest(GetMsgQARequest request)
    {
        // Same Gson pattern for GetMsgQARequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<GetMsgQARequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 获取消息列表
     * 
     * @param request
     * @return
     */
    public static JSONObject getMsgListRequest(GetMsgListRequest request)
    {
        // Same Gson pattern for GetMsgListRequest.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<GetMsgListRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 退订任务
     * 
     * @param name
     * @param account
     * @return
     */
    public static JSONObject taskHNUnsubscribeRequest(String name, String account)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("count", name);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 设置消息过滤信息
     * 
     * @param request
     * @return
     */
    public static JSONObject setMsgFilter(SetMsgFilterRequest request)
    {
        // Same Gson pattern for SetMsgFilterRequest, with null returned if the serialized text
        // cannot be parsed.
        Gson gson = new Gson();
        String r = gson.toJson(request, new TypeToken<SetMsgFilterRequest>()
        {
        }.getType());
        JSONObject object = null;
        try
        {
            object = new JSONObject(r);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 发送语音消息
     * 
     * @return httpParams
     */
    public static HttpRequestParams sendVoiceMsgRequest(SendVoiceMsgRequest request)
    {
        // request and its voice are dereferenced directly, so both must be non-null. The voice
        // getters go straight into put without the String.valueOf step used by the image and audio
        // uploads.
        HttpRequestParams data = new HttpRequestParams();
        Voice voice = request.getVoice();
        data.put("memberId", request.getMemberId());
        data.put("msgId", request.getMsgId());
        data.put("playTime", voice.getPlayTime());
        data.put("fileType", voice.getFileType());
        data.put("fileSize", voice.getFileSize());
        data.put("file", voice.getFile());
        data.put("fileName", voice.getFileName());
        return data;
    }
    
    /**
     * 上传语音
     * 
     * @return httpParams
     */
    public static HttpRequestParams uploadVoiceRequest(UploadVoiceRequest request)
    {
        // Takes the same voice fields as the voice-message request but without memberId, msgId or
        // fileName. The request and its voice must likewise be non-null.
        HttpRequestParams data = new HttpRequestParams();
        Voice voice = request.getVoice();
        data.put("playTime", voice.getPlayTime());
        data.put("fileType", voice.getFileType());
        data.put("fileSize", voice.getFileSize());
        data.put("file", voice.getFile());
        return data;
    }
    
}
