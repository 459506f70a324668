/*
 * Stores one row per recorded call in a single SQLite table and maps rows to and from CallRecord
 * objects. Rows are inserted and updated from a record's getters; rows are read back into records
 * in newest-first order, either as a full list or as the newest row alone. Rows are deleted by id.
 * The reads take columns by position, so the column order set in onCreate has to stay in step with
 * them. addRecord and deleteRecord close the connection after writing, while the reads and
 * updateRecord leave it open.
 */
package polis.app.callrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {
	
    /**
     * Raising this value makes onUpgrade run on the next open, which drops the table and recreates
     * it, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
 
    private static final String DATABASE_NAME = "callRecorder";
 
    private static final String TABLE_RECORDS = "tbl_records";
 
    private static final String ID = "id";
    private static final String CONTACT_NAME = "contact_name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String CALL_STATE = "call_state";
    private static final String CALL_TIME = "call_time";
    private static final String FILE_NAME = "file_name";
    private static final String LOCK = "isLocked";
 
    public DB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Create table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions 0 to 6 that getAllRecords and getLastRecord
        // read, so adding or moving a column means changing those reads too; id is AUTOINCREMENT,
        // so the database assigns it.
        String CREATE_SQL = "CREATE TABLE " + TABLE_RECORDS + "(" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + CONTACT_NAME + " TEXT,"
                + PHONE_NUMBER + " TEXT," + CALL_STATE + " TEXT,"
                + CALL_TIME + " NUMERIC,"+ FILE_NAME + " TEXT,"+ LOCK + " INTEGER"+");";
        db.execSQL(CREATE_SQL);
        
    }
 
    // Update database in new version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop old table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
        // Create table again
        onCreate(db);
    }
 
    //Drop Table
    public void DropTable(String tableName) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Drop the table
    	String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_RECORDS;
    	db.execSQL(DROP_SQL);
    	// Create table again
        onCreate(db);
    } 
    
    /**
     * The record's own id is never written, so each call adds a new row with a fresh id, even when
     * the record came from an existing row.
     */
    void addRecord(CallRecord callRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(CONTACT_NAME, callRecord.getContactName());
        values.put(PHONE_NUMBER, callRecord.getPhoneNumber());
        values.put(CALL_STATE, callRecord.getCallState());
        values.put(CALL_TIME, callRecord.getCallTime());
        values.put(FILE_NAME, callRecord.getFileName());
        values.put(LOCK, callRecord.getLockStatus());
        // Insert record
        db.insert(TABLE_RECORDS, null, values);
        db.close();
    }
    
    //Delete Record
    public void deleteRecord(CallRecord callRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on id alone, so a record whose id was never read back from the table removes
        // nothing.
        db.delete(TABLE_RECORDS, ID + " = ?",
                new String[] { String.valueOf(callRecord.getID())});
        db.close(); // Closing database connection
    }
 
    // Getting all Records
    public ArrayList<CallRecord> getAllRecords() {
    	ArrayList<CallRecord> recordList = new ArrayList<CallRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECORDS + " ORDER BY call_time DESC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CallRecord record = new CallRecord();
                // The id is read as text and parsed; it is the AUTOINCREMENT primary key, so it
                // holds an integer.
                record.setID(Integer.parseInt(cursor.getString(0)));
                record.setContactName(cursor.getString(1));
                record.setPhoneNumber(cursor.getString(2));
                record.setCallState(cursor.getString(3));
                record.setCallTime(cursor.getLong(4));
                record.setFileName(cursor.getString(5));
                record.setLock(cursor.getInt(6));
                // Adding record to list
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return record list
        return recordList;
    }  
    
    /**
     * Returns the row with the largest call_time, not the largest id; on an empty table it returns
     * a new CallRecord with none of its setters called.
     */
    public CallRecord getLastRecord() {
    	CallRecord record = new CallRecord();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECORDS + " ORDER BY call_time DESC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // Only the first row of the sorted result is read, and the remaining rows are ignored.
        if (cursor.moveToFirst()) {
                record.setID(Integer.parseInt(cursor.getString(0)));
                record.setContactName(cursor.getString(1));
                record.setPhoneNumber(cursor.getString(2));
                record.setCallState(cursor.getString(3));
                record.setCallTime(cursor.getLong(4));
                record.setFileName(cursor.getString(5));
                record.setLock(cursor.getInt(6));
        }
        cursor.close();
        // return record of last record
        return  record;
    } 
 
    // Updating single record
    public int updateRecord(CallRecord callRecord) {
    	// Writes every column except id to the row whose id matches, and returns the count of
    	// changed rows: 1 on a match, 0 when no row has that id.
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONTACT_NAME, callRecord.getContactName());
        values.put(PHONE_NUMBER, callRecord.getPhoneNumber());
        values.put(CALL_STATE, callRecord.getCallState());
        values.put(CALL_TIME, callRecord.getCallTime());
        values.put(FILE_NAME, callRecord.getFileName());
        values.put(LOCK, callRecord.getLockStatus());
        // return number of updated rows
        return db.update(TABLE_RECORDS, values, ID + " = ?",
                new String[] { String.valueOf(callRecord.getID()) });
    }
}
