package com.melvavio.topbpm.model.flowmodel.xml;

/**
 * Stand-in for the engine's declared variable of a template (type: the console's variable kind code).
 */
public class TemplateVariable {

	private String handle;
	private String templateHandle;
	private String name;
	private String displayName;
	private String type;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getTemplateHandle() {
		return templateHandle;
	}

	public void setTemplateHandle(String templateHandle) {
		this.templateHandle = templateHandle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
