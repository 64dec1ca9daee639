package com.zalneno.smw.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class HomeServiceResponse {
	
	public static class ServiceItem implements Serializable {

		
		public boolean isSelect;
		
		public String contentOrder;

		public String contentId;

		public int slidetype;

		public String slidetypeCode;

		public String contentName;

		public String contentType;

		public int accessAuthority;

		public String contentUrl;

		public String contentDesc;
		
		public String contentImage;
		
		public String ratio;

		public String h5;

		public boolean isSetTop;
		
		public String isGroup;

		/**
		 * Items can nest their own child items through this list.
		 */
		public List<ServiceItem> contents;
		
		public int depthCo;
		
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

		public String serviceSuperDes;

		public String serviceSuperImage;

		public String serviceSuperNav;

		public String serviceSuperShareDes;

		public String serviceSuperUrl;

		/**
		 * 1是服务2是自定义
		 */
		public String superState;

		/**
		 * Items match on contentName (two unset names match), plus contentId when both ids are
		 * present. If either id is null, the name alone decides. Any other object falls back to identity comparison.
		 */
		@Override
		public boolean equals(Object o) {
			if(o != null && o instanceof ServiceItem) {
				ServiceItem item = (ServiceItem) o;
				if(this.contentId == null || item.contentId == null) {
					return TextUtils.equals(item.contentName, this.contentName);
				}
				return TextUtils.equals(item.contentName, this.contentName)&&this.contentId.equals(item.contentId);
			}else {
				return super.equals(o);
			}
		}

		/** Equal items have equal names (see equals), so the name alone gives the hash. */
		@Override
		public int hashCode() {
			return contentName == null ? 0 : contentName.hashCode();
		}
		
	}

	public List<ServiceItem> body;
}
