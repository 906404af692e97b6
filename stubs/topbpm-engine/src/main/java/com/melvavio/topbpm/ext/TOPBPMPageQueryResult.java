package com.melvavio.topbpm.ext;

import java.util.List;

/**
 * Stand-in for the TopBPM engine's page of the extended task query: TransTaskInstance rows of one
 * page and the count of all rows.
 */
public class TOPBPMPageQueryResult {

	private List queryResult;

	private int totalCount;

	TOPBPMPageQueryResult(List queryResult, int totalCount) {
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
