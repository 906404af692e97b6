package com.melvavio.commquery.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ebank host's submitted rows of a page, by CommQuery form id.
 */
public class MultiUpdateResultBean {

	private Map<String, UpdateResultBean> beans = new HashMap<String, UpdateResultBean>();

	public UpdateResultBean getUpdateResultBeanByID(String id) {
		return beans.get(id);
	}

	public void addUpdateResultBean(String id, UpdateResultBean bean) {
		beans.put(id, bean);
	}
}
