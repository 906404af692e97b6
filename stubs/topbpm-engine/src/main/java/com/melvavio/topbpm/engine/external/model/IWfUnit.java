package com.melvavio.topbpm.engine.external.model;

import java.io.Serializable;

/**
 * Stand-in for the engine's view of an organisation unit, as an identity adapter gives it.
 */
public interface IWfUnit extends Serializable {

	String getUnitId();

	String getUnitName();
}
