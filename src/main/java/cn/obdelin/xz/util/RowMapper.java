/*
 * Turns the cursor's current row into a Map; HttpUtils.getUserKey builds one such map for each
 * userkey row.
 */
package cn.obdelin.xz.util;

import android.database.Cursor;

import java.util.Map;

public interface RowMapper {
	Map mapRow(Cursor rs);
}
