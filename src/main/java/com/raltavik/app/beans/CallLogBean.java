/*
 * Holds one call-log record as strings, with a getter and a setter for each field, and every field
 * starts as null. The display fields date and time are derived from dialTime by setDateFormat
 * rather than set directly, so dialTime must be set first and setDateFormat called again whenever
 * dialTime changes.
 */
package com.raltavik.app.beans;

import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;

public class CallLogBean {

	private String date;
	private String time;
	private String oppositeMoney;
	private String id;
	private String oppositeGuid;
	private String oppositeNickName;
	private String oppositeAvatar;
	private String gender;
	private String city;
	private String birthday;//出生年月
	private String cTime;
	private String dialTime;//拨打时间
	private String respondStatus;
	
	private String callWay;//拨号方式
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getOppositeMoney() {
		return oppositeMoney;
	}
	public void setOppositeMoney(String oppositeMoney) {
		this.oppositeMoney = oppositeMoney;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOppositeGuid() {
		return oppositeGuid;
	}
	public void setOppositeGuid(String oppositeGuid) {
		this.oppositeGuid = oppositeGuid;
	}
	public String getOppositeNickName() {
		return oppositeNickName;
	}
	public void setOppositeNickName(String oppositeNickName) {
		this.oppositeNickName = oppositeNickName;
	}
	public String getOppositeAvatar() {
		return oppositeAvatar;
	}
	public void setOppositeAvatar(String oppositeAvatar) {
		this.oppositeAvatar = oppositeAvatar;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCTime() {
		return cTime;
	}
	public void setCTime(String cTime) {
		this.cTime = cTime;
	}
	public String getDialTime() {
		return dialTime;
	}
	public void setDialTime(String dialTime) {
		this.dialTime = dialTime;
	}
	public String getRespondStatus() {
		return respondStatus;
	}
	public void setRespondStatus(String respondStatus) {
		this.respondStatus = respondStatus;
	}
	public String getCallWay() {
		return callWay;
	}
	public void setCallWay(String callWay) {
		this.callWay = callWay;
	}
	/**
	 * Reads dialTime as a long and divides it by 1000 with integer division. It passes the result
	 * to TimeUtils twice: once for a formatted string stored in date, and once with pattern HH:mm
	 * stored in time. For example, "90500" becomes 90 and the 500 remainder is dropped. Both
	 * fields are overwritten, so values set earlier through setDate or setTime are lost.
	 */
	public void setDateFormat() {
		date = TimeUtils.getFormatTimeString(StringUtils.stringToLong(getDialTime()) /1000L);
		time = TimeUtils.getDateByLong(StringUtils.stringToLong(getDialTime()) / 1000L, "HH:mm");
	}

}
