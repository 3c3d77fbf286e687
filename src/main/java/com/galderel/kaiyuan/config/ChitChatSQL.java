/*
 * Stores the app's local state in one SQLite database of seven text-only tables: the saved user
 * profile, saved logins, cached chat contacts, no-disturb settings, pushed circle events and
 * message-centre entries. Every public method opens its own connection through getWritableDatabase
 * or getReadableDatabase and closes it before returning, so callers hold no handle between calls.
 * Several inserts delete rows with the same key first, which keeps those tables at one row per key
 * as long as they are written through this class. Reads return maps keyed by column name, and the
 * three-argument messageInsert gets the current user's id from userInformation before storing
 * entries.
 */
package com.galderel.kaiyuan.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChitChatSQL extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "kaiyuan.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Holds the saved user; userInsert clears it before each write, so readers treat its single
	 * row as the current account.
	 */
	private static final String CALLCAR_TABLE = "user_table";// 创建用户表
	private static final String HEADERIMAGEURL = "headerImageUrl";
	private static final String EXPIREDATE = "expireDate";
	private static final String SCHOOLIMAGE = "schoolImageUrl";
	private static final String SCHOOLCONFIG = "schoolConfig";
	private static final String FAMILYPHONE = "familyPhone";
	private static final String EXTRAINFO = "extraInfo";
	private static final String MENUAUTHINFO = "menuAuthInfo";
	private static final String APPELLATION = "appellation";
	private static final String SCHOOLURL = "schoolUrl";

	/**
	 * A row for a group and user pair marks do-not-disturb as on, so the row's presence is the
	 * setting itself.
	 */
	private static final String NOT_DISTURB_TABLE = "not_disturb_table";// 创建免打扰数据库名称
	private static final String NOT_DISTURB_GROUP_ID = "id";// 群id
	private static final String NOT_DISTURB_USERID="userId";//用户id

	/**
	 * The column name id is reused in six of the seven tables, so each constant only has meaning
	 * together with its table.
	 */
	private static final String CALLCAR_UID = "id";
	private static final String CALLCAR_MEMBERID = "loginName";
	private static final String CALLCAR_USER_NAME = "userName";//姓名
	private static final String CALLCAR_USER_PWD = "password";//密码
	private static final String CALLCAR_USER_PWDD = "passwordh";//密码
	private static final String CALLCAR_USER_SEX = "gender";//性别
	/**
	 * userType and userType_ are two separate columns, and userInsert copies both from the server
	 * map under these exact keys.
	 */
	private static final String CALLCAR_USER_AGE = "userType";//用户角色标识
	private static final String CALLCAR_USER_TYPE="userType_";
	private static final String CALLCAR_USER_EMAIL = "telephone";//联系电话
	private static final String SCHOOLNAME="schoolName";//学校名称

	private static final String CIRCLE_TABLE = "circle_table";// 创建推送消息表
	private static final String CIRCLE_TYPE = "type";// 推送消息类型
	private static final String CIRCLE_DATA = "data";// 推送消息data

	private static final String NO_TIMER_TABLE = "no_timer_table";// 创建环信消息免打扰表
	private static final String NO_ID = "id";// 环信消息免打扰id
	private static final String NO_TIMER = "no_timer";// 环信消息免打扰

	private static final String USER_INFO_TABLE = "user_info_table";// 创建环信用户信息反向存储表
	private static final String USER_INFO_ID = "id";// 环信用户id
	private static final String USER_INFO_NAME = "name";// 环信用户姓名
	private static final String USER_INFO_TYPE = "type";// 环信用户类型
	private static final String USER_INFO_HEAD = "headerImageUrl";// 环信用户头像

	private static final String MESSAGE_TABLE = "message_table";// 创建消息中心表
	private static final String CONTENTKEY = "belongMenuKey";// 对应类型
	private static final String CONTENTNAME = "contentname";// 消息类型标示
	private static final String CONTENTCONTENT = "contentcontent";// 消息内容
	private static final String CONTENTTIME = "contenttime";// 消息时间
	private static final String CONTENTID = "id";//消息id
	private static final String CONTENTUSERID="userId";//用户id

	private static final String LOGIN_TABLE = "login_table";// 创建登录用户名密码表
	private static final String LOGIN_ID = "id";// 用户id
	private static final String LOGIN_PASSWORD = "login_password";//用户密码
	private static final String LOGIN_SCHOOLNAME="schoolName";//用户学校
	private static final String LOGIN_SCHOOLURL="schoolUrl";//学校url

	private static final String accountExpired="accountExpired";//过期时间
	private static final String appFeeUrl="appFeeUrl";//学费查询
	private static final String studentSerialNo="studentSerialNo";//学生编号
	
	/**
	 * Keys that userInsert copies from the server map into user_table; passwordh and schoolUrl are
	 * left out because userInsert fills them from its own parameters.
	 */
	String user_keys[]={CALLCAR_UID,CALLCAR_MEMBERID,CALLCAR_USER_NAME,CALLCAR_USER_EMAIL,CALLCAR_USER_PWD,CALLCAR_USER_TYPE,CALLCAR_USER_AGE,CALLCAR_USER_SEX,
			SCHOOLNAME,FAMILYPHONE,EXTRAINFO,MENUAUTHINFO,APPELLATION,HEADERIMAGEURL,EXPIREDATE,SCHOOLIMAGE,SCHOOLCONFIG,accountExpired,appFeeUrl,studentSerialNo};
	
	/**
	 * Serializes the four user_table values that are stored as JSON text.
	 */
	Gson gson=new Gson();
	JsonAnalytical js=new JsonAnalytical();
	/*
	 * 构造方法的参数1代表上下文，参数2代表数据库名称，参数3暂时不用了，参数4代表数据库版本号
	 */
	public ChitChatSQL(Context context) {
		// A null cursor factory selects the default cursor; the file name and version decide when
		// onCreate and onUpgrade run.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when kaiyuan.db does not exist yet. No column has a primary key or unique
		// constraint, so one-row-per-key holds only through the delete-before-insert steps in the
		// insert methods.
		String sql = "create table " + CALLCAR_TABLE + " (" + CALLCAR_UID
				+ " text," + CALLCAR_USER_NAME +" text,"+ CALLCAR_USER_EMAIL + " text,"+ CALLCAR_USER_PWDD + " text,"
				+ CALLCAR_USER_PWD + " text," + CALLCAR_MEMBERID + " text,"+ CALLCAR_USER_TYPE + " text,"+ CALLCAR_USER_SEX + " text,"
				+ CALLCAR_USER_AGE + " text," + SCHOOLNAME + " text," + FAMILYPHONE + " text," + EXTRAINFO + " text," + SCHOOLURL + " textt,"
				 + MENUAUTHINFO + " textt," + APPELLATION + " textt,"+ HEADERIMAGEURL + " text,"+ EXPIREDATE + " text,"+ SCHOOLIMAGE + " text,"+ SCHOOLCONFIG + " text,"
				+ accountExpired + " text," + appFeeUrl + " text," + studentSerialNo + " text" + ")";
		db.execSQL(sql);
		sql = "create table " + CIRCLE_TABLE + " (" + CIRCLE_TYPE + " text,"
				+ CIRCLE_DATA + " text" + ")";
		db.execSQL(sql);
		sql = "create table " + NO_TIMER_TABLE + " (" + NO_ID + " text,"
				+ NO_TIMER + " text" + ")";
		db.execSQL(sql);
		sql = "create table " + USER_INFO_TABLE + " (" + USER_INFO_ID + " text,"
				+ USER_INFO_NAME + " text," + USER_INFO_TYPE + " text,"
				+ USER_INFO_HEAD + " text" + ")";
		db.execSQL(sql);
		sql = "create table " + MESSAGE_TABLE + " (" + CONTENTNAME + " text,"
				+ CONTENTTIME + " text," + CONTENTKEY + " text," + CONTENTCONTENT
				+ " text," + CONTENTID + " text,"+ CONTENTUSERID + " text" +  ")";
		db.execSQL(sql);
		sql = "create table " + LOGIN_TABLE + " (" + LOGIN_ID + " text,"
				+ LOGIN_PASSWORD + " text," + LOGIN_SCHOOLNAME + " text," + LOGIN_SCHOOLURL+ " text" +  ")";
		db.execSQL(sql);
		
		sql = "create table " + NOT_DISTURB_TABLE + " (" + NOT_DISTURB_GROUP_ID + " text,"
				+ NOT_DISTURB_USERID + " text)";
		db.execSQL(sql);
	}
	/**
	 * Adds a row without checking for an existing one, so repeated calls for the same pair store
	 * several rows; notDisturbDelete removes them all at once because it matches both columns.
	 */
	public long notDisturbInsert(String id, String userId) {
		SQLiteDatabase db =getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NOT_DISTURB_GROUP_ID, id);
		values.put(NOT_DISTURB_USERID, userId);
		long rowid = db.insert(NOT_DISTURB_TABLE, null, values);
		db.close();
		return rowid;
	}
	/**
	 * Returns the number of rows removed rather than a row id; zero means the pair was not stored.
	 */
	public long notDisturbDelete(String id, String userId) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid=db.delete(NOT_DISTURB_TABLE, NOT_DISTURB_GROUP_ID + "=? and " + NOT_DISTURB_USERID + "=?", new String[] { id, userId });
		db.close();
		return rowid;
	}
	/**
	 * Returns an empty map when the pair has no row, and otherwise the last matching row, so a
	 * non-empty result means do-not-disturb is on. String.valueOf turns a null argument into the
	 * text null.
	 */
	public Map<String, String> notDisturbInformation(String id,String userId) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> information = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("select * from " + NOT_DISTURB_TABLE+ " where "+NOT_DISTURB_GROUP_ID+"=? and "+NOT_DISTURB_USERID+"=?",
				new String[] { String.valueOf(id), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			information = new HashMap<String, String>();
			information.put(NOT_DISTURB_GROUP_ID, cursor.getString(cursor.getColumnIndex(NOT_DISTURB_GROUP_ID)));
			information.put(NOT_DISTURB_USERID, cursor.getString(cursor.getColumnIndex(NOT_DISTURB_USERID)));
		}
		cursor.close();
		db.close();
		return information;
	}
	/**
	 * Deletes any saved login for the same id and school first, so each pair keeps one row with
	 * the latest password and URL; the same id can still have rows for other schools.
	 */
	public long loginInsert(String id, String login_password,String schoolName,String url) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(LOGIN_TABLE, LOGIN_ID + "=? and "+LOGIN_SCHOOLNAME + "=?", new String[] { id,schoolName });
		ContentValues values = new ContentValues();
		values.put(LOGIN_ID, id);
		values.put(LOGIN_PASSWORD, login_password);
		values.put(LOGIN_SCHOOLNAME, schoolName);
		values.put(LOGIN_SCHOOLURL, url);
		long rowid = db.insert(LOGIN_TABLE, null, values);
		db.close();
		return rowid;
	}
	public long loginDelete(String id,String schoolName) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid=db.delete(LOGIN_TABLE, LOGIN_ID + "=? and "+LOGIN_SCHOOLNAME+"=?", new String[] { id,schoolName});
		db.close();
		return rowid;
	}

	public List<Map<String, String>> loginInformation(String id) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> information = new HashMap<String, String>();
		Cursor cursor;
		// A null id lists the saved logins of every account; otherwise only that id's rows are
		// returned, one per school.
		if(id==null) 
			cursor = db.rawQuery("select * from "+ LOGIN_TABLE, null);
		else{
			cursor = db.rawQuery("select * from "+ LOGIN_TABLE+ " where "+LOGIN_ID+"=?", new String[] { id });
		}
		while (cursor.moveToNext()) {
			// A new map for each row keeps list entries separate; reusing a single map would make
			// every entry show the last row.
			information = new HashMap<String, String>();
			information.put(LOGIN_ID, cursor.getString(cursor.getColumnIndex(LOGIN_ID)));
			information.put(LOGIN_PASSWORD,
					cursor.getString(cursor.getColumnIndex(LOGIN_PASSWORD)));
			information.put(LOGIN_SCHOOLNAME,
					cursor.getString(cursor.getColumnIndex(LOGIN_SCHOOLNAME)));
			information.put(LOGIN_SCHOOLURL,
					cursor.getString(cursor.getColumnIndex(LOGIN_SCHOOLURL)));
			list.add(information);
			}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Reads a contact cached by the four-argument userInsert; returns an empty map for an unknown
	 * id, and if several rows share the id the last one wins.
	 */
	public Map<String, String> userInfor(String id) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> infor = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("select * from " + USER_INFO_TABLE
				+ " where id=?", new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			infor.put("id", cursor.getString(cursor.getColumnIndex("id")));
			infor.put("name", cursor.getString(cursor.getColumnIndex("name")));
			infor.put("type", cursor.getString(cursor.getColumnIndex("type")));
			infor.put("headerImageUrl",
					cursor.getString(cursor.getColumnIndex("headerImageUrl")));
		}
		cursor.close();
		db.close();
		return infor;
	}

	/**
	 * The delete keeps one cached row per memberId. Returns the new row id, or -1 when SQLite
	 * rejects the insert.
	 */
	public long userInsert(String memberId, String name, String type,
			String headerImageUrl) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(USER_INFO_TABLE, USER_INFO_ID + "=?",
				new String[] { memberId });
		ContentValues values = new ContentValues();
		values.put(USER_INFO_ID, memberId);
		values.put(USER_INFO_NAME, name);
		values.put(USER_INFO_TYPE, type);
		values.put(USER_INFO_HEAD, headerImageUrl);
		long rowid = db.insert(USER_INFO_TABLE, null, values);
		db.close();
		return rowid;
	}

	/**
	 * Returns the stored no_timer text (the last one if there are several), or an empty string
	 * when the id has none.
	 */
	public String noInformation(String id) {
		String t = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + NO_TIMER_TABLE
				+ " where id=?", new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			t = cursor.getString(cursor.getColumnIndex("no_timer"));
		}
		cursor.close();
		db.close();
		return t;
	}

	/**
	 * noDeleteById opens and closes its own connection before this method opens another, so the
	 * delete is finished before the insert runs.
	 */
	public long noInsert(String id, String no_timer) {
		noDeleteById(id); // 删除同一id数据
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NO_ID, id);
		values.put(NO_TIMER, no_timer);
		long rowid = db.insert(NO_TIMER_TABLE, null, values);
		db.close();
		return rowid;
	}

	public long noDeleteById(String id) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid=db.delete(NO_TIMER_TABLE, NO_ID + "=?", new String[] { id });
		db.close();
		return rowid;
	}

	/**
	 * Adds one contentname per matching row, so the list size is the count of that user's messages
	 * of this name; every value equals the argument.
	 */
	public List<String> messageInformation(String contentname, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from " + MESSAGE_TABLE
				+ " where contentname=? and userId=?",
				new String[] { String.valueOf(contentname), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("contentname")));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns the content of the last matching row, or an empty string when the user has no
	 * message of that name.
	 */
	public String messageInformationByName(String name,String userId) {
		SQLiteDatabase db = getReadableDatabase();
		String message = "";
		Cursor cursor = db.rawQuery("select * from " + MESSAGE_TABLE
				+ " where contentname=? and userId=?",
				new String[] { String.valueOf(name), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			message = cursor.getString(cursor
					.getColumnIndex(CONTENTCONTENT));
		}
		cursor.close();
		db.close();
		return message;
	}

	/**
	 * Each row becomes a map of every column to its text, so the keys are contentname,
	 * contenttime, belongMenuKey, contentcontent, id and userId.
	 */
	public List<Map<String, String>> messageInformationByBelongMeuKey(String belongMenuKey,String userId) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.rawQuery("select * from " + MESSAGE_TABLE + " where "
				+ CONTENTKEY + "=? and "+CONTENTUSERID+"=?",
				new String[] { String.valueOf(belongMenuKey), String.valueOf(userId) });
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String key[] = cursor.getColumnNames();
			for (int i = 0; i < key.length; i++) {
				map.put(key[i],
						cursor.getString(cursor.getColumnIndex(key[i])));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * contentcontent must parse into a map from user id to a list of entries, each with
	 * belongMenuKey, content and id. Only the list under the current user's id is stored, one row
	 * per entry, all sharing contentname and the converted time; with no list for that id nothing
	 * is written.
	 */
	public void messageInsert(String contentname, Long contentime,
			String contentcontent) {
		// The current user is the row in user_table; an empty table gives a null id.
		String userId=(String)userInformation().get("id");
		Map<?, ?> map=js.JsonRe(contentcontent);
		List<Map<String, String>> list=(List<Map<String, String>>) map.get(userId);
		if(list==null)
			return;
		int size=list.size();
		for(int i=0;i<size;i++){
			Map<String, String> m=list.get(i);
			messageInsert(contentname, MyData.zTimer(contentime), m.get("belongMenuKey"),
				m.get("content"), m.get("id"), userId);
		}
	}
	/**
	 * contentname must not be null, because equals is called on it. Names other than
	 * cmdStudentStatusChange add rows without removing older ones.
	 */
	public void messageInsert(String contentname, String time,
			String belongMenuKey, String content, String id,String userId) {
		SQLiteDatabase db = getWritableDatabase();
		if(contentname.equals("cmdStudentStatusChange"))
			db.delete(MESSAGE_TABLE, CONTENTNAME + "=? and " + CONTENTUSERID + "=?",
					new String[] { "cmdStudentStatusChange", String.valueOf(userId) });//离校通知在列表只显示最新消息，此处需要删除前面数据，保留最新消息
		ContentValues values = new ContentValues();
		values.put(CONTENTNAME, contentname);
		values.put(CONTENTTIME, time);
		values.put(CONTENTKEY, belongMenuKey);
		values.put(CONTENTCONTENT, content);
		values.put(CONTENTID, id);
		values.put(CONTENTUSERID, userId);
		db.insert(MESSAGE_TABLE, null, values);
		db.close();
	}
	/**
	 * Matches on contentname alone, so it removes that kind of message for every user, not only
	 * the current one.
	 */
	public long messageDeleteById(String name) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid = db.delete(MESSAGE_TABLE, CONTENTNAME + "=?",
				new String[] { name });
		db.close();
		return rowid;
	}
	public long messageDeleteByMessId(String id) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid = db.delete(MESSAGE_TABLE, CONTENTID + "=?",
				new String[] { id });
		db.close();
		return rowid;
	}
	
	/**
	 * userId is not part of the condition, so this clears the menu category for every user.
	 */
	public long messageDeleteByMessbelongMenuKey(String belongMenuKey) {
		SQLiteDatabase db = getWritableDatabase();
		long rowid = db.delete(MESSAGE_TABLE, CONTENTKEY + "=?",
				new String[] { belongMenuKey });
		db.close();
		return rowid;
	}


	/**
	 * Returns every column of the last row as text, or an empty map when no user is stored;
	 * EMOperationUtil.loggedIn checks the size to tell whether a user is saved.
	 */
	public Map<String, String> userInformation() {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> information = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("select * from " + CALLCAR_TABLE, null);
		while (cursor.moveToNext()) {
			information = new HashMap<String, String>();
			String key[] = cursor.getColumnNames();
			for (int i = 0; i < key.length; i++) {
				information
						.put(key[i], cursor.getString(cursor.getColumnIndex(key[i])));
			}
		}
		cursor.close();
		db.close();
		return information;
	}
	/**
	 * Replaces the saved user: clears user_table, copies each key in user_keys from map, then sets
	 * passwordh and schoolUrl from the parameters. extraInfo, familyPhone, menuAuthInfo and
	 * schoolConfig are written as Gson JSON text; every other value goes through Method.mToString.
	 */
	public long userInsert(Map<String, Object> map,String password, String url) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(CALLCAR_TABLE, null, null);
		ContentValues values = new ContentValues();
		for(int i=0;i<user_keys.length;i++){
			if(user_keys[i].equals(EXTRAINFO) || user_keys[i].equals(FAMILYPHONE)|| user_keys[i].equals(MENUAUTHINFO) || user_keys[i].equals(SCHOOLCONFIG))
				values.put(user_keys[i], gson.toJson(map.get(user_keys[i])));
			else
				values.put(user_keys[i], Method.mToString(map.get(user_keys[i])));
		}
		values.put(CALLCAR_USER_PWDD, password);
		values.put(SCHOOLURL, url);
		 long rowid=db.insert(CALLCAR_TABLE, null, values);
		 db.close();
		 return rowid;
	}
	/**
	 * Empties user_table, after which userInformation returns an empty map.
	 */
	public long userDelete() {
		SQLiteDatabase db = getWritableDatabase();
		 long rowid=db.delete(CALLCAR_TABLE, null, null);
		db.close();
		 return rowid;
	}

	/**
	 * key must be a user_table column name; the update has no where clause, so it sets that column
	 * on every row, which here is the one saved user.
	 */
	public void updateUser(String key, String value) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(key, value);
			db.update(CALLCAR_TABLE, cv, null, null);
			db.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends a row without checking for duplicates.
	 */
	public long circleInsert(String type, String data) {
		SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(CIRCLE_TYPE, type);
			values.put(CIRCLE_DATA, data);
			long rowid=db.insert(CIRCLE_TABLE, null, values);
			db.close();
			 return rowid;
	}
	/**
	 * Lists every row as a type and data map; the query has no ORDER BY, so SQLite decides the
	 * order.
	 */
	public List<Map<String, String>> circleInformation() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> information = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("select * from " + CIRCLE_TABLE, null);
		while (cursor.moveToNext()) {
			information = new HashMap<String, String>();
			information.put(CIRCLE_TYPE, cursor.getString(cursor.getColumnIndex(CIRCLE_TYPE)));
			information
					.put(CIRCLE_DATA, cursor.getString(cursor.getColumnIndex(CIRCLE_DATA)));
			list.add(information);
		}
		cursor.close();
		db.close();
		return list;
	}

	public long circleDelete() {
		SQLiteDatabase db = getWritableDatabase();
		long rowid=db.delete(CIRCLE_TABLE, null, null);
		db.close();
		 return rowid;
	}
	/**
	 * Removes only rows of type cmdActivityAdded and leaves other types in place.
	 */
	public long circleCmdActivityAddedDelete() {
		SQLiteDatabase db = getWritableDatabase();
		long rowid=db.delete(CIRCLE_TABLE, CIRCLE_TYPE + "=?", new String[]{"cmdActivityAdded"});
		db.close();
		 return rowid;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
