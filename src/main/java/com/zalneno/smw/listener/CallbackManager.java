package com.zalneno.smw.listener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps CallbackContexts while another screen runs; only the key travels in the Intent.
 */
public class CallbackManager {
	private static final CallbackManager instance = new CallbackManager();
	private final Map<String, CallbackContext<?>> contexts = new HashMap<String, CallbackContext<?>>();

	public static CallbackManager getInstance() {
		return instance;
	}

	public synchronized String saveCallbackContext(CallbackContext<?> context) {
		contexts.put(context.getId(), context);
		return context.getId();
	}

	/** Hands back the context saved under key once, and forgets it. */
	public synchronized CallbackContext<?> takeCallbackContext(String key) {
		return key == null ? null : contexts.remove(key);
	}
}
