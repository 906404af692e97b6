package com.melvavio.commquery.result;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ebank host's submitted rows of one CommQuery form, each a map of field name to
 * value.
 */
public class UpdateResultBean {

	private Iterator<Map> rows;

	public UpdateResultBean(List<Map> rows) {
		this.rows = rows.iterator();
	}

	public boolean hasNext() {
		return rows.hasNext();
	}

	public Map next() {
		return rows.next();
	}
}
