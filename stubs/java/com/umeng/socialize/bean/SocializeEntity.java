package com.umeng.socialize.bean;

/**
 * Stand-in for the older Umeng social SDK's SocializeEntity (not served by any registry): the
 * entity a SocializeClientListener is told about.
 */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
