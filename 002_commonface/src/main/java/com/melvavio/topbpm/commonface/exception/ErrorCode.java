/*
 * Holds the error codes passed as the first argument of WIException by the workflow adapter
 * classes. Each code is "TITB" plus a two-digit sequence number, and no two constants share a
 * value; a new code should continue from TITB33. Several constant names are spelled irregularly,
 * so search by value as well as by name.
 */
package com.melvavio.topbpm.commonface.exception;

/**
 * 功能描述： BPM内部错误码
 * 
 */
public class ErrorCode {

	/**
	 * Thrown by the TOPBPMWIFlow constructor when a non-empty version contains anything but
	 * digits.
	 */
	public static final String ERROR_TOPBPMWIFLOW_CONSTRUCTOR_FLOWVERSION = "TITB01";
	
	/**
	 * Thrown by TOPBPMWIFlow.start when a non-empty business key already has an instance of the
	 * chosen definition.
	 */
	public static final String ERROR_TOPBPMWIFLOW_START_PROCESS_KEY_EXIST = "TITB02";
	
	/**
	 * Wraps any non-WIException failure inside either TOPBPMWIFlow.start method.
	 */
	public static final String ERROR_TOPBPMWIFLOW_START = "TITB03";
	
	/**
	 * Wraps any non-WIException failure in TOPBPMWIFlowInstance.refresh, including a non-numeric
	 * instance id.
	 */
	public static final String ERROR_TOPBPMWIFLOWINSTANCE_REFRESH = "TITB04";
	
	/**
	 * Wraps every failure in TOPBPMWIFlowInstance.close, WIException included.
	 */
	public static final String ERROR_TOPBPMWIFLOWINSANCE_CLOSE = "TITB05";
	
	public static final String ERROR_TOPBPMWITASK_REFRESH = "TITB06";
	
	public static final String ERROR_TOPBPMWITASK_GETFLOWINSTANCE = "TITB07";
	
	public static final String ERROR_TOPBPMWITASK_LOCK = "TITB08";
	
	public static final String ERROR_TOPBPMWITASK_FORWARD = "TITB09";
	
	public static final String ERROR_TOPBPMWITASK_KEEP = "TITB10";
	
	public static final String ERROR_TOPBPMWITASK_RELEASE = "TITB11";
	
	public static final String ERROR_TOPBPMWITASK_DOTASK = "TITB12";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETFLOWLIST = "TITB13";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASKLIST = "TITB14";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASK = "TITB15";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASKLIST_FLOWNAME_NOEXIST = "TITB16";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_SETVALUE = "TITB17";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_FORWARDTASK = "TITB18";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCELIST_FLOWNAME_EMPTY = "TITB19";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCELIST = "TITB20";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_KEEPTASK = "TITB21";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_LOCKTASK = "TITB22";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_RELEASETASK = "TITB23";
	
	/**
	 * Raised by TOPBPMWIWorkflow.startFlow when the version is FLOW_ALL_VERSION.
	 */
	public static final String ERROR_TOPBPMWIWORKFLOW_STARTFLOW_VERSION = "TITB24";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_FORWARDALLTASK = "TITB25";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_DOTASK = "TITB26";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_COSELOWINSTANCE = "TITB27";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCE = "TITB28";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE_NOEXIST = "TITB29";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE_TASK_ID = "TITB30";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE = "TITB31";
	
	public static final String ERROR_TOPBPMWIWORKFLOW_OPERFLOWVERSION_VERSION = "TITB32";		
	
	public static final String ERROR_TOPBPMWIWORKFLOW_COSELOWINSTANCE_HASEND = "TITB33";	
}
