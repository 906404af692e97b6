/*
 * Seeds a teller, a role, a branch, a group and a membership with MERGE so that reruns stay
 * idempotent, then asks FlexServlet for each kind of organisation entry. Types "1", "2" and "3"
 * select staff, roles and units, as the assertions show. Group rows come back under
 * o_queryOrgination and counts under o_queryOrginationCount.
 */
package com.melvavio.topbpm.servlet;

import static com.melvavio.topbpm.Console.CONTEXT;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Staff, roles, units, unit levels and groups, as FlexServlet answers them from the configured
 * identity adapter.
 */
public class OrganisationTest {

	/**
	 * Always requests page 0 of 50 rows and keys the result by id, so an assertion can pick out a
	 * single seeded entry.
	 */
	private static Map<String, String> page(String method, String type, String idOrName) throws Exception {
		Map<String, String> rows = new HashMap<String, String>();
		for (Object o : (List<?>) post(command(method, "type", type, "idOrName", idOrName, "pageIndex", "0", "pageSize", "50"))
				.get("o_queryOrgination")) {
			rows.put((String) ((Map<?, ?>) o).get("id"), (String) ((Map<?, ?>) o).get("name"));
		}
		return rows;
	}

	@Test
	public void staffRolesUnitsAndGroupsComeFromTheIdentityAdapter() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(CONTEXT.getBean("proxoolPool", DataSource.class));
		jdbc.update("MERGE INTO TLR_INFO KEY (TLRNO) VALUES ('org1', 'Olga', '71', 'ORG-B1')");
		jdbc.update("MERGE INTO ROLE_INFO KEY (ROLE_ID) VALUES ('71', 'Auditor')");
		jdbc.update("MERGE INTO BCTL KEY (BRCODE) VALUES ('ORG-B1', 'B1', 'Head office', '1', '7', null)");
		jdbc.update("MERGE INTO TOPBPM_GROUP KEY (DBID) VALUES ('org-g', 'ORG-G', 'Org group')");
		jdbc.update("MERGE INTO TOPBPM_USER_GROUP KEY (RELATIONID) VALUES ('org-r', 'org1', 'ORG-G')");

		// The count comes back as a Double, so it is compared with 1.0.
		assertEquals(1.0, post(command("queryOrginationCount", "type", "1", "idOrName", "Olga")).get("o_queryOrginationCount"));
		assertEquals("Olga", page("queryOrgination", "1", "org1").get("org1"));
		// Role 71 is found even with an empty idOrName.
		assertEquals("Auditor", page("queryOrgination", "2", "").get("71"));
		assertEquals("Head office", page("queryOrgination", "3", "Head office").get("ORG-B1"));
		// getUnitLevel answers an array. Level 7 from the seeded branch is present and level 0 is
		// not.
		List<?> levels = Arrays.asList((Object[]) post(command("getUnitLevel")).get("o_getUnitLevel"));
		assertTrue(levels.contains("7"));
		assertFalse(levels.contains("0"));

		// The first group row of page 0 carries its members in userIds, here only org1.
		Map<?, ?> group = (Map<?, ?>) ((List<?>) post(command("queryGroup", "groupId", "ORG-G", "pageIndex", "0", "pageSize", "10"))
				.get("o_queryOrgination")).get(0);
		assertEquals(Arrays.asList("ORG-G", "Org group", "org1"),
				Arrays.asList(group.get("groupId"), group.get("groupName"), group.get("userIds")));
		// A count by group name with an empty group id finds the one seeded group.
		assertEquals(1.0, post(command("queryGroupCount", "groupId", "", "groupName", "Org group")).get("o_queryOrginationCount"));
	}
}
