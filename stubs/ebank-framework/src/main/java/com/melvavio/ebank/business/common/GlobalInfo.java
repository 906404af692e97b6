package com.melvavio.ebank.business.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the ebank host's record of who is signed in. Sign-in itself is not rebuilt: the
 * record lives in the HTTP session under GLOBAL_INFO, made on first use from the container's
 * remote user, and is bound to the current thread for the request.
 */
public class GlobalInfo {

	public static final String GLOBAL_INFO = "GLOBAL_INFO";

	private static final ThreadLocal<GlobalInfo> current = new ThreadLocal<GlobalInfo>();

	private String tlrno;

	public static GlobalInfo getFromRequest2(HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		GlobalInfo info = (GlobalInfo) session.getAttribute(GLOBAL_INFO);
		if (info == null) {
			info = new GlobalInfo();
			info.setTlrno(request.getRemoteUser());
			session.setAttribute(GLOBAL_INFO, info);
		}
		setCurrentInstance(info);
		return info;
	}

	public static GlobalInfo getCurrentInstance() {
		return current.get();
	}

	/**
	 * A host that does not serve the request over HTTP binds the signed-in record itself.
	 */
	public static void setCurrentInstance(GlobalInfo info) {
		current.set(info);
	}

	public String getTlrno() {
		return tlrno;
	}

	public void setTlrno(String tlrno) {
		this.tlrno = tlrno;
	}
}
