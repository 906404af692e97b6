package com.melvavio.commquery.result;

import java.util.List;

/**
 * Stand-in for the ebank host's CommQuery result: the rows of one page and the page figures.
 */
public class Result {

	private List content;

	private Page page = new Page();

	public List getContent() {
		return content;
	}

	public void setContent(List content) {
		this.content = content;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * Called by a getter once it has filled the result; the host renders from here, and the
	 * stand-in has nothing more to prepare.
	 */
	public void init() {
	}

	public static class Page {

		private int totalPage;

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
	}
}
