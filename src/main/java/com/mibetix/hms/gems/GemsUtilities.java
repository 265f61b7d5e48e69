package com.mibetix.hms.gems;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

import java.io.File;
import java.util.List;

/**
 * Writes sampling location groups into an MS Access (.mdb) GEMS database. A group is one row of
 * LOCATION_GROUPS_TABLE (an autonumbered id and the group name) plus one row of
 * LOCATION_GROUP_MEMBERS_TABLE (group id and location name) for each location it holds. Both tables
 * are created when the database lacks them, and the database itself when the file does not exist.
 */
public final class GemsUtilities {

	public static final String LOCATION_GROUPS_TABLE = "LocationGroups";
	public static final String LOCATION_GROUP_MEMBERS_TABLE = "LocationGroupMembers";
	public static final String GROUP_ID_COLUMN = "GroupID";
	public static final String GROUP_NAME_COLUMN = "GroupName";
	public static final String LOCATION_NAME_COLUMN = "LocationName";

	/**
	 * Creates the location group groupName holding locationNames in the database at mdbPath. A group of
	 * that name must not exist yet; the exception message says so and is meant for the user.
	 */
	public static void createLocationGroup(String mdbPath, String groupName, List<String> locationNames)
			throws Exception {
		File file = new File(mdbPath);
		try (Database db = file.exists() ? DatabaseBuilder.open(file)
				: DatabaseBuilder.create(Database.FileFormat.V2000, file)) {
			Table groups = db.getTable(LOCATION_GROUPS_TABLE);
			if (groups == null) {
				groups = new TableBuilder(LOCATION_GROUPS_TABLE)
						.addColumn(new ColumnBuilder(GROUP_ID_COLUMN, DataType.LONG).setAutoNumber(true))
						.addColumn(new ColumnBuilder(GROUP_NAME_COLUMN, DataType.TEXT).setLengthInUnits(255))
						.setPrimaryKey(GROUP_ID_COLUMN).toTable(db);
			}
			Table members = db.getTable(LOCATION_GROUP_MEMBERS_TABLE);
			if (members == null) {
				members = new TableBuilder(LOCATION_GROUP_MEMBERS_TABLE)
						.addColumn(new ColumnBuilder(GROUP_ID_COLUMN, DataType.LONG))
						.addColumn(new ColumnBuilder(LOCATION_NAME_COLUMN, DataType.TEXT).setLengthInUnits(255))
						.toTable(db);
			}
			for (Row row : groups) {
				if (groupName.equals(row.getString(GROUP_NAME_COLUMN))) {
					throw new Exception("Location group \"" + groupName + "\" already exists in " + file.getName() + ".");
				}
			}
			// addRow fills the autonumber into the returned row, in column order.
			Object[] groupRow = groups.addRow(Column.AUTO_NUMBER, groupName);
			Object groupId = groupRow[0];
			for (String locationName : locationNames) {
				members.addRow(groupId, locationName);
			}
		}
	}
}
