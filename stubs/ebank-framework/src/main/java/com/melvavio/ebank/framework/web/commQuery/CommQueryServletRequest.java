package com.melvavio.ebank.framework.web.commQuery;

import java.util.Map;

/**
 * Stand-in for the ebank host's CommQuery request: the query's parameters, one String value each.
 */
public class CommQueryServletRequest {

	private Map<String, String> parameterMap;

	public CommQueryServletRequest(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}
}
