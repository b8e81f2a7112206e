/*
 * Holds one chat message together with its sender's display details, all as public strings with
 * matching accessors. Gson fills it from JSON. Only createDates has its key renamed; the other
 * fields bind by their own names under Gson's default naming.
 */
package com.bm.psb.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMessageInfo implements Serializable{

    public String nickName;// 用户昵称
    public String fromUserId;// 用户Id
    public String userPhoto;// 用户头像
    public String chatMessageContent;// 内容
    /**
     * The annotation makes Gson read and write the JSON key createDate for this field, so the Java
     * name can change without affecting parsing.
     */
    @SerializedName("createDate")
    public String createDates;// 时间
    public String IsAttent;// 是否关注

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getChatMessageContent() {
        return chatMessageContent;
    }

    public void setChatMessageContent(String chatMessageContent) {
        this.chatMessageContent = chatMessageContent;
    }

    public String getCreateDates() {
        return createDates;
    }

    public void setCreateDates(String createDates) {
        this.createDates = createDates;
    }

    public String getIsAttent() {
        return IsAttent;
    }

    public void setIsAttent(String isAttent) {
        IsAttent = isAttent;
    }

    /**
     * Sets all six fields in parameter order; each argument is a String, so a swapped pair is not
     * caught at compile time.
     */
    public ChatMessageInfo(String nickName, String fromUserId,
                           String userPhoto, String chatMessageContent,
                           String createDates, String isAttent) {
        super();
        this.nickName = nickName;
        this.fromUserId = fromUserId;
        this.userPhoto = userPhoto;
        this.chatMessageContent = chatMessageContent;
        this.createDates = createDates;
        this.IsAttent = isAttent;
    }

    /**
     * Leaves every field null; this is the form to use when fields are filled one by one or by
     * Gson.
     */
    public ChatMessageInfo() {
        super();
    }

}
