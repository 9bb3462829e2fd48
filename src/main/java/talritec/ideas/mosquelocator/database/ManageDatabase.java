/*
 * Stores up to five user-added mosques, each a name plus coordinates, in the "location" table of
 * the SQLite database "MOSQUE_INFO". A caller runs open to get a writable handle, then
 * createEntry, getData or deleteData, then close. getData fills three parallel lists that
 * nameArray, latitudeArray and longitudeArray hand back, so it must run before them.
 */
package talritec.ideas.mosquelocator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ManageDatabase{

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "MOSQUE_INFO";
	// Table name
	private static final String DATABASE_TABLE = "location";
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "mosque_name";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	
	private final Context context;
	/**
	 * Inside this class the name refers to the nested DbHelper below, not the package class of the
	 * same name, so open reaches MOSQUE_INFO rather than Ramadan.
	 */
	private DbHelper ourHelper;
	private SQLiteDatabase ourDatabase;

	ArrayList<String> mosqueName;
	ArrayList<String> mosqueLatitude;
	ArrayList<String> mosqueLongitude;

	String[] names;
	String[] latitudes;
	String[] longitudes;

	
	public ManageDatabase(Context c){
		context = c;
	}
	
	public ManageDatabase open(){
		
		ourHelper = new DbHelper(context);
		ourDatabase = ourHelper.getWritableDatabase();
		
		return this;
	}
	
	public void close(){
		ourHelper.close();
	}
	
	public long createEntry(String _name, String _latitude, String _longitude) {
		
		String[] columns = new String[] {KEY_ROWID, KEY_NAME, KEY_LATITUDE, KEY_LONGITUDE};
		Cursor cursor = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		// The row count alone sets the cap: with 5 or more rows, nothing is inserted.
		int rowNumber = cursor.getCount();
		cursor.close();
		System.out.println("RowID: "+rowNumber);
		// stays -1, as insert's own failure, once five mosques are stored
		long result = -1;
		if(rowNumber<5)
		{
			ContentValues cv = new ContentValues();
			cv.put(KEY_NAME, _name);
			cv.put(KEY_LATITUDE, _latitude);
			cv.put(KEY_LONGITUDE, _longitude);
			result = ourDatabase.insert(DATABASE_TABLE, null, cv);
		}
		return result;	
	}
	
	public void getData() {
			
		String[] columns = new String[] {KEY_ROWID, KEY_NAME, KEY_LATITUDE, KEY_LONGITUDE};
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		
		// New lists are made on each call, so earlier results stay with whoever holds them; index
		// i in each of the three lists comes from the same row.
		mosqueName = new ArrayList<String>();
		mosqueLatitude = new ArrayList<String>();
		mosqueLongitude = new ArrayList<String>();
		
		int iName = c.getColumnIndex(KEY_NAME);
		int iLatitude = c.getColumnIndex(KEY_LATITUDE);
		int iLongitude = c.getColumnIndex(KEY_LONGITUDE);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			
			mosqueName.add(c.getString(iName));
			mosqueLatitude.add(c.getString(iLatitude));
			mosqueLongitude.add(c.getString(iLongitude));
			
			System.out.println(mosqueName);
			System.out.println(mosqueLatitude);
			System.out.println(mosqueLongitude);
		}
		c.close();
	}
	
	public ArrayList<String> nameArray(){
		
		return mosqueName;
	}
	
	public ArrayList<String> latitudeArray(){
		
		return mosqueLatitude;
	}
	
	public ArrayList<String> longitudeArray(){
		
		return mosqueLongitude;
	}
	
	
	
	private static class DbHelper extends SQLiteOpenHelper{
		
		public DbHelper(Context c){
			super(c, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			String sqlCode = "CREATE TABLE " + DATABASE_TABLE +
				 " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mosque_name TEXT NOT NULL, "+
					"latitude INTEGER NOT NULL, longitude INTEGER NOT NULL);"; 
						
			db.execSQL(sqlCode);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Dropping and recreating the table loses every saved mosque on a version change.
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
				
		}
		
		
	}
	
		
	public void deleteData(String name){
		
		// The name is bound as a parameter, and every row with exactly that name is removed,
		// duplicates included.
		ourDatabase.execSQL("delete from location where mosque_name= ?", new Object[] {name});
			
	}
	
	
	

}
