package com.umeng.socialize.bean;

/**
 * Stand-in for the older Umeng social SDK's SocializeEntity (not served by any registry): the
 * entity a SocializeClientListener is told about (the app reads nothing of it).
 */
public class SocializeEntity {
}
