package com.melvavio.topbpm.engine.external.model;

import java.io.Serializable;

/**
 * Stand-in for the engine's view of a staff member, as an identity adapter gives it.
 */
public interface IWfStaff extends Serializable {

	String getStaffId();

	String getStaffName();
}
