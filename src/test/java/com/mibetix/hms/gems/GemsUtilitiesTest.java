/*
 * Tests that GemsUtilities.createLocationGroup writes named location groups into an Access
 * database file, creating the file on the first call and adding to it on later calls, and that it
 * refuses a group name that already exists. Each test works in a fresh temporary folder.
 * readGroups reads the file back with Jackcess and joins the member rows to their groups through
 * the group id column.
 */
package com.mibetix.hms.gems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GemsUtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Reads the groups back as name -> member location names. */
	private static Map<String, List<String>> readGroups(File mdb) throws Exception {
		// Maps each group name to its member names in the order the member table yields them. The
		// assertions compare these lists in order, so member order matters.
		Map<String, List<String>> groups = new HashMap<String, List<String>>();
		try (Database db = DatabaseBuilder.open(mdb)) {
			Map<Object, String> names = new HashMap<Object, String>();
			// The first pass maps each id to its name and starts an empty list for every group, so
			// a group with no members still appears.
			for (Row row : db.getTable(GemsUtilities.LOCATION_GROUPS_TABLE)) {
				names.put(row.get(GemsUtilities.GROUP_ID_COLUMN), row.getString(GemsUtilities.GROUP_NAME_COLUMN));
				groups.put(row.getString(GemsUtilities.GROUP_NAME_COLUMN), new ArrayList<String>());
			}
			// A member whose group id is missing from the groups table makes both lookups return
			// null, and the add then throws a NullPointerException.
			for (Row row : db.getTable(GemsUtilities.LOCATION_GROUP_MEMBERS_TABLE)) {
				groups.get(names.get(row.get(GemsUtilities.GROUP_ID_COLUMN)))
						.add(row.getString(GemsUtilities.LOCATION_NAME_COLUMN));
			}
		}
		return groups;
	}

	@Test
	public void groupsAreWrittenIntoANewAndThenAnExistingDatabase() throws Exception {
		File mdb = new File(folder.getRoot(), "gems.mdb");
		// No file exists yet, so this first call must create it, as the next line checks.
		GemsUtilities.createLocationGroup(mdb.getAbsolutePath(), "_Plan 3", Arrays.asList("MW-01", "MW-04"));
		assertTrue(mdb.exists());
		GemsUtilities.createLocationGroup(mdb.getAbsolutePath(), "_Plan 7", Arrays.asList("MW-02"));

		Map<String, List<String>> groups = readGroups(mdb);
		// Two groups means the second call added to the existing file instead of replacing it.
		assertEquals(2, groups.size());
		assertEquals(Arrays.asList("MW-01", "MW-04"), groups.get("_Plan 3"));
		assertEquals(Arrays.asList("MW-02"), groups.get("_Plan 7"));
	}

	@Test
	public void anExistingGroupNameIsRefusedAndLeavesTheGroupUnchanged() throws Exception {
		File mdb = new File(folder.getRoot(), "gems.mdb");
		GemsUtilities.createLocationGroup(mdb.getAbsolutePath(), "_Plan 1", Arrays.asList("MW-01"));
		try {
			GemsUtilities.createLocationGroup(mdb.getAbsolutePath(), "_Plan 1", Arrays.asList("MW-09"));
			fail("a second group of the same name was created");
		} catch (Exception e) {
			// The refusal message must name the rejected group.
			assertTrue(e.getMessage(), e.getMessage().contains("_Plan 1"));
		}
		// The first group still holds only its original member, and MW-09 was not added to it.
		assertEquals(Arrays.asList("MW-01"), readGroups(mdb).get("_Plan 1"));
	}
}
