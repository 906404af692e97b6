package com.melvavio.topbpm.engine.external.model;

import java.io.Serializable;

/**
 * Stand-in for the engine's view of a role, as an identity adapter gives it.
 */
public interface IWfRole extends Serializable {

	String getRoleId();

	String getRoleName();
}
