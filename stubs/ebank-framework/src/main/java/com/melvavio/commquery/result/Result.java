package com.melvavio.commquery.result;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ebank host's CommQuery result: the rows of one page, the page figures and the
 * request values echoed back to the page.
 */
public class Result {

	private List content;

	private Page page = new Page();

	private Map<String, String> echoValues;

	public List getContent() {
		return content;
	}

	public void setContent(List content) {
		this.content = content;
	}

	public Page getPage() {
		return page;
	}

	public Map<String, String> getEchoValues() {
		return echoValues;
	}

	public void setEchoValues(Map<String, String> echoValues) {
		this.echoValues = echoValues;
	}

	/**
	 * Called by a getter once it has filled the result; the host renders from here, and the
	 * stand-in has nothing more to prepare.
	 */
	public void init() {
	}

	public static class Page {

		private int totalPage;

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
	}
}
