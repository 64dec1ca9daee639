package com.zalneno.hce.http.protocol;

/**
 * Receives the answer of a card server request.
 */
public interface IContentReportor {
	void reportBackContent(ResponseContentTamplate responseContent);
}
