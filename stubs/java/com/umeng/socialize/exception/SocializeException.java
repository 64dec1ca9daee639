package com.umeng.socialize.exception;

/**
 * Stand-in for the older Umeng social SDK's SocializeException (not served by any registry).
 */
public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
