package com.melvavio.topbpm.model.flowmodel.xml;

import com.melvavio.topbpm.framework.parser.ITreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the engine's template category; templatePackageId is the dotted id of the category
 * under its parents, currentId its own part.
 */
public class TemplatePackage implements ITreeNode {

	private String handle;
	private String templatePackageId;
	private String currentId;
	private String name;
	private String remark;
	private TemplatePackage parent;
	private Set<TemplatePackage> children;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getTemplatePackageId() {
		return templatePackageId;
	}

	public void setTemplatePackageId(String templatePackageId) {
		this.templatePackageId = templatePackageId;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public TemplatePackage getParent() {
		return parent;
	}

	public void setParent(TemplatePackage parent) {
		this.parent = parent;
	}

	public Set<TemplatePackage> getChildren() {
		return children;
	}

	public void setChildren(Set<TemplatePackage> children) {
		this.children = children;
	}

	public Element element() {
		Element e = DocumentHelper.createElement("package");
		e.addAttribute("ID", handle);
		e.addAttribute("id", templatePackageId);
		e.addAttribute("name", name);
		return e;
	}

	/**
	 * The child categories, by id.
	 */
	public List<ITreeNode> children() {
		List<TemplatePackage> list = new ArrayList<TemplatePackage>(children);
		Collections.sort(list, new Comparator<TemplatePackage>() {
			public int compare(TemplatePackage a, TemplatePackage b) {
				return a.getTemplatePackageId().compareTo(b.getTemplatePackageId());
			}
		});
		return new ArrayList<ITreeNode>(list);
	}
}
