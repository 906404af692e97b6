package com.melvavio.topbpm.parse;

/// <summary>
/// 基于Dom4j的XmlDocument的基础接口。
/// </summary>
public interface IXmlDocument
{
	// 获取XML格式的字符串
	String asXML();
}
