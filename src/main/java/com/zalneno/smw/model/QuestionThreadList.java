/*
 * An ArrayList of threads with two named wrappers: one removes the first element equal to the
 * given thread, the other inserts a single thread at an index.
 */
package com.zalneno.smw.model;

import java.util.ArrayList;

/**
 * 问题列表
 */
public class QuestionThreadList<T> extends ArrayList<T> {

	public void removeQuestionThread(T thread) {
		remove(thread);
	}

	public void addAllQuestionThread(int position, T thread) {
		add(position, thread);
	}
}
