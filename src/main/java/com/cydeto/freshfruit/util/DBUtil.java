/*
 * Wraps a single DbHelper in a process-wide singleton and offers SQLite reads and writes for three
 * tables: search history, messages and cart selection state. Each method opens the database
 * through the helper and builds ContentValues or a where clause with ? placeholders. Query results
 * are mapped from Cursor rows into the Search and Message beans. Search history is kept free of
 * duplicate text by deleting before inserting, and a cart row is created the first time its
 * selection is read.
 */
package com.cydeto.freshfruit.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydeto.freshfruit.db.DbHelper;
import com.cydeto.freshfruit.db.bean.Cart;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.db.bean.Search;

import java.util.ArrayList;

public class DBUtil {

	/**
	 * Created lazily by getInstance, and the helper keeps the Context passed on that first call.
	 */
	private static DBUtil instance = null;

	private DbHelper dbHelper = null;

	private DBUtil(Context ctx) {
		dbHelper = new DbHelper(ctx);
	}

	public static DBUtil getInstance(Context ctx) {
		// A new instance is built only while none exists, so the Context given on any later call
		// has no effect.
		if (null == instance) {
			instance = new DBUtil(ctx);
		}
		return instance;
	}

	/*************** Search ************************/
	public void insertSearch(String search) {
		// 先删除重复的
		deleteSearch(search);

		// Runs after deleteSearch has removed any row with the same text, so each search string is
		// stored once and a repeated search gets a fresh, higher _id.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Search.Content, search);

		db.insert(Search.Table_name, null, values);
	}

	public ArrayList<Search> getAllSearch() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Sorting by _id descending puts the most recently inserted search first, and an empty
		// table gives an empty list rather than null.
		Cursor cursor = db.query(Search.Table_name, // 表名
				Search.Columns, // 字段列表
				null, // where子句
				null, // where子句?占位符对应的值
				null, // 分组
				null, // 过滤
				Search._id + " desc"); // 排序

		ArrayList<Search> result = new ArrayList<Search>();

		if (null != cursor) {
			while (cursor.moveToNext()) {
				Search search = new Search();
				search.setId(cursor.getInt(cursor.getColumnIndex(Search._id)));
				search.setContent(cursor.getString(cursor
						.getColumnIndex(Search.Content)));
				result.add(search);
			}
			cursor.close();
		}
		return result;
	}

	public void deleteSearch(String search) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches the exact text and removes every row holding that string, or none.
		db.delete(Search.Table_name, // 表名
				Search.Content + "=?", // where子句
				new String[] { search });// where子句?占位符对应的值
	}

	public void deleteAllSearch() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(Search.Table_name, // 表名
				null, null);
	}

	/*************** Message ************************/
	public void insertMessage(Message msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Message.Title, msg.getTitle());
		values.put(Message.Time, msg.getTime());
		values.put(Message.Intro, msg.getIntro());
		values.put(Message.Detail, msg.getDetail());
		values.put(Message.Msg_type, msg.getMsgType());
		values.put(Message.Has_read, msg.isHasRead());

		db.insert(Message.Table_name, null, values);
	}

	public void insertAllMessages(ArrayList<Message> msgs) {
		// Inserts one row per message in list order, each through its own insert call with no
		// enclosing transaction.
		for (int i = 0; i < msgs.size(); i++) {
			insertMessage(msgs.get(i));
		}
	}

	public Message getMessage(int msg_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(Message.Table_name, // 表名
				Message.Columns, // 字段列表
				Message._id + "=?", // where子句
				new String[] { msg_id + "" }, // where子句?占位符对应的值
				null, // 分组
				null, // 过滤
				null); // 排序

		Message msg = null;
		// Only the first matching row is read, and if no row has this _id the method returns null.
		if (null != cursor && cursor.moveToNext()) {
			msg = new Message();
			msg.setId(cursor.getInt(cursor.getColumnIndex(Message._id)));
			msg.setTitle(cursor.getString(cursor.getColumnIndex(Message.Title)));
			msg.setTime(cursor.getString(cursor.getColumnIndex(Message.Time)));
			msg.setDetail(cursor.getString(cursor.getColumnIndex(Message.Detail)));
			msg.setIntro(cursor.getString(cursor.getColumnIndex(Message.Intro)));
			msg.setHasRead(cursor.getInt(cursor.getColumnIndex(Message.Has_read)));
			msg.setMsgType(cursor.getInt(cursor
					.getColumnIndex(Message.Msg_type)));
			cursor.close();
		}

		return msg;
	}

	public ArrayList<Message> getAllMessage(int msg_type) {
		ArrayList<Message> result = null;

		// Any type other than these four constants returns null instead of a list, while a listed
		// type with no rows returns an empty list.
		if (msg_type == Constant.MsgType.AllMsg
				|| msg_type == Constant.MsgType.SysMsg
				|| msg_type == Constant.MsgType.ActivityMsg
				|| msg_type == Constant.MsgType.DeliverMsg) {

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Keeps rows whose Msg_type equals the passed value and orders them newest _id first.
			Cursor cursor = db.query(Message.Table_name, // 表名
					Message.Columns, // 字段列表
					Message.Msg_type + "=?", // where子句
					new String[] { msg_type + "" }, // where子句?占位符对应的值
					null, // 分组
					null, // 过滤
					Message._id + " desc"); // 排序

			result = new ArrayList<Message>();
			if (null != cursor) {
				while (cursor.moveToNext()) {
					Message msg = new Message();
					msg.setId(cursor.getInt(cursor.getColumnIndex(Message._id)));
					msg.setTitle(cursor.getString(cursor
							.getColumnIndex(Message.Title)));
					msg.setTime(cursor.getString(cursor
							.getColumnIndex(Message.Time)));
					msg.setDetail(cursor.getString(cursor
							.getColumnIndex(Message.Detail)));
					msg.setIntro(cursor.getString(cursor
							.getColumnIndex(Message.Intro)));
					msg.setHasRead(cursor.getInt(cursor
							.getColumnIndex(Message.Has_read)));
					msg.setMsgType(cursor.getInt(cursor
							.getColumnIndex(Message.Msg_type)));
					result.add(msg);
				}
				cursor.close();
			}
		}

		return result;
	}

	public void setMessageRead(int msg_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		// Writes 0 into Has_read for the row with this _id, and an id with no row updates nothing.
		values.put(Message.Has_read, 0);

		db.update(Message.Table_name, // 表名
				values, // ContentValues
				Message._id + "=?", // where子句
				new String[] { msg_id + "" }); // where子句?占位符对应的值
	}
	
	
	
	/*********************购物车********************************/
	public void deleteCart(String cartid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(Cart.Table_name, // 表名
				Cart.CartId + "=?", // where子句
				new String[] { cartid });// where子句?占位符对应的值
	}
	
	public void insertCart(String cartId, boolean isSelect) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The flag is stored as the text "true" or "false", which is the form getCartSelect
		// compares against.
		values.put(Cart.IsSelect, isSelect + "");
		values.put(Cart.CartId, cartId + "");
		db.insert(Cart.Table_name, null, values);
	}
	
	public void setCartSelect(String cartId, boolean flag) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Updates by CartId only, so if no row exists yet nothing changes until getCartSelect or
		// insertCart has created it.
		values.put(Cart.IsSelect, flag + "");
		db.update(Cart.Table_name, // 表名
				values, // ContentValues
				Cart.CartId + "=?", // where子句
				new String[] { cartId }); // where子句?占位符对应的值
	}
	
	public boolean getCartSelect(String cartId) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query(Cart.Table_name, Cart.Columns,
				Cart.CartId + "=?", new String[]{cartId}, null, null, null);
		
		boolean select = true;
		
		// When a row exists, its IsSelect text decides the result, for example "false" gives
		// false. When none exists, a row is inserted as selected and true is returned, so an
		// unseen cart id starts out selected.
		if (null != c && c.moveToNext()) {
			c.moveToFirst();
			String big = c.getString(c.getColumnIndex(Cart.IsSelect));
			select = "true".equals(big);
		} else {
			insertCart(cartId, true);
			select = true;
		}
		if (null != c) {
			c.close();
		}
		return select;
	}
}
