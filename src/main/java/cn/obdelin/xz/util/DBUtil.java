/*
 * Opens a named SQLite database and runs raw SQL against it. Writes use open(), then begin, exec,
 * commit and end, then close(conn). Reads through query or load open and close their own
 * connection and turn each row into a Map with a RowMapper.
 */
package cn.obdelin.xz.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBUtil extends SQLiteOpenHelper {
    public DBUtil(String dbName, Context context) {
        // Version 2 is passed, but onCreate and onUpgrade are empty, so no table is created or
        // migrated here.
        super(context, dbName, null, 2);
    }
    public SQLiteDatabase open(){
        return this.getWritableDatabase();
    }
    public void close(SQLiteDatabase conn){
        if(conn!=null){
            conn.close();
        }
    }
    public void begin(SQLiteDatabase conn){
        conn.beginTransaction();
    }
    /**
     * This only marks the transaction as successful; the changes are written when end is called,
     * and calling end without this rolls them back.
     */
    public void commit(SQLiteDatabase conn){
        conn.setTransactionSuccessful();
    }
    public void end(SQLiteDatabase conn){
        conn.endTransaction();
    }
    /**
     * Errors are logged, not thrown, so the caller gets an empty list or the rows mapped before
     * the failure, and never null.
     */
    public List query(String sql ,String[] args, RowMapper row) {
        SQLiteDatabase conn=this.getReadableDatabase();
        List list = new ArrayList();
        Cursor rs = null;
        try {
            rs = conn.rawQuery(sql, args);
            while (rs.moveToNext()) {
                Map m = row.mapRow(rs);
                list.add(m);
            }
        } catch (Exception e) {
            Log.e("getQueryList", "" + e.getMessage());
        } finally {
            if (rs != null) {
                rs.close();
            }
            this.close(conn);
        }
        return list;
    }
    /**
     * Returns the first mapped row, or null when the query finds no rows or fails.
     */
    public Map load(String sql ,String[] args, RowMapper row) {
        Map map=null;
        List list=this.query(sql,args,row);
        if(list!=null&&list.size()>0){
            map=(Map)list.get(0);
        }
        return map;
    }
    /**
     * A null bindArgs runs the SQL without parameters, and SQL errors propagate to the caller,
     * which decides whether to call commit.
     */
    public void exec(SQLiteDatabase conn,String sql,Object[] bindArgs)throws Exception{
        if(bindArgs==null){
            conn.execSQL(sql);
        }else{
            conn.execSQL(sql,bindArgs);
        }

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
