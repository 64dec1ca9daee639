/*
 * Defines the SQLite database accounts.db at schema version 8 behind a process-wide singleton.
 * Through the base helper's createTables hook it builds six tables: accounts, citylist, messages,
 * message_threads, scity_notes and sys_config. It also adds triggers on messages that keep each
 * matching message_threads row's unread count and last-message columns current. updateDatabase
 * applies one schema change per old version. Triggers only update thread rows; a thread row for a
 * peer must already exist for messages from that peer to be reflected.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

public class AccountsDBHelper extends BaseOpenDbHelper {

	/**
	 * Raising this number needs a matching case in updateDatabase for the version being left.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String TAG = "AccountsDBHelper";

	private static final String DATABASE_NAME = "accounts.db";
	
	private static AccountsDBHelper sInstance;

	private AccountsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		Log.d(TAG, "constructor...");
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; the Context of later
	 * calls is ignored.
	 */
	public static synchronized AccountsDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountsDBHelper(context);
		}
		return sInstance;
	}

	private void createTableAccount(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		// userid is NOT NULL UNIQUE, so a second row with the same userid violates the constraint.
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("accounts").append(" ( ");
		// 主键_ID
		sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// 用户ID
		sqlBuffer.append("userid").append(" TEXT NOT NULL UNIQUE,");
		// Login
		sqlBuffer.append("login").append(" TEXT,");
		// 用户名
		sqlBuffer.append("username").append(" TEXT, ");
		// 密码
		sqlBuffer.append("password").append(" TEXT,");
		// 用户来源
		sqlBuffer.append("usersource").append(" INTEGER,");
		// 昵称
		sqlBuffer.append("nickname").append(" TEXT, ");
		//等级
		sqlBuffer.append("level").append(" TEXT,");
		// 头像地址
		sqlBuffer.append("headphotourl").append(" TEXT,");
		// 站点
		sqlBuffer.append("siteid").append(" TEXT,");
		// 手机号码
		sqlBuffer.append("mobilenum").append(" TEXT,");
		// 证件号
		sqlBuffer.append("idcardcode").append(" TEXT,");
		// 性别
		sqlBuffer.append("sex").append(" TEXT,");
		// 生日
		sqlBuffer.append("birthday").append(" TEXT,");
		// 邮箱
		sqlBuffer.append("email").append(" TEXT,");
		// 是否绑定手机号
		sqlBuffer.append("mobileisbound").append(" TEXT,");
		// 邮箱是否绑定
		sqlBuffer.append("emailisbound").append(" TEXT,");
		// 是否首次登陆
		sqlBuffer.append("isfirstlogin").append(" TEXT,");
		// 是否激活
		sqlBuffer.append("isactive").append(" INTEGER,");
		// 姓名
		sqlBuffer.append("name").append(" TEXT, ");
		// 保留字段
		sqlBuffer.append("data1").append(" INTEGER,");
		// The columns data1 to data4 are reserved slots with no fixed meaning in this schema.
		sqlBuffer.append("data2").append(" INTEGER,");
		sqlBuffer.append("data3").append(" TEXT,");
		sqlBuffer.append("data4").append(" TEXT);");

		db.execSQL(sqlBuffer.toString());
	}
	
	private void createTableCity(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		// city_code and city_name are both UNIQUE, so a city can appear only once under either
		// key.
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("citylist").append(" ( ");
		// 主键_ID
		sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// 城市
		sqlBuffer.append("city_code").append(" TEXT NOT NULL UNIQUE,");
		sqlBuffer.append("app_key").append(" TEXT,");
		sqlBuffer.append("app_id").append(" TEXT,");
		sqlBuffer.append("open_state").append(" TEXT,");
		sqlBuffer.append("city_name").append(" TEXT NOT NULL UNIQUE,");
		sqlBuffer.append("city_name_key").append(" TEXT NOT NULL,");
		sqlBuffer.append("service_tel").append(" TEXT,");
		sqlBuffer.append("level").append(" INTEGER);");
		 
		db.execSQL(sqlBuffer.toString());
		
		try {
			// Seeds one city row; service_tel holds the text 'null' rather than SQL NULL, and
			// app_key and app_id stay NULL. If the table already holds this city_code, the UNIQUE
			// constraint throws, and the catch just prints it.
			db.execSQL("insert into citylist (city_code,city_name,city_name_key,service_tel,level, open_state) values('110000','北京', 'BEI 北 JING 京 ','null', 1, '1')");
	        } catch (SQLException e) {  
	            e.printStackTrace();  
	        } 
	}

	protected boolean createTableMessages(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("messages").append(" (");
		sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// peer
		sqlBuffer.append("peer").append(" TEXT NOT NULL,");
		//id
		sqlBuffer.append("id").append(" TEXT,");
		//title
		sqlBuffer.append("title").append(" TEXT,");
		sqlBuffer.append("msg").append(" TEXT,");
		sqlBuffer.append("createTime").append(" TEXT,");
		// 本地消息类型
		sqlBuffer.append("msgType").append(" INTEGER NOT NULL,");
		//消息发送方
		sqlBuffer.append("msgSender").append(" TEXT,");
		//发送方ID
		sqlBuffer.append("senderId").append(" TEXT,");
		// 服务URL
		sqlBuffer.append("url").append(" TEXT,");
		// 图标名字
		sqlBuffer.append("icon").append(" TEXT,");
		// obligate
		sqlBuffer.append("obligate").append(" TEXT,");
		//userId
		sqlBuffer.append("userId").append(" TEXT,");
		//消息是否已读
		sqlBuffer.append("is_read").append(" INTEGER DEFAULT 0,");
		//是否评价过
		sqlBuffer.append("is_replyed").append(" INTEGER,");
		sqlBuffer.append("data1").append(" INTEGER,");
		sqlBuffer.append("data2").append(" INTEGER,");
		sqlBuffer.append("data3").append(" TEXT,");
		sqlBuffer.append("data4").append(" TEXT,");
		// popup defaults to the text '0', matching the default used when the column is added
		// during upgrade.
		sqlBuffer.append("popup").append(" TEXT DEFAULT '0'"); 
		sqlBuffer.append(");");


		db.execSQL(sqlBuffer.toString());

		// 创建消息表更新数据触发器
		if (!(createTriggerInsertMessage(db, "messages") && createTriggerUpdateMessage(db, "messages"))) {
			Log.w(TAG, "Create trigger for message table " + "messages" + " failed, table will be deleted.");
			deleteTable(db, "messages");
			return false;
		}

		return true;
	}

	/**
	 * peer is not UNIQUE here, so the triggers update every thread row with that peer.
	 */
	private void createTableMessageThreads(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("message_threads").append(" (");
		sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// peer
		sqlBuffer.append("peer").append(" TEXT NOT NULL,");
		// 未读数
		sqlBuffer.append("unread_count").append(" INTEGER NOT NULL,");
		//最近消息类型
		sqlBuffer.append("lm_message_type").append(" INTEGER,");
		//用户Id
		sqlBuffer.append("userId").append(" TEXT,");
		//创建时间
		sqlBuffer.append("lm_create_time").append(" TEXT,");
		//会话名称
		sqlBuffer.append("thread_name").append(" TEXT,");
		// 文本消息内容
		sqlBuffer.append("lm_text_content").append(" TEXT,");
		//服务URL
		sqlBuffer.append("service_url").append(" TEXT,");
		// 消息图片路径（来自消息表中的icon字段）
		sqlBuffer.append("lm_icon_path").append(" TEXT,");
		//消息会话是否置顶
		sqlBuffer.append("is_top").append(" INTEGER,");
		sqlBuffer.append("data1").append(" INTEGER,");
		sqlBuffer.append("data2").append(" INTEGER,");
		sqlBuffer.append("data3").append(" TEXT,");
		sqlBuffer.append("data4").append(" TEXT");
		sqlBuffer.append(");");

		db.execSQL(sqlBuffer.toString());
	}

	private void createTableBeijingNotice(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		// id is an INTEGER PRIMARY KEY with no AUTOINCREMENT, so callers supply it or SQLite picks
		// the next rowid.
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("scity_notes").append(" (");
		// 消息ID
		sqlBuffer.append("id").append(" INTEGER PRIMARY KEY,");
		// 赞的数目
		sqlBuffer.append("appreciate").append(" INTEGER DEFAULT 0,");
		// 未解决赞的数目
		sqlBuffer.append("unappreciate").append(" INTEGER DEFAULT 0,");
		// 未解决踩的数目
		sqlBuffer.append("untime").append(" INTEGER DEFAULT 0,");
		// 已解决踩的数目
		sqlBuffer.append("time").append(" INTEGER DEFAULT 0,");
		// 赞点击标识
		sqlBuffer.append("appreciate_flag").append(" INTEGER DEFAULT 0,");
		//未解决赞点击标识
		sqlBuffer.append("unappreciate_flag").append(" INTEGER DEFAULT 0,");
		//未解决踩点击标识
		sqlBuffer.append("untime_flag").append(" INTEGER DEFAULT 0,");
		//已解决踩点击标识
		sqlBuffer.append("time_flag").append(" INTEGER DEFAULT 0,");
		// 消息标题
		sqlBuffer.append("title").append(" TEXT,");
		// 消息内容
		sqlBuffer.append("content").append(" TEXT,");
		// 用户ID
		sqlBuffer.append("userId").append(" TEXT,");
		//消息读取状态
		sqlBuffer.append("read").append(" INTEGER DEFAULT 0,");
		//消息收藏标识
		sqlBuffer.append("collection").append(" INTEGER DEFAULT 0,");
		//消息类别编码
		sqlBuffer.append("msg_type").append(" INTEGER,");
		//消息告警类型
		sqlBuffer.append("alert_type").append(" INTEGER,");
		//消息告警级别
		sqlBuffer.append("alert_level").append(" INTEGER,");
		// 消息所属专题ID
		sqlBuffer.append("sub_topic_id").append(" INTEGER,");
		// 消息所属机构ID
		sqlBuffer.append("organization_id").append(" INTEGER,");
		//消息发布日期
		sqlBuffer.append("publish_time").append(" TEXT");
		sqlBuffer.append(");");
		 
		db.execSQL(sqlBuffer.toString());
	}
	
	private void createTableBeijingConfig(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("sys_config").append(" (");
		// 配置条码
		sqlBuffer.append("code").append(" Text PRIMARY KEY,");
		sqlBuffer.append("name").append(" TEXT,");
		sqlBuffer.append("value").append(" TEXT");
		sqlBuffer.append(");");
		
		db.execSQL(sqlBuffer.toString());
	}

	/**
	 * The trigger to automatically update fields in message_threads table.(trigger for INSERT)
	 */
	protected boolean createTriggerInsertMessage(SQLiteDatabase db, String messagesTableName) {
		// A null database or empty table name returns false without creating anything.
		if (db == null || TextUtils.isEmpty(messagesTableName)) {
			return false;
		}
		// 更新未读消息数量
		String updateUnreadCountSql = "UPDATE message_threads SET unread_count=unread_count+(1-NEW.is_read) WHERE "
				+ createRelativeClause() + ";";
		// Suffixing the table name keeps trigger names distinct per table, and IF NOT EXISTS makes
		// re-running this harmless.
		String triggerInsertMessageSql = "CREATE TRIGGER IF NOT EXISTS trigger_insert_message_update_thread_count_" + messagesTableName + " AFTER INSERT ON "
				+ messagesTableName + " WHEN " + createPeerNotNullClause() + " BEGIN " + updateUnreadCountSql + " END;";
		// 仅最近一条消息的trigger
		String updateOnlySomeColumnSql = createUpdateThreadNonCountColumnSqlForInsert();
		// This second trigger copies the new message into the thread's last-message columns and
		// sets is_top back to 0 on every insert.
		String triggerInsertMessageNonCountSql = "CREATE TRIGGER IF NOT EXISTS trigger_insert_message_update_thread_noncount_" + messagesTableName + " AFTER INSERT ON "
				+ messagesTableName + " WHEN " + createPeerNotNullClause() + " BEGIN " + updateOnlySomeColumnSql + " END;";
		db.execSQL(triggerInsertMessageSql);
		db.execSQL(triggerInsertMessageNonCountSql);
		return true;
	}

	/**
	 * The trigger to automatically update fields in message_threads table.(trigger for UPDATE)
	 */
	protected boolean createTriggerUpdateMessage(SQLiteDatabase db, String messagesTableName) {
		if (db == null || TextUtils.isEmpty(messagesTableName)) {
			return false;
		}

		// 只更新未读消息数
		String updateUnreadCountSql = "UPDATE message_threads SET unread_count=unread_count-(NEW.is_read-OLD.is_read) WHERE "
				+ createRelativeClause() + ";";
		String triggerUpdateMessageSql = "CREATE TRIGGER IF NOT EXISTS trigger_update_message_update_thread_count_" + messagesTableName + " AFTER UPDATE ON "
				+ messagesTableName + " WHEN " + createPeerNotNullClause() + " BEGIN " + updateUnreadCountSql + " END;";

		db.execSQL(triggerUpdateMessageSql);
		return true;
	}

	private String createRelativeClause() {
		return "peer=NEW.peer";
	}

	private String createPeerNotNullClause() {
		// Messages with a null or empty peer fire none of the triggers, so no thread row changes
		// for them.
		return "NEW.peer IS NOT null AND NEW.peer!=''";
	}

	private String createUpdateThreadNonCountColumnSqlForInsert() {
		return "UPDATE message_threads SET "
				+ createThreadColumnsStringWithoutId() + " WHERE " + createRelativeClause() + ";";
	}

	private String createThreadColumnsStringWithoutId() {
		// Maps message columns onto thread columns: msgType becomes lm_message_type, createTime
		// becomes lm_create_time, msg becomes lm_text_content, url becomes service_url and icon
		// becomes lm_icon_path.
		return "peer=NEW.peer,lm_message_type=NEW.msgType,lm_create_time=NEW.createTime,lm_text_content=NEW.msg,"
				+ "userId=NEW.userId,service_url=NEW.url,lm_icon_path=NEW.icon,is_top=0";
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		createTableAccount(db);
		createTableCity(db);
		createTableMessages(db);
		createTableMessageThreads(db);
		createTableBeijingNotice(db);
		createTableBeijingConfig(db);
	}

	@Override
	protected void backupOldData(SQLiteDatabase db, int oldVersion) {
	}

	@Override
	protected void updateDatabase(SQLiteDatabase db, int oldVersion) {
		// Each case applies a single change and breaks without falling through. For example,
		// oldVersion 3 only adds is_replyed. Unlisted versions, such as 1, change nothing.
		switch (oldVersion) {
		case 2:
			db.execSQL("ALTER TABLE message_threads ADD userId TEXT");
			break;
		case 3:
			db.execSQL("ALTER TABLE messages ADD is_replyed INTEGER");
			break;
		case 4:
			db.execSQL("ALTER TABLE citylist ADD service_tel TEXT");
			break;
		case 5:
			// Rows that already exist get open_state '1' from the column default.
			db.execSQL("ALTER TABLE citylist ADD open_state TEXT DEFAULT '1'");
			break;
		case 6:
			db.execSQL("ALTER TABLE messages ADD popup TEXT DEFAULT '0'");
			break;
		case 7:
			// The create methods use IF NOT EXISTS, so running them on a database that already has
			// the table changes nothing.
			createTableBeijingNotice(db);
			break;
		case 8:
			createTableBeijingConfig(db);
			break;
		default:
			break;
		}
	}

	@Override
	protected void copyOldData(SQLiteDatabase db, int oldVersion) {
	}

	@Override
	protected void deleteOldData(SQLiteDatabase db, int oldVersion) {
	}

	/**
	 * 
	 * Init data at first time.
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	protected boolean deleteTable(SQLiteDatabase db, String tablename) {
		if (db == null || TextUtils.isEmpty(tablename)) {
			return false;
		}
		Log.w(TAG, "Delete table: " + tablename);
		String deleteTableSql = "DROP TABLE IF EXISTS " + tablename;
		// Dropping the table in SQLite also removes any triggers defined on it.
		db.execSQL(deleteTableSql);
		return true;
	}
}
