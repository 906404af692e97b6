/*
 * Checks the JDBC identity handler against the small organisation IdentityTables loads: staff,
 * roles and units are paged, counted and looked up, units are walked up by level, and groups are
 * created, linked, queried, renamed and deleted. The kind argument "1", "2" or "3" picks staff,
 * roles or units, as the assertions show. The identity rows are filled once for the class and
 * emptied after it. The group tables are cleared before each test, so each group test starts from
 * no groups while the staff, role and unit rows stay shared.
 */
package com.melvavio.topbpm;

import static com.melvavio.topbpm.IdentityTables.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.melvavio.topbpm.engine.external.model.IWfRole;
import com.melvavio.topbpm.util.exception.TopbpmException;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The JDBC identity adapter the console is configured with, over the rows of IdentityTables.
 */
public class GetStaffInfoHandlerTest {

	/**
	 * Set once by fill and used by the per-test cleanup and by the raw SQL checks on the group
	 * tables.
	 */
	private static JdbcTemplate jdbc;

	/**
	 * JUnit 4 makes a new instance for each test method, so each test gets its own handler.
	 */
	private final GetStaffInfoHandler handler = new GetStaffInfoHandler();

	@BeforeClass
	public static void fill() throws Exception {
		// Creates the schema and the "proxoolPool" pool the handler takes its connections from, so
		// this must run before any handler call.
		jdbc = IdentityTables.fill();
	}

	@AfterClass
	public static void empty() {
		// Empties every identity and group table for the other test classes sharing the database.
		IdentityTables.empty(jdbc);
	}

	@Before
	public void noGroups() {
		// The group tests create g1 to g3 again and again, so both group tables are emptied here
		// while the fill rows stay.
		jdbc.batchUpdate("delete from TOPBPM_USER_GROUP", "delete from TOPBPM_GROUP");
	}

	// staff, roles and units

	@Test
	public void staffArePagedAndCountedByIdOrName() {
		// Two calls with start 0 and start 2, each of size 2, must together give each of the three
		// staff exactly once.
		List<Object> all = new ArrayList<Object>(handler.getIdentityInfoPage("", "1", 0, 2));
		assertEquals(2, all.size());
		all.addAll(handler.getIdentityInfoPage("", "1", 2, 2));
		assertEquals(asList("u1", "u2", "u3"), ids(all));
		// A null filter counts like an empty one: all three staff.
		assertEquals(3, handler.getIdentityInfoPageCount(null, "1"));

		assertEquals(asList("u2"), ids(handler.getIdentityInfoPage("u2", "1", 0, 10)));
		// The filter also matches the staff name: "Carol" finds u3.
		WfStaff carol = (WfStaff) handler.getIdentityInfoPage("Carol", "1", 0, 10).get(0);
		assertEquals("u3", carol.getStaffId());
		assertEquals(1, handler.getIdentityInfoPageCount("Alice", "1"));
	}

	@Test
	public void rolesArePagedAndCountedByIdOrName() {
		IWfRole admin = (IWfRole) handler.getIdentityInfoPage("admin", "2", 0, 10).get(0);
		assertEquals("5", admin.getRoleId());
		assertEquals(1, handler.getIdentityInfoPageCount("admin", "2"));
		assertEquals(asList("6"), ids(handler.getIdentityInfoPage("6", "2", 0, 10)));
		// Start row 1 skips one of the three roles and leaves 2, so the third argument is a row
		// offset rather than a page number.
		assertEquals(2, handler.getIdentityInfoPage("", "2", 1, 5).size());
		assertEquals(3, handler.getIdentityInfoPageCount("", "2"));
	}

	@Test
	public void unitsArePagedAndCountedByIdOrName() {
		// Found by its name "Sub"; the branch number 002 comes from the T62 row of BCTL.
		WfUnit sub = (WfUnit) handler.getIdentityInfoPage("Sub", "3", 0, 10).get(0);
		assertEquals("T62", sub.getUnitId());
		assertEquals("002", sub.getBrno());
		assertEquals(asList("T61"), ids(handler.getIdentityInfoPage("T61", "3", 0, 10)));
		// All four units are counted here, the level-0 unit T6H included, unlike getUnitById and
		// getAllUnitLevel.
		assertEquals(4, handler.getIdentityInfoPageCount("", "3"));
	}

	@Test
	public void aStaffIsFoundByIdAndAnUnknownIdFindsNoOne() {
		assertEquals("Alice", handler.getStaffById("u1").getStaffName());
		// An unknown id gives back a staff object whose id is null, not null itself.
		assertNull(handler.getStaffById("nobody").getStaffId());
	}

	@Test
	public void callsAtOnceOnOneHandlerKeepTheirOwnStatements() throws Exception {
		// askedAtOnce makes 400 page-and-count calls for u1 to u3 on 8 threads over the same
		// handler; an empty list means each answer matched its own id, as in "u2[u2]1".
		assertEquals(new ArrayList<String>(), IdentityTables.askedAtOnce(handler));
	}

	@Test
	public void aStaffsRolesAreTheRolesRelatedToIt() {
		assertEquals(asList("5", "6"), ids(handler.getRolesByStaffId("u1")));
		assertEquals("auditor", handler.getRolesByStaffId("u3").get(0).getRoleName());
	}

	@Test
	public void staffIdsAreFoundByRolesAndByUnits() {
		// Role 5 or role 7 gives u1 (role 5) and u3 (role 7); u2 holds only role 6.
		assertEquals(asList("u1", "u3"), ids(handler.getStaffIdsByRole("5", "7")));
		// Unit T63 with role 6 or 7 gives u1 and u2; u3 holds role 7 but sits in T62, so it is
		// left out.
		assertEquals(asList("u1", "u2"), ids(handler.getStaffIdsByRolesWithUnit("T63", "6", "7")));
		// Only u3 is in T62 and nobody is in T61; the T63 staff under T62 are not returned, so the
		// match is on each staff's own unit.
		assertEquals(asList("u3"), ids(handler.getStaffIdsByUnit("T62", "T61")));
	}

	@Test
	public void staffAreFoundByRolesAndByUnits() {
		assertEquals(asList("u1", "u2"), ids(handler.getStaffsByRole("6")));
		assertEquals(asList("u1", "u3"), ids(handler.getStaffsByRoles("5", "7")));
		assertEquals(asList("u3"), ids(handler.getStaffsByUintId("T62")));
		// T63 holds u1 and u2, and T62 holds u3.
		assertEquals(asList("u1", "u2", "u3"), ids(handler.getStaffsByUnitIds("T63", "T62")));
	}

	@Test
	public void aUnitIsFoundByIdOrByItsStaffButNotAtLevelZero() {
		WfUnit sub = (WfUnit) handler.getUnitById("T62");
		assertEquals("Sub", sub.getUnitName());
		assertEquals("2", sub.getUnitLevel());
		assertEquals("T61", sub.getBlnUpBrcode());
		assertEquals("T62", handler.getUnitByStaffId("u3").getUnitId());
		// T6H exists at level 0, but the lookup returns a unit with a null id.
		assertNull(handler.getUnitById("T6H").getUnitId());
	}

	@Test
	public void getUnitWalksUpToTheLevelAsked() {
		// T63 is at level 3, so asking for level 1 walks up through T62 to T61; asking for a
		// unit's own level returns that unit.
		assertEquals("T61", handler.getUnit("T63", "1").getUnitId());
		assertEquals("T62", handler.getUnit("T62", "2").getUnitId());
	}

	@Test
	public void getUnitRefusesALevelBelowTheUnit() {
		// T61 is at level 1, so level 2 lies below it and the walk upward cannot reach it.
		assertThrows(TopbpmException.class, () -> handler.getUnit("T61", "2"));
	}

	@Test
	public void unitLevelsAreListedWithoutLevelZero() {
		assertEquals(asList("1", "2", "3"), handler.getAllUnitLevel());
	}

	// groups

	private void group(String id, String name, String... staffIds) {
		handler.createGroup(id, name);
		for (String staffId : staffIds) {
			handler.createUserGroup(staffId, id);
		}
	}

	@Test
	public void aGroupIsCreatedOnceForAnId() {
		handler.createGroup("g1", "Sales");
		// DBID is a generated 32-character key, separate from the group id "g1".
		assertEquals(32, jdbc.queryForObject("select DBID from TOPBPM_GROUP where GROUPID = 'g1'", String.class).length());
		assertEquals("Sales", handler.getGroup("g1").getGroupName());

		TopbpmException e = assertThrows(TopbpmException.class, () -> handler.createGroup("g1", "Other"));
		// A second create with the same id is refused with code 105007 and leaves the count at 1.
		assertEquals(105007, e.getCode());
		assertEquals(1, handler.getGroupCount("g1"));
	}

	@Test
	public void staffAreAddedToExistingGroupsOnly() {
		group("g1", "Sales", "u1", "u2");
		group("g2", "Audit", "u1");
		assertEquals(asList("g1", "g2"), ids(handler.getGroupsByStaffId("u1")));
		assertEquals(asList("u1", "u2"), ids(handler.getStaffIdsByGroupId("g1")));
		assertEquals("Alice", handler.getStaffsByGroupId("g2").get(0).getStaffName());

		TopbpmException e = assertThrows(TopbpmException.class, () -> handler.createUserGroup("u1", "none"));
		assertEquals(105006, e.getCode());
	}

	@Test
	public void groupsArePagedAndCountedByIdOrName() {
		group("g1", "Sales East");
		group("g2", "Sales West");
		group("g3", "Audit");
		// "Sales" matches the names "Sales East" and "Sales West" but not "Audit".
		assertEquals(asList("g1", "g2"), ids(handler.getGroup("Sales", 0, 10)));
		assertEquals(asList("g3"), ids(handler.getGroup("g3", 0, 10)));
		// A null filter with start 1 skips one of the three groups.
		assertEquals(2, handler.getGroup(null, 1, 10).size());
		// A page size of 0 returns all three groups.
		assertEquals(3, handler.getGroup("", 0, 0).size());
		assertEquals(3, handler.getGroupCount(""));
		assertEquals(1, handler.getGroupCount("g3"));
		assertEquals(1, handler.getGroupCount("Audit"));
		assertEquals(2, handler.getGroupCount("Sales"));
	}

	@Test
	public void groupsAreQueriedByIdAndName() {
		group("g1", "Sales East");
		group("g2", "Sales West");
		group("g3", "Audit");
		// An empty id with the name "Sales" matches two groups; start 1 with size 1 returns one of
		// them.
		assertEquals(1, handler.queryGroup("", "Sales", 1, 1).size());
		assertEquals(asList("g1"), ids(handler.queryGroup("g1", "Sales", 0, 10)));
		// When both an id and a name are given, both must match: g1 is not named Audit.
		assertEquals(0, handler.queryGroup("g1", "Audit", 0, 10).size());
		assertEquals(2, handler.queryGroupCount(null, "Sales"));
		assertEquals(1, handler.queryGroupCount("g3", ""));
	}

	@Test
	public void anExistingGroupIsRenamed() {
		group("g1", "Sales");
		handler.updateGroup("g1", "Marketing");
		assertEquals("Marketing", handler.getGroup("g1").getGroupName());

		TopbpmException e = assertThrows(TopbpmException.class, () -> handler.updateGroup("none", "x"));
		// Renaming an unknown group is refused with the same code, 105006, as linking to one.
		assertEquals(105006, e.getCode());
	}

	@Test
	public void staffLeaveAGroupAndAGroupIsDeletedWithItsLinks() {
		group("g1", "Sales", "u1", "u2", "u3");
		// Removes only u2's link to g1.
		handler.deleteUserGroup("u2", "g1");
		assertEquals(asList("u1", "u3"), ids(handler.getStaffIdsByGroupId("g1")));

		handler.deleteGroup("g1");
		// A deleted group comes back as null, unlike the empty objects the staff and unit lookups
		// return, and its links are removed with it.
		assertNull(handler.getGroup("g1"));
		assertEquals(0, handler.getGroupsByStaffId("u1").size());

		group("g2", "Audit", "u1");
		// Removes only the links; the group row stays.
		handler.deleteUserGroupByGroupId("g2");
		assertEquals(0, handler.getStaffIdsByGroupId("g2").size());
		assertEquals("Audit", handler.getGroup("g2").getGroupName());
	}

	@Test
	public void severalGroupsAreDeletedWithTheirLinks() {
		group("g1", "Sales", "u1");
		group("g2", "Audit", "u1");
		group("g3", "Other", "u1");
		// Returns the number of groups deleted; only u1's link to g3 remains, so one link row is
		// left.
		assertEquals(2, handler.deleteGroups(new String[] { "g1", "g2" }));
		assertEquals(asList("g3"), ids(handler.getGroup("", 0, 10)));
		assertEquals(asList("g3"), ids(handler.getGroupsByStaffId("u1")));
		assertEquals(1, jdbc.queryForObject("select count(*) from TOPBPM_USER_GROUP", Integer.class).intValue());
	}
}
