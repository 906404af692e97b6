package com.melvavio.topbpm.engine.internal.config;

import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;

/**
 * Stand-in for the engine's holder of the configured identity adapter; declared as a Spring bean,
 * it keeps the adapter it is given for static access.
 */
public class UserExtendsReference {

	private static IdentityAdapter identityAdapter;

	public static IdentityAdapter getIdentityAdapter() {
		return identityAdapter;
	}

	public void setIdentityAdapter(IdentityAdapter adapter) {
		identityAdapter = adapter;
	}
}
