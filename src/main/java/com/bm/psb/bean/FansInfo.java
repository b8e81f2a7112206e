/*
 * Holds a fans list response: result and message text, two totals as strings, and a list of inner
 * Data entries, each describing one user. All fields are public and are read or filled directly.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FansInfo implements Serializable {

    /**
     * 粉丝信息
     */
    public ArrayList<Data> data;
    public String result;
    public String msg;
    public String total;// 粉丝总数
    public String fansTotal;// 个人粉丝数量

    /**
     * A non-static inner class, so an instance created with new needs an enclosing FansInfo. Its
     * fansTotal is per entry and separate from the outer fansTotal.
     */
    public class Data {
        public String nickName;// 用户昵称
        public String userPhoto;// 用户头像
        public String fromUserId;// 用户Id
        public String userSex;// 用户性别
        public String isState;
        public String isAttent;// 是否关注
        public String fansTotal;// 粉丝总数
        public String userAddress;// 用户地址
    }
}
