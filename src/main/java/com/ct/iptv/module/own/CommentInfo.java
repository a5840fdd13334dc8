/*
 * Holds one user comment read from a server JSON object. fromJson copies nine string fields by
 * their exact, case-sensitive keys. CommentFragment then reads the join name, text and date to
 * draw a row, and the comment type and join code to choose and open a detail screen.
 */
package com.ct.iptv.module.own;

import org.json.JSONObject;

public class CommentInfo {
    private String userCode;
    private String commentDate;
    private String joinCode;
    /**
     * CommentFragment opens the channel screen only when this equals "channel". Every other value,
     * including "", leads to the VOD screen, with joinCode used as its id.
     */
    private String commentType;
    private String commentCode;
    private String text;
    private String sendUserCode;
    private String joinName;
    private String joinType;
    /**
     * optString returns "" for a missing key, so an absent key leaves its field empty, not null,
     * and getCommentType can be compared with equals directly. The jsonObject argument itself must
     * not be null.
     */
    public static CommentInfo fromJson(JSONObject jsonObject) {
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setUserCode(jsonObject.optString("UserCode"));
        commentInfo.setCommentDate((jsonObject.optString("CommentDate")));
        commentInfo.setJoinCode(jsonObject.optString("JoinCode"));
        commentInfo.setCommentType(jsonObject.optString("CommentType"));
        commentInfo.setCommentCode(jsonObject.optString("CommentCode"));
        commentInfo.setText(jsonObject.optString("Text"));
        commentInfo.setSendUserCode(jsonObject.optString("SendUserCode"));
        commentInfo.setJoinName(jsonObject.optString("JoinName"));
        commentInfo.setJoinType(jsonObject.optString("JoinType"));
        return commentInfo;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getText() {
        return text;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public String getJoinName() {
        return joinName;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSendUserCode(String sendUserCode) {
        this.sendUserCode = sendUserCode;
    }

    public void setJoinName(String joinName) {
        this.joinName = joinName;
    }


}
