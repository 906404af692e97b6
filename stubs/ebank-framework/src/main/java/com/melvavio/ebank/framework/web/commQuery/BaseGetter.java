package com.melvavio.ebank.framework.web.commQuery;

import com.melvavio.commquery.result.Result;
import com.melvavio.exception.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ebank host's CommQuery getter base class. The host hands in the request, then
 * calls call(); values set for its data bus (e.g. the operation log name) are kept for the host.
 */
public abstract class BaseGetter {

	protected Result result = new Result();

	private CommQueryServletRequest commQueryServletRequest;

	private Map<String, Object> dataBus = new HashMap<String, Object>();

	public abstract Result call() throws AppException;

	public CommQueryServletRequest getCommQueryServletRequest() {
		return commQueryServletRequest;
	}

	public void setCommQueryServletRequest(CommQueryServletRequest commQueryServletRequest) {
		this.commQueryServletRequest = commQueryServletRequest;
	}

	/**
	 * The host's definition of the query, passed through to ResultMng; the host is not here, so
	 * there is none.
	 */
	public Object getCommonQueryBean() {
		return null;
	}

	public Result getResult() {
		return result;
	}

	public void setValue2DataBus(String key, Object value) {
		dataBus.put(key, value);
	}
}
