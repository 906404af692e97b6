package com.melvavio.ebank.framework.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ebank host's operation context: the named values an operation reads and writes.
 */
public class OperationContext {

	private Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
