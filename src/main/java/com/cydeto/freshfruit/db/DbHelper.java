/*
 * Builds the SQL that creates the app's local SQLite tables and runs it through SQLiteOpenHelper.
 * The constructor names the database file and its version, and onCreate runs the five create
 * statements in order the first time the database is opened. Table and column names come from
 * constants on the bean classes, except in the chat detail table, whose names are written inline.
 */
package com.cydeto.freshfruit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydeto.freshfruit.db.bean.Cart;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.db.bean.Search;

public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * The if not exists clause lets each create statement run without error when its table is
	 * already there.
	 */
	private String create_message_table = "create table if not exists " + 
										  Message.Table_name + "(" +  
										  Message._id + " integer primary key autoincrement," + 
										  Message.Title + " varchar(255)," + 
										  Message.Time + " varchar(255)," + 
										  Message.Intro + " varchar(255)," + 
										  Message.Detail + " varchar(255)," + 
										  Message.Msg_type + " integer," + 
										  Message.Has_read + " integer)";
	private String create_search_table = "create table if not exists " + 
										 Search.Table_name + "(" + 
										 Search._id + " integer primary key autoincrement, " +
										 Search.Content + " varchar(255))";
	/**
	 * The cart selection state is stored as text, not as an integer.
	 */
	private String create_cart_table = "create table if not exists " + 
			 						   Cart.Table_name + "(" + 
			 						   Cart._id + " integer primary key autoincrement, " +
			 						   Cart.CartId + " varchar(255),"+ 
			 						   Cart.IsSelect + " varchar(255))";
	//im模块：创建表
	private static String create_conversation_table="create table if not exists "+Conversation.TableName+"("
							+Conversation._Id+" integer primary_key auto_increment,"
							+Conversation.ConversationId+" varchar(200), "
							+Conversation.CurrentUserId+" varchar(200), "
							+Conversation.ChaterId+" varchar(200), "
							+Conversation.ChaterName+" varchar(200), "
							+Conversation.ChaterImg+" varchar(200), "
							+Conversation.LatestMsg+" varchar(200), "
							+Conversation.LatestMsgType+" integer, "
							+Conversation.LatestTime+" varchar(200), "
							+Conversation.ReadFlag+" integer)";
	/**
	 * The conversation_id column refers to the conversation_id column of conversation_table, the
	 * same name Conversation.ConversationId holds.
	 */
	private static String create_chat_detail_table="create table if not exists "+"chat_detail_table"+"("
		+"id"+" integer primary_key auto_increment,"
		+"conversation_id"+" foregin_key references "+Conversation.TableName+"(conversation_id),"
		+"content"+" varchar(200),"
		+"msg_type"+" integer,"
		+"time"+" varchar(200))";
	public DbHelper(Context context) {
		// Passing version 1 means onUpgrade is called only once a higher number is passed here;
		// the null factory leaves cursor creation to the default.
		super(context, "fruit_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create_message_table);
		db.execSQL(create_search_table);
		db.execSQL(create_cart_table);
		db.execSQL(create_conversation_table);
		db.execSQL(create_chat_detail_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
