package com.melvavio.topbpm.ext;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the TopBPM engine's extended-query settings: read from topbpm_ext.properties on the
 * class path (or the file the system property topbpm.ext.config names) on every call.
 */
public class TOPBPMVariableProp {

	private static final String TRANS_PREFIX = "trans.";

	/**
	 * Whether task lists go through ExtTransTaskInstanceService.
	 */
	public static boolean isUserExtTaskQuery() {
		return "true".equalsIgnoreCase(load().getProperty("userExtTaskQuery"));
	}

	/**
	 * Each trans name with the TransTaskInstance property it stands for.
	 */
	public static Map getTransVariableMap() {
		Map map = new HashMap();
		Properties props = load();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(TRANS_PREFIX)) {
				map.put(key.substring(TRANS_PREFIX.length()), props.getProperty(key));
			}
		}
		return map;
	}

	public static String getVariable(String trans) {
		return (String) getTransVariableMap().get(trans);
	}

	private static Properties load() {
		String name = System.getProperty("topbpm.ext.config", "topbpm_ext.properties");
		Properties props = new Properties();
		try (InputStream in = TOPBPMVariableProp.class.getClassLoader().getResourceAsStream(name)) {
			if (in != null) {
				props.load(in);
			}
		}
		catch (IOException e) {
			throw new IllegalStateException("can't read " + name, e);
		}
		return props;
	}
}
