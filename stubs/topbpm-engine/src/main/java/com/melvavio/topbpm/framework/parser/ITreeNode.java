package com.melvavio.topbpm.framework.parser;

import java.util.List;

import org.dom4j.Element;

/**
 * Stand-in for the engine's tree node: a node gives its own XML element (with an ID attribute)
 * and its child nodes, for the console's XmlDocument.
 */
public interface ITreeNode {

	Element element();

	List<ITreeNode> children();
}
