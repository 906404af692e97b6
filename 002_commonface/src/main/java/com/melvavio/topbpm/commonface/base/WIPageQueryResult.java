package com.melvavio.topbpm.commonface.base;

import java.util.List;

/**
 * One page of a task query: the tasks (WITask) of the page and the count of all matching tasks.
 */
public class WIPageQueryResult {

	private List queryResult;

	/**
	 * Counts all matching tasks, not just this page. For example, it is 2 when a page of size 1
	 * holds one task.
	 */
	private int totalCount;

	public List getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(List queryResult) {
		this.queryResult = queryResult;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
