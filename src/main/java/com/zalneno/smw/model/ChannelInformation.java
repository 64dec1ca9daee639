package com.zalneno.smw.model;

/**
 * One tab channel of the main screen, as the server lists it (see ChannelManager).
 * channelType names the page the tab shows: "home", "service" or "news".
 */
public class ChannelInformation {

	public String channelId;

	public String channelName;

	public String channelType;
}
