package com.bm.psb.bean;

import java.io.Serializable;

/**
 * All fields are public strings, including the counts and flags such as verified ("true"), so
 * callers must parse them to get numbers or booleans.
 */
public class SinaUserInfo implements Serializable 
{
	public String id;// 用户ID
	public String name;
	public String screen_name;
	public String geo_enabled;
	public String created_at;
	public String description ;//用户描叙
	public String province ;//省份编码
	public String city;//市编码
	public String location ;//地址
	public String url ;//个人网址
	public String profile_image_url ;//头像
	public String domain ;//个性化域名
	public String following ;//当前登录用户是否已关注该用户
	public String gender ;//性别 m:男性 f:女性
	public String allow_all_act_msg ;
	public String friends_count ;//关注数
	public String followers_count ;//粉丝数
	public String statuses_count ;//微博数
	public String favourites_count ;//收藏数
	public String verified ;//是否是微博认证用户 true:是
}
