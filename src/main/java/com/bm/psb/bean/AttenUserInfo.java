/*
 * Describes one followed user with six public string fields that can be set directly or through
 * the full constructor.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class AttenUserInfo implements Serializable {
    public String toUserId;// 用户Id
    public String nickName;// 用户昵称
    public String userPhoto;// 用户头像
    public String userSex;// 用户性别
    public String userAddress;// 用户地址
    public String isAttent;// 是否关注

    public AttenUserInfo() {
    }

    /**
     * Assigns all six fields in parameter order; since they share one type, swapping two arguments
     * still compiles.
     */
    public AttenUserInfo(String toUserId, String nickName, String userPhoto,
                         String userSex, String userAddress, String isAttent) {
        super();
        this.toUserId = toUserId;
        this.nickName = nickName;
        this.userPhoto = userPhoto;
        this.userSex = userSex;
        this.userAddress = userAddress;
        this.isAttent = isAttent;
    }
}
