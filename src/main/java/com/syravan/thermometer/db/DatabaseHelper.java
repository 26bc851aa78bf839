/*
 * Stores each user's temperature readings, alarm clocks, nursing records and drug-taking records
 * in one SQLite file, through a single helper obtained from getInstance. Every public method is
 * synchronized on the helper, so only one runs at a time. Each method opens the database, runs one
 * statement, and the save and read methods close the connection in finally. Nursing and drug rows
 * are inserted with status 0, fetched oldest first by getPendingNursingRecords or
 * getPendingDrugRecords, then set to 1 per timestamp by markRecordSynced. Temperature rows are
 * read newest first by getTemperatureRecordsBefore and removed by deleteOldDataInfo.
 */
package com.syravan.thermometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.model.TakingDetail;

import java.util.ArrayList;
import java.util.List;

/**
 *  manage database
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file: onCreate runs
	 * only for a new file, and a lower stored version makes it call onUpgrade instead.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Created lazily by getInstance and shared by all callers from then on.
	 */
	private static DatabaseHelper instance = null;

	public DatabaseHelper(Context context) {
		// A null cursor factory makes queries return the default cursor type.
		super(context, "therm_pontointellip.db", null, DATABASE_VERSION);
	}

	/**
	 * Because the method is synchronized, two threads calling it at the same moment cannot each
	 * build a helper. Keeping the application context means the stored singleton holds no
	 * reference to a shorter-lived context.
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		ThermUtils.logVerbose("onCreate db");
		// Temperature is kept as TEXT and time as an integer; the readers turn them back into
		// numbers with Float.parseFloat and Long.parseLong.
		String sql = "CREATE TABLE t_datainfo(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,user_id TEXT,"
				+ "temperature TEXT,time INT4)";
		sqliteDatabase.execSQL(sql);

		// alarm
		String sqlAlarm = "CREATE TABLE t_alarminfo(" + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "temperature TEXT," + "type INTEGER,"
				+ "time INT4)";
		sqliteDatabase.execSQL(sqlAlarm);

		// nursing detail record
		String sqlNursingDetail = "CREATE TABLE t_nursingdetail("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "user_id TEXT,"
				+ "methods TEXT," + "status INTEGER DEFAULT 0,"
				+ "time INT4)";
		sqliteDatabase.execSQL(sqlNursingDetail);

		// Drug detail record
		String sqlDrugDetail = "CREATE TABLE t_drugdetail("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "user_id TEXT,"
				+ "drugname TEXT," + "status INTEGER DEFAULT 0 ,"
				+ "time INT4)";
		sqliteDatabase.execSQL(sqlDrugDetail);

		// The read methods use select * and fetch by index, so they depend on this column order: 0
		// id, 1 user_id, 2 drugname and so on up to 11 leftday.
		String sqlAlarmClock = "CREATE TABLE alarm_clock("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "user_id TEXT,"
				+ "drugname TEXT," + "repatnum TEXT," + "morningtime TEXT,"
				+ "afternoontime TEXT," 
				+ "eveningtime TEXT,"
				+ "theevening TEXT," + "repeaday TEXT," + "check1 INTEGER,"
				+ "sound INTEGER," + "leftday TEXT" + ")";
		sqliteDatabase.execSQL(sqlAlarmClock);
	}

	/**
	 * Empty body: an install created at an older version keeps its existing tables as they are
	 * when it moves to version 2.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 *  save temperature data
	 * @param dataInfo
	 */
	public synchronized void saveDataInfo(DataInfo dataInfo) {
		// On first use this creates the file and runs onCreate.
		SQLiteDatabase temp_db =this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", dataInfo.getUser_id());
			// Concatenating with an empty string turns the float into decimal text, so 36.85f is
			// stored as "36.85".
			values.put("temperature", "" + dataInfo.getTemperature());
			values.put("time", dataInfo.getTime());
			temp_db.insert("t_datainfo", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			temp_db.close();
		}
	}

	/**
	 * delete old data 
	 * @param time
	 * @param user_id
	 * @param count
	 */
	public synchronized void deleteOldDataInfo(long time, String user_id,
			int count) {
		SQLiteDatabase temp_db =this.getWritableDatabase();
		// The subquery picks the newest count of this user's rows older than time, the rows that
		// getTemperatureRecordsBefore returned for upload. "limit 0,count" means offset 0. time and
		// count are inserted as numbers; only user_id is bound.
		String sql = "delete from t_datainfo where id in ( select id from t_datainfo where time < "
				+ time + " and user_id =? order by time desc limit 0," + count + ")";
		try {
			// Because user_id has the static type String, String.valueOf resolves to the Object
			// overload, which turns a null user_id into the text "null".
			temp_db.execSQL(sql, new Object[]{String.valueOf(user_id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  save alarm clock
	 * @param info
	 */
	public synchronized void saveAlarmClock(DeviceInfo info){
		SQLiteDatabase temp_db =this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// DeviceInfo fields map to alarm_clock columns: name to user_id, code to drugname,
			// firmware to repatnum, alias to morningtime, mac to afternoontime, serial to
			// eveningtime, model to theevening, brand to repeaday, interval to check1, threshold
			// to sound and remark to leftday. Both read methods reverse this mapping.
			values.put("user_id", info.getName());
			values.put("drugname", info.getCode());
			values.put("repatnum", info.getFirmware());
			values.put("morningtime", info.getAlias());
			values.put("afternoontime", info.getMac());
			values.put("eveningtime", info.getSerial());
			values.put("theevening", info.getModel());
			values.put("repeaday", info.getBrand());
			values.put("check1",info.getInterval());
			ThermUtils.logVerbose("save " +info.getThreshold());
			values.put("sound", info.getThreshold());
			values.put("leftday", info.getRemark());
			temp_db.insert("alarm_clock", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			temp_db.close();
		}
	};
	
	/**
	 * update alarm clock info 
	 * @param info
	 * @param alarmId
	 * @param user_id
	 */
    public synchronized void updateAlarmClock(DeviceInfo info,String alarmId,String user_id){
    	// Synchronized like the save and read methods, which close the shared connection when
    	// done, so none of them closes it during this update.
    	SQLiteDatabase temp_db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("drugname",info.getCode());     
        values.put("repatnum",info.getFirmware());  
        values.put("morningtime",info.getAlias());
        values.put("afternoontime",info.getMac());
        values.put("eveningtime",info.getSerial());
        values.put("theevening",info.getModel());
        values.put("repeaday",info.getBrand());
        values.put("check1",info.getInterval());
        values.put("sound",info.getThreshold());
        values.put("leftday",info.getRemark());
        // Both the id and the owner must match, so an alarmId that belongs to another user changes
        // zero rows.
        String whereClause ="id=? and user_id=?";
        String[] whereArgs = {alarmId,user_id};
        temp_db.update("alarm_clock", values, whereClause, whereArgs);
    }
    
    /**
     *  delete alarm clock
     * @param alarmId
     * @param user_id
     */
    public synchronized void deleteAlarmClock(String alarmId,String user_id){
    	// Synchronized too, so no other method closes the connection during the delete.
    	SQLiteDatabase temp_db =this.getWritableDatabase();
    	String whereClause ="id=? and user_id=?";
        String[] whereArgs ={alarmId,user_id};
        // With the same two-part condition, at most the one row with this id is removed, and only
        // if it belongs to user_id.
        temp_db.delete("alarm_clock", whereClause, whereArgs);
    }
	
    /**
     *  get alarm list
     * @param user_id
     * @return
     */
	public synchronized List<DeviceInfo> getAlarmClocks(String user_id){
		List<DeviceInfo> deviceList =new ArrayList<DeviceInfo>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		String sql = "select * from alarm_clock where user_id=?";
	    Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
	    // The null check covers a cursor that was never created; it returns the empty list after
	    // closing the database.
	    if(cursor==null){
	    	temp_db.close();
			return deviceList;
	    }
		try{
			while (cursor.moveToNext()) {
				// Index 1 (user_id) is not read; the name is filled from the user_id argument
				// instead.
				int id = cursor.getInt(0);
				String drugname = cursor.getString(2);
				String repatnum = cursor.getString(3);
				String morningtime = cursor.getString(4);
				String afternoontime = cursor.getString(5);
				String eveningtime = cursor.getString(6);
				String theevening = cursor.getString(7);
				String repeaday = cursor.getString(8);
				// check1 is fetched as text and parsed, so a stored 1 comes back as "1" and then
				// as 1. If a parse throws, the empty catch ends the loop and the method returns
				// the rows built so far.
				int interval =Integer.parseInt(cursor.getString(9));
				int threshold = Integer.parseInt(cursor.getString(10));
				String leftday = cursor.getString(11);
				
				ThermUtils.logVerbose(""  + id + "," + drugname + "," + repatnum + "," + morningtime
						+ "," + afternoontime + "," +
						eveningtime+ "," + theevening + "," + repeaday + "," + threshold);
				
				DeviceInfo info =new DeviceInfo();
				// The row id travels in the state field. updateAlarmClock, deleteAlarmClock and
				// findAlarmClock take it back as their alarmId argument.
				info.setState(id);
				info.setName(user_id);
				info.setCode(drugname);
				info.setFirmware(repatnum);
				info.setAlias(morningtime);
				info.setMac(afternoontime);
				info.setSerial(eveningtime);
				info.setModel(theevening);
				info.setBrand(repeaday);
				info.setInterval(interval);
				info.setThreshold(threshold);
				info.setRemark(leftday);
				
				deviceList.add(info);
			}
		}catch(Exception e){
			
		}finally{
			// The cursor is closed before its database.
			cursor.close();
			temp_db.close();
		}
		return deviceList;
	}

	/**
	 *  get one alarm info
	 * @param alarmId
	 * @param user_id
	 * @return
	 */
	public synchronized DeviceInfo findAlarmClock(String alarmId,String user_id){
    	// Stays null when no row matches, and callers get null back.
    	DeviceInfo info=null;
		SQLiteDatabase temp_db =this.getReadableDatabase();
		String sql = "select * from alarm_clock where id = ? and user_id=?";
	    Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(alarmId), String.valueOf(user_id)});
	    if(cursor==null){
	    	temp_db.close();
			return info;
	    }
		try{
			// id is the primary key, so at most one row matches and the loop body runs once or not
			// at all.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String drugname = cursor.getString(2);
				String repatnum = cursor.getString(3);
				String morningtime = cursor.getString(4);
				String afternoontime = cursor.getString(5);
				String eveningtime = cursor.getString(6);
				String theevening = cursor.getString(7);
				String repeaday = cursor.getString(8);
				int interval =cursor.getInt(9);
				int sound = cursor.getInt(10);
				String leftday = cursor.getString(11);
				
				ThermUtils.logVerbose(drugname + "," + repatnum + "," + morningtime
						+ "," + afternoontime + "," +
						eveningtime+ "," + theevening + "," + repeaday + "," + sound);
				
				info =new DeviceInfo();
				info.setState(id);
				info.setName(user_id);
				info.setCode(drugname);
				info.setFirmware(repatnum);
				info.setAlias(morningtime);
				info.setMac(afternoontime);
				info.setSerial(eveningtime);
				info.setModel(theevening);
				info.setBrand(repeaday);
				info.setInterval(interval);
				info.setThreshold(sound);
				info.setRemark(leftday);
				
			}
		}catch(Exception e){
			
		}
		finally{
			cursor.close();
			temp_db.close();
		}
		return info;
	}	
	
	
	/**
	 * get data 
	 * @param start
	 * @param end
	 * @param user_id
	 * @return
	 */
	public synchronized List<DataInfo> getTemperatureRecordsBetween(long start,
			long end, String user_id) {

		List<DataInfo> returnList = new ArrayList<DataInfo>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		// Both bounds are inclusive: with start 1000 and end 2000, rows at exactly 1000 and 2000
		// are returned. There is no order by, so the row order is whatever SQLite yields.
		String sql = "select * from t_datainfo where user_id=?"
				+ " and time >= " + start + " and time <=" + end;
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				// parseFloat reads decimal text such as "36.85", as written by saveDataInfo.
				float temperature = Float.parseFloat(cursor.getString(2));
				// The integer time comes back as decimal text through getString and is parsed to a
				// long.
				long time = Long.parseLong(cursor.getString(3));

				DataInfo dataInfo = new DataInfo();
				dataInfo.setId(id);
				dataInfo.setTemperature(temperature);
				dataInfo.setTime(time);
				
				returnList.add(dataInfo);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}
	
	/**
	 *  get data
	 * @param end
	 * @param user_id
	 * @return
	 */
	public synchronized List<DataInfo> getTemperatureRecordsBefore(long end,
			String user_id) {
		List<DataInfo> returnList = new ArrayList<DataInfo>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		// Returns at most the 100 newest rows strictly before end, newest first. Passing the same
		// end and the list size to deleteOldDataInfo removes exactly these rows if no rows were
		// added in between.
		String sql = " select * from t_datainfo where time <" + end
				+ " and user_id = ? order by time desc limit 0,100";
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				float temperature = Float.parseFloat(cursor.getString(2));
				long time = Long.parseLong(cursor.getString(3));

				DataInfo dataInfo = new DataInfo();
				dataInfo.setId(id);
				dataInfo.setTemperature(temperature);
				dataInfo.setTime(time);
				returnList.add(dataInfo);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}

	/**
	 * save nursing record
	 * @param record
	 */
	public synchronized void saveNursingRecord(DrugRecord record){
		SQLiteDatabase temp_db =this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", record.getUserId());
			// The drug name goes into the methods column. status is left out, so the column
			// default of 0 marks the record as pending.
			values.put("methods", record.getDrugName());
			values.put("time", record.getTime());
			temp_db.insert("t_nursingdetail", null, values);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally{
			temp_db.close();
		}
	}
	/**
	 * get nursing record data
	 * @param user_id
	 * @return
	 */
	public synchronized List<DrugRecord> getNursingRecords(String user_id) {
		List<DrugRecord> returnList = new ArrayList<DrugRecord>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		// Listing the columns fixes the indexes read below: 0 id, 1 methods, 2 status, 3 time.
		String sql = "select id,methods,status,time from t_nursingdetail where user_id=? order by time desc";
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		try {
			while (cursor.moveToNext()) {

				int id = cursor.getInt(0);
				String methods = cursor.getString(1);
				int status = cursor.getInt(2);
				long time = Long.parseLong(cursor.getString(3));
				DrugRecord drugRecord = new DrugRecord();
				drugRecord.setId(id);
				drugRecord.setUserId(user_id);
				drugRecord.setDrugName(methods);
				drugRecord.setTime(time);
				drugRecord.setStatus(status);
				returnList.add(drugRecord);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}
	
	/**
	 * save drug record
	 * @param detail
	 */
	public synchronized void saveDrugRecord(TakingDetail detail){
		SQLiteDatabase temp_db =this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", detail.getUserId());
			values.put("drugname", detail.getDrugName());
			values.put("time", detail.getTime());
			// status is left out here too, so the new row starts at the default 0.
			temp_db.insert("t_drugdetail", null, values);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally{
			temp_db.close();
		}
	}
	
	/**
	 * get drug detail record 
	 * @param user_id
	 * @return
	 */
	public synchronized List<TakingDetail> getDrugRecords(String user_id) {
		List<TakingDetail> returnList = new ArrayList<TakingDetail>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		// The same four-column projection as getNursingRecords, so the indexes below have the same
		// meaning.
		String sql = "select id,drugname,status,time from t_drugdetail where user_id=? order by time desc";
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		
		try {
			while (cursor.moveToNext()) {

				int id = cursor.getInt(0);
				String drugname = cursor.getString(1);
				int status = cursor.getInt(2);
				long time = Long.parseLong(cursor.getString(3));
				TakingDetail drugRecord = new TakingDetail();
				drugRecord.setId(id);
				drugRecord.setUserId(user_id);
				drugRecord.setStatus(status);
				drugRecord.setDrugName(drugname);
				drugRecord.setTime(time);
				returnList.add(drugRecord);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}

	
	/**
	 * set status to 1 for the records of the given table at the given time
	 * @param tableName
	 * @param time
	 * @param user_id
	 */
	public synchronized void markRecordSynced(String tableName, long time,
			String user_id) {
		SQLiteDatabase temp_db =this.getWritableDatabase();

		// tableName is placed in the SQL text as given, so only tables with a status column work,
		// such as t_nursingdetail or t_drugdetail. Every pending row of the user with exactly this
		// time is flipped. For example, time 1700 on t_drugdetail sets all of that user's 1700
		// drug rows from 0 to 1, while rows already at 1 are left alone.
		String sql = "update " + tableName + " set status = 1 where status = 0 and time = "
				+ time + " and user_id = ?";
		try {
			temp_db.execSQL(sql, new Object[]{String.valueOf(user_id)});
		} catch (Exception e) {
			
		}
	}

	/**
	 * get nursing records with the given status before the given time
	 * @param time
	 * @param status
	 * @param user_id
	 * @return
	 */
	public synchronized List<DrugRecord> getPendingNursingRecords(long time, int status,
			String user_id) {
		List<DrugRecord> returnList = new ArrayList<DrugRecord>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		
		// Returns at most 100 of the user's rows with the given status strictly before time,
		// oldest first. Because of select *, the indexes follow the CREATE TABLE order: 0 id, 1
		// user_id, 2 methods, 3 status, 4 time.
		String sql = " select * from t_nursingdetail where time <" + time
				+ " and user_id = ? and status=" + status + " order by time asc limit 0,100";
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String methods = cursor.getString(2);
				long timeFromCursor = Long.parseLong(cursor.getString(4));

				DrugRecord record = new DrugRecord();
				record.setId(id);
				record.setDrugName(methods);
				// Only id, name and time are filled; the records carry no user id and no status.
				record.setTime(timeFromCursor);
				
				returnList.add(record);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}
	
	/**
	 * get drug records with the given status before the given time
	 * @param time
	 * @param status
	 * @param user_id
	 * @return
	 */
	public synchronized List<TakingDetail> getPendingDrugRecords(long time, int status,
			String user_id) {
		List<TakingDetail> returnList = new ArrayList<TakingDetail>();
		SQLiteDatabase temp_db =this.getReadableDatabase();
		
		// This is the drug counterpart of getPendingNursingRecords. It has the same filter, order
		// and limit of 100, and column 2 is drugname.
		String sql = " select * from t_drugdetail where time <" + time
				+ " and user_id = ? and status=" + status + " order by time asc limit 0,100";
		Cursor cursor = temp_db.rawQuery(sql, new String[]{String.valueOf(user_id)});
		if(cursor==null){
			temp_db.close();
			return returnList;
		}
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String drugname = cursor.getString(2);
				long timeFromCursor = Long.parseLong(cursor.getString(4));

				TakingDetail detail =new TakingDetail();
				detail.setId(id);
				detail.setDrugName(drugname);
				detail.setTime(timeFromCursor);
				// As with nursing records, each item carries only id, drug name and time.
				returnList.add(detail);
			}
		} catch (Exception e) {

		}finally{
			cursor.close();
			temp_db.close();
		}
		return returnList;
	}
	
	
	
}
