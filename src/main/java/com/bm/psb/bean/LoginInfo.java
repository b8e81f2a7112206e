/*
 * Record of the logged-in user. The no-argument constructor passes null for all fourteen inherited
 * arguments, and the setters store the account and password next to the data from the server.
 */
package com.bm.psb.bean;

/**
 * 登录用户信息: UserByIdInfo 的字段加上邮箱、登录账号和密码. 以文件 user_login_info 缓存.
 */
public class LoginInfo extends UserByIdInfo {
	private static final long serialVersionUID = 1L;

	public String userEmail;
	public String loginId;
	public String userPassword;

	public LoginInfo() {
		super(null, null, null, null, null, null, null, null, null, null,
				null, null, null, null);
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
