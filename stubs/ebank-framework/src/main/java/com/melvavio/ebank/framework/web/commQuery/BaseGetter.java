package com.melvavio.ebank.framework.web.commQuery;

import com.melvavio.commquery.result.Result;
import com.melvavio.exception.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ebank host's CommQuery getter base class. The host hands in the request and
 * the query definition, then calls call(); values set for its data bus (e.g. the operation log
 * name) are kept in getDataBus().
 */
public abstract class BaseGetter {

	protected Result result = new Result();

	private CommQueryServletRequest commQueryServletRequest;

	private Object commonQueryBean;

	private Map<String, Object> dataBus = new HashMap<String, Object>();

	public abstract Result call() throws AppException;

	public CommQueryServletRequest getCommQueryServletRequest() {
		return commQueryServletRequest;
	}

	public void setCommQueryServletRequest(CommQueryServletRequest commQueryServletRequest) {
		this.commQueryServletRequest = commQueryServletRequest;
	}

	/**
	 * The host's definition of the query; passed through to ResultMng.
	 */
	public Object getCommonQueryBean() {
		return commonQueryBean;
	}

	public void setCommonQueryBean(Object commonQueryBean) {
		this.commonQueryBean = commonQueryBean;
	}

	public Result getResult() {
		return result;
	}

	public void setValue2DataBus(String key, Object value) {
		dataBus.put(key, value);
	}

	public Map<String, Object> getDataBus() {
		return dataBus;
	}
}
