/*
 * Abstract account of a workflow user, created with a name and password. Subclasses log in and
 * out, change the password and act directly on WITask objects.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.Map;

public abstract class WIUser {

	protected String userName;
	/**
	 * Has a setter but no getter, so only subclasses and classes in this package can read the
	 * stored password.
	 */
	protected String userPassword;
	/**
	 * Starts false and has no setter here, so only subclasses or this package can change it.
	 * isMLoginFlag exposes it.
	 */
	protected boolean mLoginFlag = false;
	public WIUser(String UserName, String UserPassword){
		userName = UserName;
		userPassword = UserPassword;
	}
	public abstract boolean login() throws WIException;
	public abstract void logout() throws WIException;
	public abstract void changePassword(String newPassword)
	throws WIException;
	/**
	 * These task operations take WITask objects, while WIWorkflow offers matching operations by
	 * task id.
	 */
	public abstract void lockTask(WITask task) throws WIException;
	public abstract void keepTask(WITask task) throws WIException;
	public abstract void releasTask(WITask task) throws WIException;
	public abstract void forwardTask(WITask task, String userName)
	throws WIException;
	public abstract void setValue(WITask task,Map valueMap) throws WIException;
	public abstract Map getValue(WITask task) throws WIException;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public boolean isMLoginFlag() {
		return mLoginFlag;
	}
}
