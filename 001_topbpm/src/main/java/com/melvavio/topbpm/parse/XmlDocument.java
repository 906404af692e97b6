/*
 * Builds a dom4j document under one root element whose ID is "root". The constructor fills it from
 * tree nodes, taking either each node's whole subtree or only the top-level elements. Callers then
 * find elements by their ID attribute to read or set attributes and to attach children. All
 * building happens in the constructor; later calls edit that same document.
 */
package com.melvavio.topbpm.parse;

import com.melvavio.topbpm.exception.ServiceException;
import com.melvavio.topbpm.framework.parser.ITreeNode;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/// <summary>
/// 基于Dom4j的XmlDocument包装类。
/// </summary>
/// <remarks>
/// 添加唯一的根节点。
/// </remarks>
public class XmlDocument implements IXmlDocument
{
	private Document doc;

	private ITreeNode[] nodes;

	/**
	 * Counts elements added during construction, starting at 1 for the root; for example, three
	 * top-level nodes without recursion give 4.
	 */
	private int nodeCount = 1;

	// 初始化XmlDocument，添加唯一的根节点。
	public XmlDocument(String name, boolean recursion, ITreeNode... nodes)
	{
		doc = DocumentHelper.createDocument();
		doc.setRootElement(root(name));
		this.nodes = nodes;
		init(recursion);
	}

	private void init(boolean recursion)
	{
		// With recursion every descendant reached through children() is added and counted; without
		// it only each node's own element is added.
		if (recursion)
		{
			for (ITreeNode tn : nodes)
			{
				doc.getRootElement().add(elements(tn));
			}
		}
		else
		{
			for (ITreeNode tn : nodes)
			{
				doc.getRootElement().add(tn.element());
				nodeCount++;
			}
		}
	}

	public int size()
	{
		return nodeCount;
	}

	public String asXML()
	{
		return doc.asXML();
	}

	public void setAttribute(String ID, String attrName, String attrValue)
	{
		Element e = elementById(ID);
		if (e == null)
		{
			// Setting an attribute on an unknown ID fails loudly, whereas getAttribute below just
			// returns null for one.
			throw new ServiceException("流程模板数据不完整");
		}
		e.addAttribute(attrName, attrValue);
	}

	public String getAttribute(String ID, String attrName)
	{
		Element e = elementById(ID);
		return e == null ? null : e.attributeValue(attrName);
	}

	// 把node节点加入到相对应ID的节点
	public void appendChild(String ID, ITreeNode node)
	{
		Element parent, existing;
		if ((parent = elementById(ID)) != null)
		{
			Element newElement = node.element();
			// When an element with the new node's ID already exists, it is detached and moved
			// under the parent so the document never holds two copies; the freshly built element
			// is then dropped.
			if ((existing = elementById(newElement.attributeValue("ID"))) == null)
			{
				parent.add(newElement);
			}
			else
			{
				parent.add(existing.detach()); // 附加某个节点，而不是重复附加
			}

		}
	}

	// 用ID来获取节点
	public Element elementById(String ID)
	{
		return doc.elementByID(ID);
	}

	// 子节点加入到父节点中
	private Element elements(ITreeNode node)
	{
		Element e = node.element();
		nodeCount++;
		for (ITreeNode tn : node.children())
		{
			e.add(elements(tn));
		}
		return e;
	}

	public void setEncoding(String encoding)
	{
		doc.setXMLEncoding(encoding);
	}

	// 设置根节点的ID和name
	private Element root(String name)
	{
		Element root = DocumentHelper.createElement("root");
		root.addAttribute("ID", "root");
		root.addAttribute("name", name);
		return root;
	}
}
