package com.zalneno.smw.listener;

import android.content.Context;

/**
 * What a screen leaves behind when it sends the user to log in: an id, the data it was working on and
 * the screen itself, so that the login can hand the data back to it.
 */
public class CallbackContext<T> {
	private final String id;
	private final T data;
	private final Context context;

	public CallbackContext(String id, T data, Context context) {
		this.id = id;
		this.data = data;
		this.context = context;
	}

	public String getId() {
		return id;
	}

	public T getData() {
		return data;
	}

	public Context getContext() {
		return context;
	}
}
