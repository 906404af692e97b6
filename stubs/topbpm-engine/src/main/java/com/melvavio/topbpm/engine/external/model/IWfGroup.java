package com.melvavio.topbpm.engine.external.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the engine's view of a group of staff, as an identity adapter gives it.
 */
public interface IWfGroup extends Serializable {

	String getGroupId();

	String getGroupName();

	List<String> getStaffIds();
}
