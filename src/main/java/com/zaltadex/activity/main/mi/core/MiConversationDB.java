/*
 * Stores chat messages in one SQLite table, one row per message. Each row holds the logged-in
 * user's id (owner), the message id, the other account (target), an unread flag and the whole
 * MiChatMsg serialized by Gson. A single shared instance serves all callers, and every query
 * filters on owner(), so each login sees only its own rows. The unread flag is decided when a row
 * is inserted, from the account last given to setCurrentChattingAccount, so that call has to
 * happen when a chat opens or closes. The conversation list is derived from the newest row per
 * target, with that target's unread flags summed.
 */
package com.zaltadex.activity.main.mi.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.bean.MiConversation;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on the device, per logged-in user and conversation (the other account),
 * each as JSON, with an unread mark on the ones that came in while another conversation was open.
 */
public class MiConversationDB extends SQLiteOpenHelper {
    private static final String TABLE = "mi_msg";
    /**
     * Built on the first getInstance call and reused after that.
     */
    private static MiConversationDB mInstance;
    private final Gson mGson = new Gson();
    private String mCurrentChattingAccount = "";

    public static MiConversationDB getInstance() {
        if (mInstance == null) {
            synchronized (MiConversationDB.class) {
                if (mInstance == null) {
                    mInstance = new MiConversationDB();
                }
            }
        }
        return mInstance;
    }

    private MiConversationDB() {
        // Database "mi_chat" at version 1, opened with the application context rather than an
        // activity.
        super(SpeechApplication.getInstance(), "mi_chat", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so duplicate message ids are kept out only by the
        // lookup in addMiChatMsg. The implicit rowid follows insertion order and serves as the
        // sort key for both lists.
        db.execSQL("CREATE TABLE " + TABLE + " (owner INTEGER, msg_id TEXT, target TEXT, unread INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String owner() {
        // Bound as text; the INTEGER affinity of the owner column makes SQLite compare it as a
        // number.
        return String.valueOf(AppAcountCache.getLoginUserId());
    }

    /**
     * The open chat's account ("" when none); its messages count as read.
     */
    public void setCurrentChattingAccount(String account) {
        // Null becomes "" so the equals check in addMiChatMsg and the bind argument below never
        // see null.
        mCurrentChattingAccount = account == null ? "" : account;
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        // Clears the unread flags of the opened conversation for this owner only; with "" it
        // touches only rows whose target is "".
        getWritableDatabase().update(TABLE, values, "owner=? AND target=?", new String[]{owner(), mCurrentChattingAccount});
    }

    /**
     * Keeps a message under its conversation, once (false when it is kept already); one that came
     * in is unread unless its chat is open.
     */
    public boolean addMiChatMsg(MiChatMsg msg) {
        // A message counts as stored when the owner has that msg_id under any target.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"msg_id"}, "owner=? AND msg_id=?",
                new String[]{owner(), msg.getMsgId()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return false;
            }
        }
        ContentValues values = new ContentValues();
        values.put("owner", AppAcountCache.getLoginUserId());
        values.put("msg_id", msg.getMsgId());
        values.put("target", msg.getTargetAccount());
        // Sent messages are never unread. An incoming message from "B" is stored unread while "A"
        // is open, and read while "B" is open.
        values.put("unread", !msg.isSend() && !msg.getTargetAccount().equals(mCurrentChattingAccount) ? 1 : 0);
        values.put("json", mGson.toJson(msg));
        // insert returns -1 on failure, which becomes false.
        return getWritableDatabase().insert(TABLE, null, values) >= 0;
    }

    public void updateMiChatMsg(MiChatMsg msg) {
        ContentValues values = new ContentValues();
        values.put("json", mGson.toJson(msg));
        // Only the JSON is replaced; target and unread stay. If no row matches, nothing changes.
        getWritableDatabase().update(TABLE, values, "owner=? AND msg_id=?", new String[]{owner(), msg.getMsgId()});
    }

    public void deleteMiChatMsg(String targetAccount, MiChatMsg msg) {
        // The target must match too, so a message stored under another conversation is left alone.
        getWritableDatabase().delete(TABLE, "owner=? AND target=? AND msg_id=?", new String[]{owner(), targetAccount, msg.getMsgId()});
    }

    /**
     * A conversation's messages, oldest first.
     */
    public List<MiChatMsg> getMiChatMsgList(String targetAccount) {
        List<MiChatMsg> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "owner=? AND target=?",
                new String[]{owner(), String.valueOf(targetAccount)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(mGson.fromJson(cursor.getString(0), MiChatMsg.class));
            }
        }
        return list;
    }

    /**
     * The conversations, the one with the newest message first.
     */
    public List<MiConversation> getMiConversationList() {
        List<MiConversation> list = new ArrayList<>();
        // The inner MAX(rowid) per target picks each conversation's last stored row. The
        // correlated SUM adds that target's unread flags. Example: rows 1 (A), 2 (B), 3 (A,
        // unread) give A first with last row 3 and count 1, then B with 0. The owner is bound once
        // for each placeholder.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json, (SELECT SUM(unread) FROM " + TABLE + " u WHERE u.owner=m.owner AND u.target=m.target) FROM "
                + TABLE + " m WHERE owner=? AND rowid IN (SELECT MAX(rowid) FROM " + TABLE + " WHERE owner=? GROUP BY target) ORDER BY rowid DESC", new String[]{owner(), owner()})) {
            while (cursor.moveToNext()) {
                MiChatMsg last = mGson.fromJson(cursor.getString(0), MiChatMsg.class);
                // The conversation's account and name come from its last message.
                list.add(new MiConversation(last.getTargetAccount(), last.getTargetName(), last, cursor.getInt(1)));
            }
        }
        return list;
    }

    public int getUnreadNum() {
        // Counts unread rows over all conversations of this owner; 0 if the cursor has no row.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE owner=? AND unread=1", new String[]{owner()})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
