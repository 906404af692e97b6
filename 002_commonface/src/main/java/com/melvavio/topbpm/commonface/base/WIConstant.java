/*
 * Shared public static final string constants: the properties file name, two workflow setting key
 * names, several back-end names, an all-items marker, a default user name, a logger property key
 * and a system administrator marker. Being final, none can be reassigned at run time.
 */
package com.melvavio.topbpm.commonface.base;

/**
 * 工作流接口配置环境变量
 */
public class WIConstant {
	public final static String CONFIG_NAME="topbpm.properties";
	/**
	 * generic constant
	 */
	public final static String CFG_ENVNAME="WorkflowName";
	public final static String WORKFLOW_ENVNAME="WorkflowServerNameAndIP";

	public final static String SF_NAME="ServerFundation";
	public final static String WPS_NAME="WebsphereProcessServer";
	public final static String SW_NAME="StaffWare";
	public final static String BT_NAME="BizTalk";
	public final static String TOPBPM_NAME="TOP-BPM";
	public final static String STRING_ALL="ALL";
	public final static String DEFAULT_USER="Administator";

	public final static String LOGGER_NAME="log4j.logger.com.melvavio.topbpm_commonface";
	public final static String _system_admin_="_system_admin_";

}
