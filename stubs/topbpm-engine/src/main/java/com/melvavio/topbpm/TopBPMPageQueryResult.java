package com.melvavio.topbpm;

import java.util.List;

/**
 * Stand-in for the TopBPM engine's page of a query: the rows of one page and the count of all.
 */
public class TopBPMPageQueryResult {

	private List queryResult;

	private int totalCount;

	public TopBPMPageQueryResult(List queryResult, int totalCount) {
		this.queryResult = queryResult;
		this.totalCount = totalCount;
	}

	public List getQueryResult() {
		return queryResult;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
