package com.melvavio.commquery.result;

import com.melvavio.ebank.framework.web.commQuery.CommQueryServletRequest;

import java.util.List;

/**
 * Stand-in for the ebank host's result filler: puts the rows into the result.
 */
public class ResultMng {

	public static void fillResultByList(Object commonQueryBean, CommQueryServletRequest request, List list,
			Result result) {
		result.setContent(list);
	}
}
