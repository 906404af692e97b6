package com.melvavio.topbpm.model.util;

import java.util.UUID;

/**
 * Stand-in for the engine's key generator: a random UUID as 32 hex digits, for any entity.
 */
public class UUIDGenerator {

	public static String generate(Object entity) {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
