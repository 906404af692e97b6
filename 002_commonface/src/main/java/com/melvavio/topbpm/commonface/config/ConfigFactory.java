package com.melvavio.topbpm.commonface.config;

import com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlbeans.XmlException;

/**
 * 功能描述：配置文件工厂
 *
 */
public class ConfigFactory {

	private static ConfigFactory factory = null;

	private BpmInstanceDocument doc = null;

	public static synchronized ConfigFactory getInstance() {
		if (factory == null) {
			factory = new ConfigFactory();
		}
		return factory;
	}

	private ConfigFactory() {

	}

	/**
	 * The parsed document is cached after the first success; a failed parse leaves it null so the
	 * next call parses again.
	 */
	public synchronized BpmInstanceDocument getBpmInstanceDocument() {
		URL url = ConfigFactory.getInstance().getConfigURL(
				ConfigConst.TOPBPMFACE_CONFIG_XML_PATH);
		if (doc == null) {
			if (url == null) {
				System.out
						.println("url configured as null, check if config file exists in class loader path or specified with qualified file name");
			}
			try {
				// A null url still reaches parse; a failure is printed and thrown on.
				doc = BpmInstanceDocument.Factory.parse(url);
			} catch (XmlException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.getMessage(), e);
			} catch (java.io.IOException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return doc;
	}

	/**
	 * Tries, in order, a full URL, a readable file, a readable file under user.dir, then class
	 * loaders; returns null if none match.
	 */
	private URL getConfigURL(String configString) {

		URL url = null;
		// Try to convert the string to a URL directly
		try {
			url = new URL(configString);
		} catch (MalformedURLException e) {
			// Nevermind
			url = null;
		}

		if (url == null) {
			try {
				File configFile = new File(configString);
				url = configFile.toURL();
				// Opening the stream proves the file is readable, so a nonexistent path falls
				// through to the next location.
				url.openStream().close();
			} catch (MalformedURLException e) {
				// Nevermind
			} catch (IOException e) {
				// Not readable as a file, fall back to the other locations
				url = null;
			}
		}
		if (url == null && System.getProperty("user.dir") != null) {
			// Try to use the system property for user.dir
			String fullPath = System.getProperty("user.dir");
			try {
				File configFile = new File(fullPath + "/" + configString);
				url = configFile.toURL();
				url.openStream().close();
			} catch (MalformedURLException e) {
				// Nevermind
			} catch (IOException e) {
				// Not readable as a file, fall back to the class path
				url = null;
			}
		}
		if (url == null) {
			url = getResource(configString);
		}
		return url;
	}

	/**
	 * Checks the thread context loader before this class's loader, so a container's loader takes
	 * precedence.
	 */
	private URL getResource(String resource) {
		// Try the Thread context ClassLoader first
		URL url = Thread.currentThread().getContextClassLoader().getResource(
				resource);

		if (url == null) {
			// Next try the class loader from the current class
			url = getClass().getClassLoader().getResource(resource);
		}
		if (url == null) {
			// If that fails try and use the classloader that loads the system
			// classes (rt.jar)
			url = ClassLoader.getSystemResource(resource);
		}
		return url;
	}
}
