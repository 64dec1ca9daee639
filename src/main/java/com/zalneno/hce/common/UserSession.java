package com.zalneno.hce.common;

/**
 * The card (HCE) session of the logged-in user, set by the fast login.
 */
public class UserSession {
	private static final UserSession instance = new UserSession();
	private String sessionId;

	public static UserSession getInstance() {
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
