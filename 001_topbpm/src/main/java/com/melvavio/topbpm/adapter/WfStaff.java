package com.melvavio.topbpm.adapter;

/**
 * The staff holder of com.melvavio.topbpm, under the name this adapter uses.
 */
public class WfStaff extends com.melvavio.topbpm.WfStaff {
	/**
	 * Adds no fields, so an instance holds exactly what the parent's setters stored.
	 */
	private static final long serialVersionUID = 1L;
}
