/*
 * Keeps one row per conversation and current user in the conversation table. insertLastMsg tries
 * an update on that pair and inserts only when no row matched. getConversations reads the rows of
 * the logged-in user back, newest first. Both methods share the single DbHelper built with the
 * instance.
 */
package com.cydeto.freshfruit.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydeto.freshfruit.db.DbHelper;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.util.role.User;

import java.util.ArrayList;

/**
 * Process-wide singleton over conversation_table: the latest message of each chat of the current
 * user, written when conversations are synced or a message is sent/received, read by RecentChatActivity.
 */
public class ChatMessageController {

	/**
	 * Built on the first getInstance call and then reused for the life of the process.
	 */
	private static ChatMessageController instance = null;

	private DbHelper dbHelper;
	private Context mContext;

	private ChatMessageController(Context ctx) {
		// The instance outlives any screen, so it keeps the application context; holding the
		// Activity passed in would keep that Activity alive after it closes.
		mContext = ctx.getApplicationContext();
		dbHelper = new DbHelper(mContext);
	}

	/**
	 * synchronized so two threads calling this first cannot build two instances, each with its own
	 * DbHelper. ctx is used only on that first call; later calls ignore it.
	 */
	public static synchronized ChatMessageController getInstance(Context ctx) {
		if (null == instance) {
			instance = new ChatMessageController(ctx);
		}
		return instance;
	}

	/**
	 * Stores c as the latest state of its conversation: the row of the same conversation and user
	 * is replaced, other rows stay.
	 */
	public void insertLastMsg(Conversation c) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Conversation.ConversationId, c.getConversationId());
		values.put(Conversation.CurrentUserId, c.getCurrentUserId());
		values.put(Conversation.ChaterId, c.getChaterId());
		values.put(Conversation.ChaterName, c.getChaterName());
		values.put(Conversation.ChaterImg, c.getChaterImg());
		values.put(Conversation.LatestMsg, c.getLatestMsg());
		values.put(Conversation.LatestMsgType, c.getLatestMsgType());
		values.put(Conversation.LatestTime, c.getLatestTime());
		values.put(Conversation.ReadFlag, c.getReadFlag());
		// The where clause matches both key columns. A second chat with the same conversation id
		// under another logged-in user is therefore a separate row.
		String where = Conversation.ConversationId + "=? and " + Conversation.CurrentUserId + "=?";
		String[] args = new String[] { c.getConversationId(), c.getCurrentUserId() };
		// update returns the number of rows changed. For example, the first message of
		// conversation "c1" for user "7" changes 0 rows and is inserted; the next one changes 1
		// row and stops here.
		if (db.update(Conversation.TableName, values, where, args) == 0) {
			db.insert(Conversation.TableName, null, values);
		}
	}

	/**
	 * The conversations of the logged-in user, latest first; empty when there are none.
	 */
	public ArrayList<Conversation> getConversations() {
		ArrayList<Conversation> result = new ArrayList<Conversation>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// User ids are turned into text with + "" because selection arguments are strings.
		// LatestTime is cast to integer for sorting because text order would put "9" after "10";
		// as numbers, 10 sorts above 9.
		Cursor cursor = db.query(Conversation.TableName, Conversation.COLUMNS,
				Conversation.CurrentUserId + "=?", new String[] { User.getInstance(mContext).getUserId() + "" },
				null, null, "cast(" + Conversation.LatestTime + " as integer) desc");
		// The cursor is checked for null before reading; with no rows the list comes back empty.
		if (null != cursor) {
			while (cursor.moveToNext()) {
				// Columns are found by name, so the order of Conversation.COLUMNS does not matter.
				// Only the order of the constructor arguments as written here does.
				result.add(new Conversation(
						cursor.getString(cursor.getColumnIndex(Conversation._Id)),
						cursor.getString(cursor.getColumnIndex(Conversation.ConversationId)),
						cursor.getString(cursor.getColumnIndex(Conversation.CurrentUserId)),
						cursor.getString(cursor.getColumnIndex(Conversation.ChaterId)),
						cursor.getString(cursor.getColumnIndex(Conversation.ChaterName)),
						cursor.getString(cursor.getColumnIndex(Conversation.ChaterImg)),
						cursor.getString(cursor.getColumnIndex(Conversation.LatestTime)),
						cursor.getString(cursor.getColumnIndex(Conversation.LatestMsg)),
						cursor.getInt(cursor.getColumnIndex(Conversation.LatestMsgType)),
						cursor.getInt(cursor.getColumnIndex(Conversation.ReadFlag))));
			}
			// Only the cursor is closed; the database stays with the DbHelper.
			cursor.close();
		}
		return result;
	}
}
