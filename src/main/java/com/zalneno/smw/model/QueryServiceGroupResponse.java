/*
 * Models the service layout as a tree. body holds the top-level GroupResponse nodes, each node's
 * contents holds its children, and isGroup tells a group from a service. Each node reports its
 * slidetype as its view style through CachedGroupView.ServiceViewStyle. Two nodes are equal when
 * both contentId and contentName match.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 服务布局：分组树，每个分组按其样式（slidetype）显示
 */
public class QueryServiceGroupResponse {

	public static class GroupResponse extends CachedGroupView.ServiceViewStyle implements Serializable {

		public String contentOrder;

		public String contentId;

		/**
		 * 分组的显示样式，见 ServiceViewManager
		 */
		public int slidetype;

		public String contentName;

		public String contentType;

		public int accessAuthority;

		public String contentUrl;

		public String contentDesc;

		public String contentImage;

		/**
		 * 01 服务，02 分组
		 */
		public String isGroup;

		/**
		 * Child nodes of the same type, so groups can nest to any depth.
		 */
		public List<GroupResponse> contents;

		public int navigation;

		public int contentShowNum;

		/**
		 * 提供单位
		 */
		public String serviceProvider;

		/**
		 * 服务电话
		 */
		public String serviceTel;

		public String serviceSuperNav;

		public String serviceSuperShareDes;

		public String serviceSuperUrl;

		/**
		 * 1是服务2是自定义
		 */
		public String superState;

		@Override
		public int getServiceViewStyle() {
			// The style comes directly from the server-supplied slidetype; no value is mapped or
			// checked here.
			return slidetype;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof GroupResponse)) {
				return false;
			}
			GroupResponse item = (GroupResponse) o;
			// Only contentId and contentName, compared through CommonUtil.equals, take part. Other
			// fields such as contentUrl or contents do not.
			return CommonUtil.equals(contentId, item.contentId) && CommonUtil.equals(contentName, item.contentName);
		}

		@Override
		public int hashCode() {
			// Combines the same two fields that equals uses, with 31 as the multiplier. A null
			// field counts as 0, so two null fields give 0.
			return (contentId == null ? 0 : contentId.hashCode()) * 31 + (contentName == null ? 0 : contentName.hashCode());
		}
	}

	public List<GroupResponse> body;
}
