/*
 * Names the XML configuration file that ConfigFactory looks up and parses.
 */
package com.melvavio.topbpm.commonface.config;

public class ConfigConst {

	public static final String TOPBPMFACE_CONFIG_XML_PATH = "topbpmface_config.xml";
}
