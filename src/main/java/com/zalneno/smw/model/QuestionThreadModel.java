/*
 * Carries one question thread for display: who asked it and when, its text, image and place, its
 * status and top flag, and the replier and text of its first answer. Fields are filled one by one
 * through setters. Nothing is computed or checked, so each getter returns exactly what was last
 * set, or null, 0 or false if nothing was. Ids and the comment count are kept as strings, flags as
 * ints.
 */
package com.zalneno.smw.model;

/**
 * 一条问题（帖子）及其第一条回答
 */
public class QuestionThreadModel {
	private String eventId;
	/**
	 * Kept as the text it was given; no method here parses it or changes it.
	 */
	private String commentNum;
	private String userId;
	private String userName;
	private String userPhoto;
	private String content;
	private String createTime;
	private String imageUrl;
	private int status;
	private String address;
	private int isNetReply;
	private int isTop;
	private int commentUserType;
	private String replierName;
	/**
	 * Text of the first answer only; a thread with several answers still holds just this one.
	 */
	private String answerContent;
	private int isAccept;
	private String mAnswerUserId;
	/**
	 * Set separately from commentNum; nothing here derives one from the other.
	 */
	private boolean haveComment;

	public String getEventId() { return eventId; }
	public void setEventId(String eventId) { this.eventId = eventId; }
	public String getCommentNum() { return commentNum; }
	public void setCommentNum(String commentNum) { this.commentNum = commentNum; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public void setAddress(String address) { this.address = address; }
	public void setIsNetReply(int isNetReply) { this.isNetReply = isNetReply; }
	public int getIsTop() { return isTop; }
	public void setIsTop(int isTop) { this.isTop = isTop; }
	public void setCommentUserType(int commentUserType) { this.commentUserType = commentUserType; }
	public String getReplierName() { return replierName; }
	public void setReplierName(String replierName) { this.replierName = replierName; }
	public String getAnswerContent() { return answerContent; }
	public void setAnswerContent(String answerContent) { this.answerContent = answerContent; }
	public int getIsAccept() { return isAccept; }
	public void setIsAccept(int isAccept) { this.isAccept = isAccept; }
	/**
	 * Id of whoever wrote answerContent; it is held separately from userId.
	 */
	public String getmAnswerUserId() { return mAnswerUserId; }
	public void setmAnswerUserId(String mAnswerUserId) { this.mAnswerUserId = mAnswerUserId; }
	public boolean getHaveComment() { return haveComment; }
	public void setHaveComment(boolean haveComment) { this.haveComment = haveComment; }
}
