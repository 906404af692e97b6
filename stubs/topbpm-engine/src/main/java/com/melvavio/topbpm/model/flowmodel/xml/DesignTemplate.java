package com.melvavio.topbpm.model.flowmodel.xml;

/**
 * Stand-in for the engine's stored design of a template: the designer's XML and its picture.
 */
public class DesignTemplate {

	private String handle;
	private String templateHandle;
	private byte[] content;
	private byte[] picture;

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

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getPicture() {
		return picture;
	}

	public void setPicture(byte[] picture) {
		this.picture = picture;
	}
}
