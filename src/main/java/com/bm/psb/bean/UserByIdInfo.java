/*
 * Holds one user's profile and counters as twenty public string fields, readable and writable
 * directly and through matching getters and setters. The constructor fills the first fourteen; the
 * six declared after fansCount stay null until assigned separately. toString prints all twenty in
 * declaration order, so anything that logs the object also records values such as userMobile.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class UserByIdInfo implements Serializable
{
	/**
	 * Fields are public and unvalidated, so any code may change them without going through the
	 * setters. The setters add no checks either.
	 */
	public String userId;
	public String nickName;
	public String userSex;
	public String userPhoto;
	public String userAddress;
	public String userBirth;
	public String userIsMember;
	/**
	 * Kept as text like every count and amount here. Callers convert it themselves, and a null or
	 * non-numeric value fails at that point, not when it is stored.
	 */
	public String userMoney;
	public String userDynamic;
	public String dynamicId;
	public String chatCount;
	public String dynamicCount;
	public String magazineCount;
	public String fansCount;
	
	public String isAttent;//是否关注登录用户1为已关注   0为未关注
	public String userTypeId;//用户类型 0为普通用户1为非普通用户
	public String userMobile;//用户手机号
	public String messageCount;//登录用户未读消息数
	
	/**
	 * Like the four fields above, these two are not constructor parameters and start null.
	 */
	public String singCollectCount;
	public String productCollectCount;
	
	
	
	
	
	
	
	/**
	 * String concatenation turns null fields into the text "null". A bean built by the constructor
	 * alone therefore shows "null" for the six later fields.
	 */
	@Override
	public String toString() {
		return "UserByIdInfo [userId=" + userId + ", nickName=" + nickName
				+ ", userSex=" + userSex + ", userPhoto=" + userPhoto
				+ ", userAddress=" + userAddress + ", userBirth=" + userBirth
				+ ", userIsMember=" + userIsMember + ", userMoney=" + userMoney
				+ ", userDynamic=" + userDynamic + ", dynamicId=" + dynamicId
				+ ", chatCount=" + chatCount + ", dynamicCount=" + dynamicCount
				+ ", magazineCount=" + magazineCount + ", fansCount="
				+ fansCount + ", isAttent=" + isAttent + ", userTypeId="
				+ userTypeId + ", userMobile=" + userMobile + ", messageCount="
				+ messageCount + ", singCollectCount=" + singCollectCount
				+ ", productCollectCount=" + productCollectCount + "]";
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getUserBirth() {
		return userBirth;
	}
	public void setUserBirth(String userBirth) {
		this.userBirth = userBirth;
	}
	public String getUserIsMember() {
		return userIsMember;
	}
	public void setUserIsMember(String userIsMember) {
		this.userIsMember = userIsMember;
	}
	public String getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}
	public String getUserDynamic() {
		return userDynamic;
	}
	public void setUserDynamic(String userDynamic) {
		this.userDynamic = userDynamic;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getChatCount() {
		return chatCount;
	}
	public void setChatCount(String chatCount) {
		this.chatCount = chatCount;
	}
	public String getDynamicCount() {
		return dynamicCount;
	}
	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public String getMagazineCount() {
		return magazineCount;
	}
	public void setMagazineCount(String magazineCount) {
		this.magazineCount = magazineCount;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	/**
	 * Returns the raw string. The field comment gives "1" and "0" as the values, and nothing here
	 * rejects others.
	 */
	public String getIsAttent() {
		return isAttent;
	}
	public void setIsAttent(String isAttent) {
		this.isAttent = isAttent;
	}
	public String getUserTypeId() {
		return userTypeId;
	}
	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	/**
	 * Not set by the constructor, so this returns null until setMessageCount or a direct
	 * assignment stores a value.
	 */
	public String getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
	public String getSingCollectCount() {
		return singCollectCount;
	}
	public void setSingCollectCount(String singCollectCount) {
		this.singCollectCount = singCollectCount;
	}
	public String getProductCollectCount() {
		return productCollectCount;
	}
	public void setProductCollectCount(String productCollectCount) {
		this.productCollectCount = productCollectCount;
	}
	/**
	 * Maps the arguments one-to-one, in order, onto the first fourteen fields. All are Strings, so
	 * a swapped pair at a call site compiles and silently puts values in the wrong fields.
	 */
	public UserByIdInfo(String userId, String nickName, String userSex,
			String userPhoto, String userAddress, String userBirth,
			String userIsMember, String userMoney, String userDynamic,
			String dynamicId, String chatCount, String dynamicCount,
			String magazineCount, String fansCount) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.userSex = userSex;
		this.userPhoto = userPhoto;
		this.userAddress = userAddress;
		this.userBirth = userBirth;
		this.userIsMember = userIsMember;
		this.userMoney = userMoney;
		this.userDynamic = userDynamic;
		this.dynamicId = dynamicId;
		this.chatCount = chatCount;
		this.dynamicCount = dynamicCount;
		this.magazineCount = magazineCount;
		this.fansCount = fansCount;
	}
	
	
}
