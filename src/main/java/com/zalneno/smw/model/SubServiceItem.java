/*
 * A service directory: each category lists its services as GroupResponse nodes, the same type the
 * layout tree uses.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 服务目录：按分类列出服务
 */
public class SubServiceItem {

	public List<CategoryList> resultList;

	public static class CategoryList {
		public String catalog_id;
		public String catalog_name;
		public List<QueryServiceGroupResponse.GroupResponse> resultList;
	}
}
