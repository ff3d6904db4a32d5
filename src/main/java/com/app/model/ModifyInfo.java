/*
 * Collects the editable profile fields of a user into one Serializable object, either copied from
 * a Member or passed in one by one. The Member-based constructor takes most fields straight from
 * the member but turns the height into an id through the YYDataPool instance for the given
 * Context. The long constructor takes every field but birthday, which stays null there; the
 * no-argument one leaves every field null for setter use. Lists and other objects are shared by
 * reference with their source, not copied.
 */
package com.app.model;

import android.content.Context;

import com.app.business.YYDataPool;

import java.io.Serializable;
import java.util.List;

public class ModifyInfo implements Serializable {

    /**
     * Stream version for Java serialization; changing it makes earlier serialized ModifyInfo
     * objects fail to load.
     */
    private static final long serialVersionUID = 5069248397319616520L;
    private String monologue;
    private String nickName;
    private String birthday;
    private String diploma;
    /**
     * The Area object is shared, not copied, with the member or caller that supplied it.
     */
    private Area area;
    /**
     * Holds whatever the constructor or setter gives: from a Member it is the id returned by
     * convertHeight2Id, not the member's own height value.
     */
    private String height;
    private String weight;
    private String bloodType;
    private String income;
    private String work;
    private String charm;
    private String houseStatus;
    private MatcherInfo matcherInfo;
    private String iLikeType;
    private String maritalStatus;
    /**
     * Declared as List; the Member constructor stores the member's ArrayList itself, so changes to
     * one show in the other.
     */
    private List<String> listHobby;
    private List<String> listDisposition;
    /**
     * The Member constructor never sets this, so it stays null there; only the long constructor
     * and setMobile fill it.
     */
    private String mobile;

    private String yiDiLian; // 异地恋
    private String premaritalSex; // 婚前性行为
    private String parentsLiveWith; // 父母同住
    private String childStatus;

    /**
     * Every line dereferences myself, so it must be non-null, and mContext must be usable by
     * YYDataPool.getInstance.
     */
    public ModifyInfo(Context mContext, Member myself) {
        this.monologue = myself.getMonologue();
        this.nickName = myself.getNickName();
        this.birthday = myself.getBirthday();
        this.diploma = myself.getDiploma();
        this.area = myself.getArea();
        // Height is the only converted value: the member's height goes through convertHeight2Id,
        // so this field holds an id rather than the member's own height.
        this.height = YYDataPool.getInstance(mContext).convertHeight2Id(
                myself.getHeight());
        this.weight = myself.getWeight();
        this.bloodType = myself.getBloodType();
        this.income = myself.getIncome();
        this.work = myself.getWork();
        this.charm = myself.getCharm();
        this.houseStatus = myself.getHouseStatus();
        this.matcherInfo = myself.getMatcherInfo();
        this.iLikeType = myself.getiLikeType();
        this.maritalStatus = myself.getMaritalStatus();
        this.listHobby = myself.getListHobby();
        this.listDisposition = myself.getListDisposition();

        // These three and childStatus are copied like the fields above; mobile is not copied.
        this.yiDiLian = myself.getYiDiLian();
        this.premaritalSex = myself.getPremaritalSex();
        this.parentsLiveWith = myself.getParentsLiveWith();
        this.childStatus=myself.getChildStatus();
    }

    /**
     * Sets each field from its argument with no checks or conversion, so height here is stored as
     * passed and not run through convertHeight2Id. No birthday argument exists, so birthday stays
     * null unless setBirthday is called later.
     */
    public ModifyInfo(String monologue, String nickName, String diploma,
            Area area, String height, String weight, String bloodType,
            String income, String work, String charm, String houseStatus,
            MatcherInfo matcherInfo, String iLikeType, String maritalStatus,
            List<String> listHobby, List<String> listDisposition,
            String mobile, String yiDiLian, String premaritalSex,
            String parentsLiveWith,String childStatus) {
        this.monologue = monologue;
        this.nickName = nickName;
        this.diploma = diploma;
        this.area = area;
        this.height = height;
        this.weight = weight;
        this.bloodType = bloodType;
        this.income = income;
        this.work = work;
        this.charm = charm;
        this.houseStatus = houseStatus;
        this.matcherInfo = matcherInfo;
        this.iLikeType = iLikeType;
        this.maritalStatus = maritalStatus;
        this.listHobby = listHobby;
        this.listDisposition = listDisposition;
        this.mobile = mobile;

        this.yiDiLian = yiDiLian;
        this.premaritalSex = premaritalSex;
        this.parentsLiveWith = parentsLiveWith;
        this.childStatus=childStatus;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ModifyInfo() {
        super();
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getCharm() {
        return charm;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public String getHouseStatus() {
        return houseStatus;
    }

    public void setHouseStatus(String houseStatus) {
        this.houseStatus = houseStatus;
    }

    public MatcherInfo getMatcherInfo() {
        return matcherInfo;
    }

    public void setMatcherInfo(MatcherInfo matcherInfo) {
        this.matcherInfo = matcherInfo;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public List<String> getListHobby() {
        return listHobby;
    }

    public void setListHobby(List<String> listHobby) {
        this.listHobby = listHobby;
    }

    public List<String> getListDisposition() {
        return listDisposition;
    }

    public void setListDisposition(List<String> listDisposition) {
        this.listDisposition = listDisposition;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getiLikeType() {
        return iLikeType;
    }

    public void setiLikeType(String iLikeType) {
        this.iLikeType = iLikeType;
    }

    public String getYiDiLian() {
        return yiDiLian;
    }

    public void setYiDiLian(String yiDiLian) {
        this.yiDiLian = yiDiLian;
    }

    public String getPremaritalSex() {
        return premaritalSex;
    }

    public void setPremaritalSex(String premaritalSex) {
        this.premaritalSex = premaritalSex;
    }

    public String getParentsLiveWith() {
        return parentsLiveWith;
    }

    public void setParentsLiveWith(String parentsLiveWith) {
        this.parentsLiveWith = parentsLiveWith;
    }

    public String getChildStatus() {
        return childStatus;
    }

    public void setChildStatus(String childStatus) {
        this.childStatus = childStatus;
    }

    /**
     * Builds a bracketed field=value summary; monologue, nickName, matcherInfo and mobile are left
     * out, and area and the lists print through their own toString, with null ones shown as
     * "null".
     */
    @Override
    public String toString() {
        return "ModifyInfo [birthday=" + birthday + ", diploma=" + diploma
                + ", area=" + area + ", height=" + height + ", weight="
                + weight + ", bloodType=" + bloodType + ", income=" + income
                + ", work=" + work + ", charm=" + charm + ", houseStatus="
                + houseStatus + ", iLikeType=" + iLikeType
                + ", maritalStatus=" + maritalStatus + ", yiDiLian="
                + yiDiLian + ", listHobby=" + listHobby + ", premaritalSex="
                + premaritalSex + ", parentsLiveWith=" + parentsLiveWith
                + ", childStatus=" + childStatus
                + ", listDisposition=" + listDisposition + "]";
    }


}
