package com.melvavio.topbpm.ext;

import com.melvavio.topbpm.TopBPMPageQueryResult;

import java.util.List;

/**
 * Stand-in for the TopBPM engine's page of the extended task query: TransTaskInstance rows of one
 * page and the count of all rows.
 */
public class TOPBPMPageQueryResult extends TopBPMPageQueryResult {

	TOPBPMPageQueryResult(List queryResult, int totalCount) {
		super(queryResult, totalCount);
	}
}
