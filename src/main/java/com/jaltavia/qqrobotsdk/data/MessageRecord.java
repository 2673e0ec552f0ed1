/*
 * Serializable value object for one chat message: the friend or group it belongs to, sender, own
 * account, text, timestamp and type, plus optional extension text and a StructMsg card. Beyond
 * toString it has no logic.
 */
package com.jaltavia.qqrobotsdk.data;

import java.io.Serializable;

public class MessageRecord implements  Serializable{

	/**
	 * A fixed id keeps serialized records readable while both ends share this class; changing it
	 * makes Java deserialization of older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5395949527675276356L;

	public static final  int MSG_TYPE_TEXT = -1000;
	public static final int MSG_TYPE_TROOP_TIPS_ADD_MEMBER = -1012;
	public static final int MSG_TYPE_REPLY_TEXT = -1049;
	public static final int MSG_TYPE_MIX = -1035;

	/**QQ钱包消息*/
	public static final int MSG_TYPE_QQWALLET_MSG = -2025;
	/**卡片消息*/
	public static final int MSG_TYPE_SYSTEM_STRUCT_MSG = -2018;

	public String frienduin; // 好友或群的qq
	public String senderuin; // 发送者的qq
	public String selfuin;// 当前qq

	public int istroop; // 1 代表是群消息
	public String msg; // 实际的消息
	public long time; // 消息发送的时间戳
	/**
	 * Type code; the constants above name some values, e.g. MSG_TYPE_TEXT is -1000.
	 */
	public int msgtype; // 消息类型

	/**扩展消息*/
	public String extStr;

	/**
	 * Null unless a card is attached, in which case toString prints structMsg=null; StructMsg must
	 * stay Serializable or serializing a record holding one fails.
	 */
	public StructMsg structMsg = null;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("MessageRecord{");
		sb.append("frienduin='").append(frienduin).append('\'');
		sb.append(", senderuin='").append(senderuin).append('\'');
		sb.append(", selfuin='").append(selfuin).append('\'');
		sb.append(", istroop=").append(istroop);
		sb.append(", msg='").append(msg).append('\'');
		sb.append(", msgtype=").append(msgtype);
		sb.append(", extStr='").append(extStr).append('\'');
		sb.append(", time=").append(time);
		sb.append(", structMsg=").append(structMsg);
		sb.append('}');
		return sb.toString();
	}
}
