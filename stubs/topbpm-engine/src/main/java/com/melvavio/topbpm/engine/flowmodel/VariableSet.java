package com.melvavio.topbpm.engine.flowmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's variables of a process instance: one row per variable, as
 * {name, display name, value, kind}.
 */
public class VariableSet {

	private List<Object[]> list = new ArrayList<Object[]>();

	public List<Object[]> getList() {
		return list;
	}
}
