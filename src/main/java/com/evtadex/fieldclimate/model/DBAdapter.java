/*
 * Keeps the app's sensor-type codes, stations, sensors, users and images in one SQLite database,
 * reached only through static methods that share one helper. init must run once before any other
 * call, because open() reads the static helper and every data method goes through open(). Each
 * data method opens the writable database, runs one insert, update, delete or query, and copies
 * cursor rows into model objects by column position; most then close the database before
 * returning. The inner helper creates the five tables on first open and, when the version number
 * rises, drops and recreates them all.
 */
package com.evtadex.fieldclimate.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Used only through its static members; the protected constructor exists so init can supply the
 * outer instance that the inner helper class needs.
 */
public class DBAdapter {

	/**
	 * Shared by every method; it stays null until init runs and is set only once after that.
	 */
	private static DataBaseHelper DBHelper = null;
	public static final boolean DEBUG = true;
	
	/**
	 * Called only by init, to supply the enclosing instance that DataBaseHelper, an inner class,
	 * needs; the object holds no state.
	 */
	protected DBAdapter(){
		
	}
	
	public static final String LOG_TAG = "ADAdapter";
	public static final String ENUMERATION_TABLE = "tbl_enum";
	/**
	 * The enum table's columns are _id, name and code in that order, and getAllSensor reads SELECT
	 * * rows by those positions.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";  
	public static final String KEY_CODE = "code";
	
	/**
	 * The names of tables declared further down can be used here because each is a constant String
	 * whose value is fixed at compile time; onUpgrade drops the tables in this order.
	 */
	private static final String[] ALL_TABLES = { ENUMERATION_TABLE, DBAdapter.STATION_TABLE, DBAdapter.SENSOR_TABLE,
			DBAdapter.USER_TABLE, DBAdapter.IMAGE_TABLE };

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
	 * every table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "DB_sqllite";
	
	
	/*Excecute In Table*/
	private static final String ENUM_CREATE =
        "create table " + ENUMERATION_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
        + KEY_NAME + " text not null,"
        + KEY_CODE + " text not null);";
		
	/*Method for initialisation*/
    public static void init(Context context) {
        // Later calls keep the first helper, even when they pass a different context.
        if (DBHelper == null) {
        	Log.i("DBAdapter", context.toString());
            // DataBaseHelper is an inner class, so it must be built on a DBAdapter instance;
            // SQLiteOpenHelper does not touch the database file until getWritableDatabase is
            // called.
            DBHelper = new DBAdapter().new DataBaseHelper(context);
        }
    }
    
    /*Method return a writable database object*/
    private static synchronized SQLiteDatabase open() throws SQLException {
        // On the first call SQLiteOpenHelper creates or upgrades the file here, and after a caller
        // closes the returned database the next call opens it again. The lock covers only fetching
        // the database, not what callers then do with it. If init has not run, DBHelper is null
        // and this throws NullPointerException.
        return DBHelper.getWritableDatabase();
	}
    
    /*Method for Strings to be included for db operations(e.g: To avoid ambiguity in queries)*/
    private static String sqlEscapeString(String aString) {
        String returnValue = "";
        if (null != aString) {
            returnValue = DatabaseUtils.sqlEscapeString(aString);
            returnValue = returnValue.substring(1, returnValue.length() - 1);
        }
        return returnValue;
    }

    /*Counterpart of sqlEscapeString; currently always returns an empty string*/
    private static String sqlUnEscapeString(String aString) {
        String returnValue = "";
    	return returnValue;
    }
	
	/**
	 * Creates the schema on first open and rebuilds it on a version change; it keeps no state
	 * beyond what SQLiteOpenHelper holds.
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			// A null cursor factory means default cursors are used; the file name and version come
			// from the outer constants.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/*Method executed when the database is first created. Creates all the data base tables( only once )*/
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(LOG_TAG, "new create");
			// None of the tables refers to another, so the creation order does not matter. If one
			// statement throws, the ones after it are skipped and the exception is logged, not
			// rethrown.
			try {
				db.execSQL(ENUM_CREATE);
				db.execSQL(STATION_CREATE);
				db.execSQL(SENSOR_CREATE);
				db.execSQL(USER_CREATE);
				db.execSQL(IMAGE_CREATE);
			} catch (Exception exception) {
				Log.i(LOG_TAG, "Exception onCreate");
			}

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + "...");

			// IF EXISTS lets the drop go through even for a table that was never created; all
			// stored rows are lost.
			for (String table : ALL_TABLES) {
	            db.execSQL("DROP TABLE IF EXISTS " + table);
	    	}
	    	// Rebuilds the current schema on the same database handle that onUpgrade received.
	    	onCreate(db);
		}	
		
	}
	
	/**
	 * Writes to tbl_enum. The same-named overloads that take three Strings or a Sensor write to
	 * tbl_sensor instead.
	 */
	public static void addSensorData(String sensor_name,long code){
		SQLiteDatabase db = open();
		
		ContentValues cVal = new ContentValues();
		cVal.put(KEY_NAME, sensor_name);
		// The code column is declared text, so SQLite stores the long as text; for example 6 is
		// stored as "6" and the readers below turn it back into 6L with Long.parseLong.
		cVal.put(KEY_CODE, code);
		
		// insert returns the new row id, or -1 without throwing when it fails, such as a null name
		// breaking the not null rule. That result is not returned, so callers cannot tell that a
		// row was rejected.
		db.insert(ENUMERATION_TABLE, null, cVal);
		db.close();
	}
	
	/**
	 * Same insert into tbl_enum as the (String, long) overload, with the values taken from the
	 * SensorType; its id is ignored because _id is autoincremented.
	 */
	public static void addSensorData(SensorType sensor) {
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_NAME, sensor.getName());
        cval.put(KEY_CODE, sensor.getCode());
 
        db.insert(ENUMERATION_TABLE, null, cval);
        db.close(); 
    }
	
	/**
	 * Rewrites name and code on the row whose _id equals getID(). If no row has that id, nothing
	 * changes and no error is raised.
	 */
	public static void UpdateSensorData(SensorType sensorType){
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_NAME, sensorType.getName());
        cval.put(KEY_CODE, sensorType.getCode());
 
        db.update(ENUMERATION_TABLE, cval, KEY_ID + " = ?",
                new String[] { String.valueOf(sensorType.getID() ) });
        db.close();
	}
	
	public static SensorType getSensor(int id) {
		SQLiteDatabase db = open();
        // The projection order id, name, code fixes the indexes 0, 1, 2 that are read below.
        Cursor cursor = db.query(ENUMERATION_TABLE, new String[] { KEY_ID,
        		KEY_NAME,KEY_CODE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // An unknown id gives a cursor with zero rows, so the method returns null instead of a
        // SensorType.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        // _id comes back as text and is parsed to int, and code as text parsed to long, to match
        // the SensorType(int, String, long) constructor.
        SensorType sensor = new SensorType(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),Long.parseLong(cursor.getString(2)));
 
        cursor.close();
        db.close();
        return sensor;
    }
	
	public static List<SensorType> getAllSensor(){
		// SELECT * returns columns in table order, _id, name, code, which the index reads in the
		// loop depend on.
		String selectQuery = "SELECT * FROM "+ ENUMERATION_TABLE;
		List<SensorType> sensors = new ArrayList<SensorType>();

		SQLiteDatabase db = open();
 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // moveToFirst returns false on an empty table, so the caller gets an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
            	SensorType data = new SensorType();
            	data.setID(Integer.parseInt(cursor.getString(0)));
            	data.setName(cursor.getString(1));
            	data.setCode(Long.parseLong(cursor.getString(2)));
                sensors.add(data);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        db.close();
 
        return sensors;
		
	}
	
	/**
	 * Only the argument's id is used to pick the row; its other fields can differ from what is
	 * stored.
	 */
	public static void deleteSensorData(SensorType sensor) {
		SQLiteDatabase db = open();
        db.delete(ENUMERATION_TABLE, KEY_ID + " = ?",
                new String[] { String.valueOf(sensor.getID()) });
        db.close();
	}
	
	/**
	 * Counts by fetching every row and asking the cursor for its size; no COUNT query is used.
	 */
	public static int getSensorDataCount(){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM " + ENUMERATION_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultCount = cursor.getCount();
        cursor.close();
 
        return resultCount;
	}
	
	/**
	 * Adds 30 fixed name and code pairs one row at a time, and each call opens and closes the
	 * database. Nothing checks for rows already present, so a second call stores every pair again
	 * under new ids.
	 */
	public static void insertDefaultEnums() {
		DBAdapter.addSensorData(new SensorType("PRECIPITATION",0x0006));
		DBAdapter.addSensorData(new SensorType("HC_AIR_TEMP",0x01FA));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_1",0x0000));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_2",0x4001));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_3",0x5003));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_4",0x5004));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_5",0x5005));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_6",0x5006));
		DBAdapter.addSensorData(new SensorType("AIR_TEMP_7",0x5511));
		DBAdapter.addSensorData(new SensorType("PYRRADIOMETER_TEMP",0x7604));

		DBAdapter.addSensorData(new SensorType("HC_REL_HUM",0x01FB));
		DBAdapter.addSensorData(new SensorType("REL_HUM",0x0001));

		DBAdapter.addSensorData(new SensorType("LEAF_WETNESS",0x0004));
		DBAdapter.addSensorData(new SensorType("LEAF_TEMP",0x8A01));

		DBAdapter.addSensorData(new SensorType("WIND_SPEED",0x0005));

		DBAdapter.addSensorData(new SensorType("RADIATION",0x0258));
		
		DBAdapter.addSensorData(new SensorType("DRYBULB_TEMP_1",0x01F6));
		DBAdapter.addSensorData(new SensorType("DRYBULB_TEMP_2",0x4701));
		
		DBAdapter.addSensorData(new SensorType("WETBULB_TEMP_1",0x01F5));
		DBAdapter.addSensorData(new SensorType("WETBULB_TEMP_2",0x4201));

		DBAdapter.addSensorData(new SensorType("DEW_POINT_TEMP",0x0015));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_1",0x0010));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_4",0x4301));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_5",0x4501));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_6",0x7814));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_7",0x8772));
		DBAdapter.addSensorData(new SensorType("SOIL_TEMP_8",0x8D06));

		DBAdapter.addSensorData(new SensorType("YARA_TEMP_1",0x8213));
		DBAdapter.addSensorData(new SensorType("YARA_TEMP_2",0x8214));

		DBAdapter.addSensorData(new SensorType("WATER_TEMP",0x01F7));
	}
	
	/* StationEntry table*/
	
	public static final String STATION_TABLE = "tbl_station"; 
	/**
	 * All five tables use _id as their key, so the id constants of the different tables hold the
	 * same string.
	 */
	public static final String KEY_STATION_ID = "_id";
	public static final String KEY_USER_STATION_NAME  = "user_station_name";
	public static final String KEY_STATION_NAME = "stationname";
	public static final String KEY_STATION_DATE_TIME = "datetime";
	/**
	 * Not a column. searchStation and getAllStation compare their sort argument with it and sort
	 * by user_station_name only on an exact, case-sensitive match; any other value sorts by
	 * stationname.
	 */
	public static final String SORT_FIELD = "Title";
	
	private static final String  STATION_CREATE =
	        "create table " + STATION_TABLE + " (" + KEY_STATION_ID + " integer primary key autoincrement, "
	        + KEY_USER_STATION_NAME + " text not null,"
	        + KEY_STATION_NAME + " text not null,"
	        + KEY_STATION_DATE_TIME + " text not null);";

	/**
	 * The date-time is stored as whatever text the caller passes; no format is checked.
	 */
	public static void addStationData(String user_station_name,String station_name,String datetime){
		SQLiteDatabase db = open();
		
		ContentValues cVal = new ContentValues();
		cVal.put(KEY_USER_STATION_NAME, user_station_name);
		cVal.put(KEY_STATION_NAME, station_name);
		cVal.put(KEY_STATION_DATE_TIME, datetime);
		
		// Like the enum insert, a failure here returns -1 instead of throwing, and the caller does
		// not see it.
		db.insert(STATION_TABLE, null, cVal);
		db.close();
	}
	
	public static void addStationData(Station station) {
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_USER_STATION_NAME, station.getUserStationName());
        cval.put(KEY_STATION_NAME, station.getStationName());
        cval.put(KEY_STATION_DATE_TIME, station.getDateTime());
 
        db.insert(STATION_TABLE, null, cval);
        db.close(); 
    }
	
	/**
	 * Matches the row by _id and rewrites all three text columns from the Station.
	 */
	public static void UpdateStationData(Station station){
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_USER_STATION_NAME, station.getUserStationName());
        cval.put(KEY_STATION_NAME, station.getStationName());
        cval.put(KEY_STATION_DATE_TIME, station.getDateTime());
 
        db.update(STATION_TABLE, cval, KEY_STATION_ID + " = ?",
                new String[] { String.valueOf(station.getID() ) });
        db.close();
	}
	
	public static Station getStation(int id) {
		SQLiteDatabase db = open();
        Cursor cursor = db.query(STATION_TABLE, new String[] { KEY_STATION_ID,
                KEY_USER_STATION_NAME, KEY_STATION_NAME,KEY_STATION_DATE_TIME }, KEY_STATION_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // Same lookup shape as getSensor: null for an unknown id, otherwise one Station built from
        // the first row.
        if (cursor != null)
            cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        // The constructor takes id, user station name, station name and date-time, the same order
        // as the projection.
        Station station = new Station(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
        cursor.close();
        db.close();
        return station;
    }
	
	/**
	 * A row matches when its _id equals key or its user station name starts with key. SQLite LIKE
	 * ignores ASCII case, and % or _ inside key act as wildcards; for example key "12" matches id
	 * 12 and names such as "12 North" or "12a". A null sort_FieldName throws NullPointerException
	 * at compareTo.
	 */
	public static List<Station> searchStation(String key,String sort_FieldName){
		
		String field_name = KEY_STATION_NAME;
		if (sort_FieldName.compareTo(SORT_FIELD) == 0){
			field_name = KEY_USER_STATION_NAME;
		}
		
		// field_name can only be one of the two column constants, so the caller's text never
		// becomes part of the SQL; key is passed only as bound arguments.
		String searchQuery = "SELECT * FROM "+ STATION_TABLE +" WHERE "+ KEY_STATION_ID +" LIKE ? OR " + 
								KEY_USER_STATION_NAME + " LIKE ? ORDER BY " + field_name +" ASC";
		List<Station> stations = new ArrayList<Station>();

		SQLiteDatabase db = open();
	 
	    // String.valueOf turns a null key into "null", and the concatenation gives "null%", so a
	    // null key searches for that text instead of failing.
	    Cursor cursor = db.rawQuery(searchQuery, new String[] { String.valueOf(key), key + "%" });
	    if (cursor.moveToFirst()) {
	        do {
	        	Station data = new Station();
		        data.setID(Integer.parseInt(cursor.getString(0)));
		        data.setUserStationName(cursor.getString(1));
		        data.setStationName(cursor.getString(2));
		        data.setDateTime(cursor.getString(3));
	            stations.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	 
	    return stations;
	}
	
	/**
	 * Lists every station, with the same sort rule as searchStation; an empty table gives an empty
	 * list.
	 */
	public static List<Station> getAllStation(String sort_FieldName){

		String field_name = KEY_STATION_NAME;
		if (sort_FieldName.compareTo(SORT_FIELD) == 0){
			field_name = KEY_USER_STATION_NAME;
		}
		
		String selectQuery = "SELECT * FROM "+ STATION_TABLE  + " ORDER BY " + field_name +" ASC";
		List<Station> stations = new ArrayList<Station>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    if (cursor.moveToFirst()) {
	        do {
	        	Station data = new Station();
		        data.setID(Integer.parseInt(cursor.getString(0)));
		        data.setUserStationName(cursor.getString(1));
		        data.setStationName(cursor.getString(2));
		        data.setDateTime(cursor.getString(3));
	            stations.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	    
	    return stations;
	}
	
	public static void deleteStation(Station station) {
		SQLiteDatabase db = open();
	    db.delete(STATION_TABLE, KEY_STATION_ID + " = ?",
	            new String[] { String.valueOf(station.getID()) });
	        db.close();
	}
	
	/**
	 * A null where clause deletes every row; new ids keep rising afterwards because the key is
	 * autoincrement.
	 */
	public static void deleteAllStationData() {
		SQLiteDatabase db = open();
		db.delete(STATION_TABLE, null, null);
	    db.close();
	}
	
	/**
	 * Counts by fetching every station row and reading the cursor size.
	 */
	public static int getStationDataCount(){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM " + STATION_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
	
	//DB for sensor table
	
	public static final String KEY_SENSOR_STATION_NAME = "station_name";
	/**
	 * Sensors are tied to stations only by the station name text, with no foreign key, so changing
	 * a station's name does not move its sensors.
	 */
	public static final String KEY_SENSOR_TITLE = "sensor_title";
	public static final String KEY_SENSOR_NAME = "sensor_name";
	public static final String SENSOR_TABLE = "tbl_sensor"; 
	public static final String KEY_SENSOR_ID = "_id";
	private static final String SENSOR_CREATE =
	        "create table " + SENSOR_TABLE + " (" + KEY_SENSOR_ID + " integer primary key autoincrement, "
	        + KEY_SENSOR_STATION_NAME + " text not null,"
	        + KEY_SENSOR_TITLE + " text not null,"
	        + KEY_SENSOR_NAME + " text not null);";

	/**
	 * Same name as the tbl_enum writers but writes tbl_sensor; none of the three values may be
	 * null, because of the not null columns.
	 */
	public static void addSensorData(String station_name,String sensor_title,String sensor_name){
		SQLiteDatabase db = open();
		
		ContentValues cVal = new ContentValues();
		cVal.put(KEY_SENSOR_STATION_NAME, station_name);
		cVal.put(KEY_SENSOR_TITLE, sensor_title);
		cVal.put(KEY_SENSOR_NAME, sensor_name);
		
		db.insert(SENSOR_TABLE, null, cVal);
		db.close();
	}
	
	public static void addSensorData(Sensor sensor) {
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_SENSOR_STATION_NAME, sensor.getStationName());
        cval.put(KEY_SENSOR_TITLE, sensor.getSensorTitle());
        cval.put(KEY_SENSOR_NAME, sensor.getSensorName());
 
        db.insert(SENSOR_TABLE, null, cval);
        db.close(); 
    }
	
	/**
	 * Matches the row by _id and rewrites station name, title and sensor name.
	 */
	public static void UpdateSensorData(Sensor sensor){
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_SENSOR_STATION_NAME, sensor.getStationName());
        cval.put(KEY_SENSOR_TITLE, sensor.getSensorTitle());
        cval.put(KEY_SENSOR_NAME, sensor.getSensorName());
        
 
        db.update(SENSOR_TABLE, cval, KEY_SENSOR_ID + " = ?",
                new String[] { String.valueOf(sensor.getID() ) });
        db.close();
	}
	
	public static Sensor getSensorForID(int id) {
		SQLiteDatabase db = open();
        Cursor cursor = db.query(SENSOR_TABLE, new String[] { KEY_SENSOR_ID,
                KEY_SENSOR_STATION_NAME, KEY_SENSOR_TITLE,KEY_SENSOR_NAME }, KEY_SENSOR_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // Returns null when no row has the given id.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        // The constructor takes id, station name, sensor title and sensor name, the projection
        // order.
        Sensor sensor = new Sensor(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
        cursor.close();
        db.close();
        return sensor;
        
    }
	
	/**
	 * Reads SELECT * by position, which relies on the table order _id, station_name, sensor_title,
	 * sensor_name.
	 */
	public static List<Sensor> getAllSensors(){
		String selectQuery = "SELECT * FROM "+ SENSOR_TABLE;
		
		List<Sensor> sensors = new ArrayList<Sensor>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    if (cursor.moveToFirst()) {
	        do {
	        	Sensor data = new Sensor();
	        	data.setID(Integer.parseInt(cursor.getString(0)));
	        	data.setStationName(cursor.getString(1));
	        	data.setSensorTitle(cursor.getString(2));
	        	data.setSensorName(cursor.getString(3));
	            sensors.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	    return sensors;

	}
	
	/**
	 * LIKE with no wildcard added acts as an equality that ignores ASCII case, so "north" also
	 * returns sensors saved under "North"; % or _ in the name widen the match.
	 */
	public static List<Sensor> getAllSensors(String station_name){
		
		String selectQuery = "SELECT * FROM "+ SENSOR_TABLE + " WHERE " + KEY_SENSOR_STATION_NAME + " LIKE ?";
		
		List<Sensor> sensors = new ArrayList<Sensor>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(station_name) });
	 
	    if (cursor.moveToFirst()) {
	        do {
	        	Sensor data = new Sensor();
	        	data.setID(Integer.parseInt(cursor.getString(0)));
	        	data.setStationName(cursor.getString(1));
	        	data.setSensorTitle(cursor.getString(2));
	        	data.setSensorName(cursor.getString(3));
	            sensors.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	    return sensors;

	}
	
	public static void deleteSensor(Sensor sensor) {
		SQLiteDatabase db = open();
	    db.delete(SENSOR_TABLE, KEY_SENSOR_ID + " = ?",
	            new String[] { String.valueOf(sensor.getID()) });
	        db.close();
	}
	
	/**
	 * Empties tbl_sensor without touching stations or images.
	 */
	public static void deleteAllSensorData() {
		SQLiteDatabase db = open();
		db.delete(SENSOR_TABLE, null, null);
	    db.close();
	}
	
	public static int getSensorCount(){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM "+ SENSOR_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
	
	/**
	 * Uses the same LIKE filter as getAllSensors(String), so both methods agree on which rows
	 * match a station name.
	 */
	public static int getSensorCount(String station_name){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM "+ SENSOR_TABLE + " WHERE " + KEY_SENSOR_STATION_NAME + " LIKE ?";
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(station_name) });
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
	
	//DB for Users table
	
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_PASSWORD = "user_password";
	public static final String KEY_USER_COOKIE = "user_cookie";
	public static final String USER_TABLE = "tbl_user"; 
	public static final String KEY_USER_ID = "_id";
	/**
	 * All three user columns are not null, so an insert with any null value is rejected with -1
	 * instead of an exception.
	 */
	private static final String USER_CREATE =
	        "create table " + USER_TABLE + " (" + KEY_USER_ID + " integer primary key autoincrement, "
	        + KEY_USER_NAME + " text not null,"
	        + KEY_USER_PASSWORD + " text not null,"
	        + KEY_USER_COOKIE + " text not null);";

	public static void addUserData(String user_name,String user_password,String user_cookie){
		SQLiteDatabase db = open();
		
		ContentValues cVal = new ContentValues();
		cVal.put(KEY_USER_NAME, user_name);
		cVal.put(KEY_USER_PASSWORD, user_password);
		cVal.put(KEY_USER_COOKIE, user_cookie);
		
		db.insert(USER_TABLE, null, cVal);
		db.close();
	}
	
	public static void addUserData(User user) {
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_USER_NAME, user.getUserName());
        cval.put(KEY_USER_PASSWORD, user.getUserPassword());
        cval.put(KEY_USER_COOKIE, user.getUserCookie());
 
        db.insert(USER_TABLE, null, cval);
        db.close(); 
    }
	
	/**
	 * Matches by _id and rewrites name, password and cookie together.
	 */
	public static void UpdateUserData(User user){
		SQLiteDatabase db = open();
		 
        ContentValues cval = new ContentValues();
        cval.put(KEY_USER_NAME, user.getUserName());
        cval.put(KEY_USER_PASSWORD, user.getUserPassword());
        cval.put(KEY_USER_COOKIE, user.getUserCookie());
        
 
        db.update(USER_TABLE, cval, KEY_USER_ID + " = ?",
                new String[] { String.valueOf(user.getID() ) });
        db.close();
	}
	
	/**
	 * Returns the first row from getAllUsers, or null when the table is empty. That query has no
	 * ORDER BY, so with several users SQLite decides which row comes first.
	 */
	public static User getUser() {
		List<User> users = getAllUsers();
    	if (users.size() > 0)
    		return users.get(0);
    	else
    		return null;
	}
	
	/**
	 * Exact, case-sensitive match on the user name; if several rows share the name, the first row
	 * the cursor returns is used.
	 */
	public static User getUser(String user_name) {
		SQLiteDatabase db = open();
        Cursor cursor = db.query(USER_TABLE, new String[] { KEY_USER_ID,
                KEY_USER_NAME, KEY_USER_PASSWORD,KEY_USER_COOKIE }, KEY_USER_NAME + "=?",
                new String[] { String.valueOf(user_name) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        // The constructor takes id, name, password and cookie in the projection's order.
        User user = new User(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
        cursor.close();
        db.close();
        return user;
        
    }
	
	public static List<User> getAllUsers(){
		String selectQuery = "SELECT * FROM "+ USER_TABLE;
		
		List<User> users = new ArrayList<User>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    if (cursor.moveToFirst()) {
	        do {
	        	User data = new User();
	        	data.setID(Integer.parseInt(cursor.getString(0)));
	        	data.setUserName(cursor.getString(1));
	        	data.setUserPassword(cursor.getString(2));
	        	data.setUserCookie(cursor.getString(3));
	            users.add(data);
	        } while (cursor.moveToNext());
	    }

	    cursor.close();
	    db.close();
	    return users;

	}
	
	public static void deleteUser(User user) {
		SQLiteDatabase db = open();
	    db.delete(USER_TABLE, KEY_USER_ID + " = ?",
	            new String[] { String.valueOf(user.getID()) });
	        db.close();
	}
	
	/**
	 * Deletes every user row, so getUser() then returns null.
	 */
	public static void deleteAllUsers() {
		SQLiteDatabase db = open();
		db.delete(USER_TABLE, null, null);
	    db.close();
	}
	
	public static int getUserCount(){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM "+ USER_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
	
	//DB for Image table
	
	public static final String KEY_IMAGE_STATION_NAME = "station_name";
	public static final String KEY_IMAGE_STATION_CODE = "station_code";
	public static final String KEY_IMAGE_NAME = "image_name";
	public static final String KEY_IMAGE_DATE = "image_date";
	public static final String KEY_IMAGE_LONGITUDE = "longitude";
	public static final String KEY_IMAGE_LATITUDE = "latitude";
	public static final String IMAGE_TABLE = "tbl_image"; 
	public static final String KEY_IMAGE_ID = "_id";
	/**
	 * Only station_name and image_name are not null; the other four columns accept null, which
	 * getString returns as null. In the table image_date comes before image_name, so SELECT * puts
	 * the date at index 3 and the name at index 4.
	 */
	private static final String IMAGE_CREATE =
	        "create table " + IMAGE_TABLE + " (" + KEY_IMAGE_ID + " integer primary key autoincrement, "
	        + KEY_IMAGE_STATION_NAME + " text not null,"
	        + KEY_IMAGE_STATION_CODE + " text,"
	        + KEY_IMAGE_DATE + " text,"
	        + KEY_IMAGE_NAME + " text not null,"
	        + KEY_IMAGE_LONGITUDE + " text,"
	        + KEY_IMAGE_LATITUDE + " text);";

	public static void addImageData(String station_name,String station_code,String image_date,String image_name,String longitude,String latitude){
		SQLiteDatabase db = open();
		
		ContentValues cVal = new ContentValues();
		cVal.put(KEY_IMAGE_STATION_NAME, station_name);
		cVal.put(KEY_IMAGE_STATION_CODE, station_code);
		cVal.put(KEY_IMAGE_DATE, image_date);
		cVal.put(KEY_IMAGE_NAME, image_name);
		cVal.put(KEY_IMAGE_LONGITUDE, longitude);
		cVal.put(KEY_IMAGE_LATITUDE, latitude);
		
		db.insert(IMAGE_TABLE, null, cVal);
		db.close();
	}
	
	/**
	 * A null from any getter is stored as SQL NULL, which is allowed except for the station name
	 * and image name.
	 */
	public static void addImageData(Image image) {
		SQLiteDatabase db = open();
		 
        ContentValues cVal = new ContentValues();
        
        cVal.put(KEY_IMAGE_STATION_NAME, image.getStationName());
        cVal.put(KEY_IMAGE_STATION_CODE, image.getStationCode());
        cVal.put(KEY_IMAGE_DATE, image.getImageDate());
 		cVal.put(KEY_IMAGE_NAME, image.getImageName());
        cVal.put(KEY_IMAGE_LONGITUDE, image.getImageLongitude());
        cVal.put(KEY_IMAGE_LATITUDE, image.getImageLatitude());
 		
 		db.insert(IMAGE_TABLE, null, cVal);
        db.close(); 
    }
	
	public static void UpdateImageData(Image image){
		SQLiteDatabase db = open();
		 
        ContentValues cVal = new ContentValues();
        cVal.put(KEY_IMAGE_STATION_NAME, image.getStationName());
        cVal.put(KEY_IMAGE_STATION_CODE, image.getStationCode());
        cVal.put(KEY_IMAGE_DATE, image.getImageDate());
        cVal.put(KEY_IMAGE_NAME, image.getImageName());
        cVal.put(KEY_IMAGE_LONGITUDE, image.getImageLongitude());
        cVal.put(KEY_IMAGE_LATITUDE, image.getImageLatitude());
 
        // Matches by _id and rewrites all six data columns, including nulls.
        db.update(IMAGE_TABLE, cVal, KEY_IMAGE_ID + " = ?",
                new String[] { String.valueOf(image.getID() ) });
        db.close();
	}
	
	/**
	 * Exact, case-sensitive lookup by image name; with duplicates the first row wins, and null is
	 * returned when none match.
	 */
	public static Image getImage(String image_name) {
		SQLiteDatabase db = open();
        Cursor cursor = db.query(IMAGE_TABLE, new String[] { KEY_IMAGE_ID,
                KEY_IMAGE_STATION_NAME,KEY_IMAGE_STATION_CODE,KEY_IMAGE_DATE,KEY_IMAGE_NAME,KEY_IMAGE_LONGITUDE,KEY_IMAGE_LATITUDE }, KEY_IMAGE_NAME + "=?",
                new String[] { String.valueOf(image_name) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        // Passes index 4 (the name) before index 3 (the date), so the Image constructor receives
        // the name before the date, not in projection order.
        Image image = new Image(Integer.parseInt(cursor.getString(0)),
        		cursor.getString(1), cursor.getString(2),cursor.getString(4), cursor.getString(3),cursor.getString(5), cursor.getString(6));
        cursor.close();
        db.close();
        return image;
        
    }
	/**
	 * Same projection and constructor order as the lookup by name, but keyed on _id.
	 */
	public static Image getImage(int image_id) {
		SQLiteDatabase db = open();
        Cursor cursor = db.query(IMAGE_TABLE, new String[] { KEY_IMAGE_ID,
                KEY_IMAGE_STATION_NAME,KEY_IMAGE_STATION_CODE,KEY_IMAGE_DATE,KEY_IMAGE_NAME,KEY_IMAGE_LONGITUDE,KEY_IMAGE_LATITUDE }, KEY_IMAGE_ID + "=?",
                new String[] { String.valueOf(image_id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }
 
        Image image = new Image(Integer.parseInt(cursor.getString(0)),
        		cursor.getString(1), cursor.getString(2),cursor.getString(4), cursor.getString(3),cursor.getString(5), cursor.getString(6));
        cursor.close();
        db.close();
        return image;
        
    }
	
	public static List<Image> getAllImages(){
		String selectQuery = "SELECT * FROM "+ IMAGE_TABLE;
		
		List<Image> images = new ArrayList<Image>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    if (cursor.moveToFirst()) {
	        do {
	        	// The setters are filled by table position, so index 3 goes to the date and index
	        	// 4 to the name here.
	        	Image data = new Image();
	        	data.setID(Integer.parseInt(cursor.getString(0)));
	        	data.setStationName(cursor.getString(1));
	        	data.setStationCode(cursor.getString(2));
	        	data.setImageDate(cursor.getString(3));
	        	data.setImageName(cursor.getString(4));
	        	data.setImageLongitude(cursor.getString(5));
	        	data.setImageLatitude(cursor.getString(6));
	            images.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	    return images;

	}
	
	/**
	 * The filter matches like getAllSensors(String): a case-insensitive match for ASCII, with %
	 * and _ acting as wildcards.
	 */
	public static List<Image> getAllImages(String station_name){
		String selectQuery = "SELECT * FROM "+ IMAGE_TABLE + " WHERE "+ KEY_IMAGE_STATION_NAME + " like ?";
		
		List<Image> images = new ArrayList<Image>();
	
		SQLiteDatabase db = open();
	 
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(station_name) });
	 
	    if (cursor.moveToFirst()) {
	        do {
	        	Image data = new Image();
	        	data.setID(Integer.parseInt(cursor.getString(0)));
	        	data.setStationName(cursor.getString(1));
	        	data.setStationCode(cursor.getString(2));
	        	data.setImageDate(cursor.getString(3));
	        	data.setImageName(cursor.getString(4));
	        	data.setImageLongitude(cursor.getString(5));
	        	data.setImageLatitude(cursor.getString(6));
	            images.add(data);
	        } while (cursor.moveToNext());
	    }
	 
	    cursor.close();
	    db.close();
	    return images;

	}
	
	public static void deleteImage(Image image) {
		SQLiteDatabase db = open();
	    db.delete(IMAGE_TABLE, KEY_IMAGE_ID + " = ?",
	            new String[] { String.valueOf(image.getID()) });
	        db.close();
	}
	
	public static void deleteAllImages() {
		SQLiteDatabase db = open();
		db.delete(IMAGE_TABLE, null, null);
	    db.close();
	}
	
	/**
	 * This filter uses = rather than the LIKE of getAllImages(String) and getImageCount(String),
	 * so it is case-sensitive and treats % and _ literally; "north" deletes nothing saved under
	 * "North", even though those methods list such rows.
	 */
	public static void deleteAllImages(String station_name) {
		SQLiteDatabase db = open();
		db.delete(IMAGE_TABLE, KEY_IMAGE_STATION_NAME + " = ?",
	            new String[] { String.valueOf(station_name) });
	    db.close();
	}
	
	/**
	 * Counts by fetching every image row and reading the cursor size.
	 */
	public static int getImageCount(){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM "+ IMAGE_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
	
	/**
	 * Uses the same LIKE filter as getAllImages(String), so its count matches that list's size.
	 */
	public static int getImageCount(String station_name){
		SQLiteDatabase db = open();
		String countQuery = "SELECT * FROM "+ IMAGE_TABLE + " where " + KEY_IMAGE_STATION_NAME + " like ?";
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(station_name) });
        int resultCount = cursor.getCount();
        cursor.close();
        return resultCount;
	}
}
