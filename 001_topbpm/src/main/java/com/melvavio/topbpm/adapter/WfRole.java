package com.melvavio.topbpm.adapter;

/**
 * The role holder of com.melvavio.topbpm, under the name this adapter uses.
 */
public class WfRole extends com.melvavio.topbpm.WfRole {
	/**
	 * Adds no fields, so an instance holds exactly what the parent's setters stored.
	 */
	private static final long serialVersionUID = 1L;
}
