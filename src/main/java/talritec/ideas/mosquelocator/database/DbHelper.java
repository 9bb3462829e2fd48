/*
 * Keeps Ramadan schedule rows in the SQLite database "Ramadan", table "ramadanTime", each row
 * holding four text fields: date, ramadan, sehar and iftar. insertRow adds one row, delete_prevDB
 * empties the table and ifDbAvailable reports whether any row exists. Each getAll method returns
 * one column across every row. Every method opens its own database handle and closes it before
 * returning, so a caller needs no open or close step.
 */
package talritec.ideas.mosquelocator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	// Database Name
	private static final String DB_NAME = "Ramadan";

	// db version
	private static final int DATABASE_VERSION = 1;

	// Table Name
	private static final String TABLE_NAME = "ramadanTime";

	// Table column names
	private static final String COLUMN_NAME_DATE = "date";
	private static final String COLUMN_NAME_RAMADAN = "ramadan";
	private static final String COLUMN_NAME_SEHAR = "sehar";
	private static final String COLUMN_NAME_IFTAR = "iftar";

	public DbHelper(Context c){
		
		super(c,DB_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is only an autoincrement key that no method here reads, so rows are told
		// apart only by their position.
		String CREATE_RAMADAN_TABLE = "CREATE TABLE "+ TABLE_NAME + "( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_NAME_DATE + " TEXT, " 
				+ COLUMN_NAME_RAMADAN + " TEXT, " 
				+ COLUMN_NAME_SEHAR + " TEXT, " 
				+ COLUMN_NAME_IFTAR + " TEXT )";
		 db.execSQL(CREATE_RAMADAN_TABLE);
	}

	// delete the data
	
	public int delete_prevDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where-clause deletes every row; the table itself and its autoincrement counter
		// remain.
		db.delete(TABLE_NAME, null, null);
		db.close();
		// Always 1, whether or not any rows were deleted.
		return 1;
	}
	
	
	public int ifDbAvailable(){
		
		int size = 0;	
				SQLiteDatabase db = this.getWritableDatabase();
				// Only the row count matters here; the date column is fetched just to have a
				// query. The result is 1 for one or more rows and 0 for an empty table.
				Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_NAME_DATE }, null, null,
						null, null, null);
				if(cursor.getCount() >0 ){
					
					size = 1;
					cursor.close();
				}else{
					size = 0;
					cursor.close();
				}
				
				return size;
	}
	
	public void insertRow(String date, String ramadan, String sehar, String iftar){	
		Log.d("InsertDatabase",ramadan);
		SQLiteDatabase db = this.getWritableDatabase();
		 
        // Keys are the column names, so each argument lands in the column of the same name.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_DATE, date); 
        values.put(COLUMN_NAME_RAMADAN, ramadan);
        values.put(COLUMN_NAME_SEHAR, sehar);
        values.put(COLUMN_NAME_IFTAR, iftar);

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
	}
	
	public List<String> getAllDates(){
		List<String> dataSet = new ArrayList<String>();
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[] { COLUMN_NAME_DATE }, null, null,
        		 null, null, null);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list
        // returned. No ORDER BY is given, so the same index across the four getAll lists refers to
        // the same row only while SQLite returns rows in the same order.
        if (cursor.moveToFirst()) {
            do {
            	
            	String date = cursor.getString(0);
            	
                dataSet.add(date); 
            } while (cursor.moveToNext());
        }        
        // closing connection
        cursor.close();
        db.close();
        
        Log.d("getAllRow()", "DONE");
        
    	return dataSet;
	}
	
	public List<String> getAllRamadan(){
		List<String> dataSet = new ArrayList<String>();
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same pattern as getAllDates, for the ramadan column.
        Cursor cursor = db.query(TABLE_NAME,new String[] { COLUMN_NAME_RAMADAN }, null, null,
        		 null, null, null);

        if (cursor.moveToFirst()) {
            do {
            	
            	String ramadan = cursor.getString(0);
            	
                dataSet.add(ramadan); 
            } while (cursor.moveToNext());
        }        
        // closing connection
        cursor.close();
        db.close();
        
        Log.d("getAllRow()", "DONE");
        
    	return dataSet;
	}
	
	public List<String> getAllSehar(){
		List<String> dataSet = new ArrayList<String>();
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same pattern as getAllDates, for the sehar column.
        Cursor cursor = db.query(TABLE_NAME,new String[] { COLUMN_NAME_SEHAR }, null, null,
        		 null, null, null);

        if (cursor.moveToFirst()) {
            do {
            	
            	String sehar = cursor.getString(0);
            	
                dataSet.add(sehar); 
            } while (cursor.moveToNext());
        }        
        // closing connection
        cursor.close();
        db.close();
        
        Log.d("getAllRow()", "DONE");
        
    	return dataSet;
	}
	
	public List<String> getAllIftar(){
		List<String> dataSet = new ArrayList<String>();
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same pattern as getAllDates, for the iftar column.
        Cursor cursor = db.query(TABLE_NAME,new String[] { COLUMN_NAME_IFTAR }, null, null,
        		 null, null, null);

        if (cursor.moveToFirst()) {
            do {
            	
            	String iftar = cursor.getString(0);
            	
                dataSet.add(iftar); 
            } while (cursor.moveToNext());
        }        
        // closing connection
        cursor.close();
        db.close();
        
        Log.d("getAllRow()", "DONE");
        
    	return dataSet;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
