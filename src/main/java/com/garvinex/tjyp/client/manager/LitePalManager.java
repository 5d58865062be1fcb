/*
 * Stores received push messages in the LitePal database, reads them newest first in pages and
 * marks them read, matching rows by msgid.
 */
package com.garvinex.tjyp.client.manager;

import android.content.ContentValues;

import com.garvinex.tjyp.client.model.PushMsg;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LitePalManager {

	public static int savePushMsg(PushMsg pushMsg) {
		int id = -1;
		if(pushMsg!=null){
			if(pushMsg.getMsgreachtime()==null){
				pushMsg.setMsgreachtime(new Date());
			}
			// 如果数据库中存在msgid相同的消息，将其删除
			List<PushMsg> pushMsgs = queryPushMsgByMsgid(pushMsg.getMsgid());
			// Removing older rows first keeps one stored row per msgid when all saves go through
			// here.
			if (pushMsgs != null && pushMsgs.size() > 0) {
				deletePushMsgByMsgid(pushMsg.getMsgid());
			}
			boolean saveSuccess = pushMsg.save();
			if (saveSuccess) {
				// The id is the row id assigned by save; -1 is returned for null input or a failed
				// save.
				id = pushMsg.getId();
			}
		}
		return id;
	}

	public static List<PushMsg> queryPushMsgByMsgid(String msgid) {
		return DataSupport.where("msgid = ?", msgid).find(PushMsg.class);
	}

	public static int deletePushMsgByMsgid(String msgid) {
		return DataSupport.deleteAll(PushMsg.class, "msgid = ?", msgid);
	}

	public static int deleteAllPushMsg() {
		return DataSupport.deleteAll(PushMsg.class);
	}

	public static List<PushMsg> queryPushMsgs(int pageindex, int pagesize) {
		// Pages are zero-based over id descending: pageindex 2 with pagesize 10 skips 20 rows and
		// returns the next 10.
		return DataSupport.limit(pagesize).order("id desc").offset(pageindex * pagesize)
				.find(PushMsg.class);
	}

	public static void updatePushMsgRead(PushMsg pushMsg) {
		String msgid = pushMsg.getMsgid();
		ContentValues values = new ContentValues();
		values.put("hasRead", true);
		// Flags every stored row with this msgid; the passed object itself is not changed.
		DataSupport.updateAll(PushMsg.class, values, "msgid = ?", msgid);
	}

}
