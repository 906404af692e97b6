/*
 * Runs the second JDBC identity adapter over IdentityTables' rows: staff, roles and units are
 * paged and counted by id or name, including a five-argument form that also takes the signed-in
 * user's id. It also checks concurrent calls, a staff id "B2B" answered without a database row,
 * and the walk up the unit levels. The rows are filled once for the class and emptied after it.
 */
package com.melvavio.topbpm.adapter;

import static com.melvavio.topbpm.IdentityTables.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.melvavio.topbpm.IdentityTables;
import com.melvavio.topbpm.util.exception.TopbpmException;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The second JDBC identity adapter where its SQL and code differ from GetStaffInfoHandler's, over
 * the rows of IdentityTables.
 */
public class DentityServiceImplTest {

	private static JdbcTemplate jdbc;

	/**
	 * A new adapter for each test method, as JUnit 4 makes one instance per test.
	 */
	private final DentityServiceImpl service = new DentityServiceImpl();

	@BeforeClass
	public static void fill() throws Exception {
		jdbc = IdentityTables.fill();
	}

	@AfterClass
	public static void empty() {
		IdentityTables.empty(jdbc);
	}

	@Test
	public void staffAndUnitsArePagedAndCountedByIdOrName() {
		assertEquals(2, service.getIdentityInfoPage("", "1", 0, 2).size());
		assertEquals(3, service.getIdentityInfoPageCount(null, "1"));
		// The name "Bob" finds u2.
		assertEquals(asList("u2"), ids(service.getIdentityInfoPage("Bob", "1", 0, 10)));
		WfUnit outlet = (WfUnit) service.getIdentityInfoPage("Outlet", "3", 0, 10).get(0);
		assertEquals("T63", outlet.getUnitId());
		assertEquals("003", outlet.getBrno());
		// The id T61 matches one unit; the empty filter counts all four, level 0 included.
		assertEquals(1, service.getIdentityInfoPageCount("T61", "3"));
		assertEquals(4, service.getIdentityInfoPageCount("", "3"));
	}

	@Test
	public void aRoleIsFoundByNumberOrByName() {
		assertEquals(asList("5"), ids(service.getIdentityInfoPage("admin", "2", 0, 10)));
		assertEquals(1, service.getIdentityInfoPageCount("admin", "2"));
		// The role is found by its number, 7, as well as by its name.
		assertEquals("auditor", ((WfRole) service.getIdentityInfoPage("7", "2", 0, 10).get(0)).getRoleName());
		assertEquals(3, service.getIdentityInfoPageCount(null, "2"));
	}

	@Test
	public void theFormWithTheSignedInUserListsAllWithoutACondition() {
		// The user id u1 in the second place does not narrow the list: a null condition lists all
		// three staff.
		assertEquals(asList("u1", "u2", "u3"), ids(service.getIdentityInfoPage(null, "u1", "1", 0, 10)));
		assertEquals(3, service.getIdentityInfoPageCount(null, "u1", "2"));
		assertEquals(asList("6"), ids(service.getIdentityInfoPage("clerk", "u1", "2", 0, 10)));
		// "5" matches only the admin role by its number.
		assertEquals(asList("5"), ids(service.getIdentityInfoPage("5", "u1", "2", 0, 10)));
		assertEquals(asList("T62"), ids(service.getIdentityInfoPage("T62", "u1", "3", 0, 10)));
		assertEquals(1, service.getIdentityInfoPageCount("Carol", "u1", "1"));
	}

	@Test
	public void callsAtOnceOnOneAdapterKeepTheirOwnStatements() throws Exception {
		// The same 400 concurrent page-and-count calls as for GetStaffInfoHandler; an empty list
		// means no call saw another call's answer.
		assertEquals(new ArrayList<String>(), IdentityTables.askedAtOnce(service));
	}

	@Test
	public void aStaffIsFoundByIdAndB2BWithoutTheDatabase() {
		assertEquals("Alice", service.getStaffById("u1").getStaffName());
		// No TLR_INFO row has the id B2B, yet a staff with that id comes back.
		assertEquals("B2B", service.getStaffById("B2B").getStaffId());
	}

	@Test
	public void getUnitWalksUpToTheLevelAskedAndRefusesALevelBelow() {
		assertEquals("T61", service.getUnit("T63", "1").getUnitId());
		// T62 is at level 2, so level 3 lies below it and is refused.
		assertThrows(TopbpmException.class, () -> service.getUnit("T62", "3"));
	}

	@Test
	public void unitLevelsAreListedWithoutLevelZero() {
		assertEquals(asList("1", "2", "3"), service.getAllUnitLevel());
	}
}
