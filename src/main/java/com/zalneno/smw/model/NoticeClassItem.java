package com.zalneno.smw.model;

import java.util.List;

/**
 * A plate of notice subscription classes: plate -> subjects -> classes.
 */
public class NoticeClassItem {
	public String plate;
	public List<SubjectItem> data;

	public static class SubjectItem {
		public String subject;
		public List<ClassItem> data;
	}

	public static class ClassItem {
		public String code;
		public String name;
		public int type;
	}
}
