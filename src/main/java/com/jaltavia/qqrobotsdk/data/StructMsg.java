/*
 * Serializable holder of card fields (group code and name, title, description, extra text,
 * requester uin and nickname), reachable from MessageRecord.structMsg; toString prints every
 * field, showing unset ones as null.
 */
package com.jaltavia.qqrobotsdk.data;

import java.io.Serializable;

/**
 * 群系统消息卡片
 * 分享卡片
 */
public class StructMsg implements Serializable{

	/**
	 * Pinned so serialized cards stay compatible; Java checks this id separately from
	 * MessageRecord's, so each must be kept stable on its own.
	 */
	private static final long serialVersionUID = 5444514595204168011L;

	public String group_code;
    public String group_name;
    public String msg_describe;
    public String msg_title;
    public String msg_additional;

    public String req_uin_nick;

    public String req_uin;


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructMsg{");
        sb.append("group_code='").append(group_code).append('\'');
        sb.append(", group_name='").append(group_name).append('\'');
        sb.append(", msg_describe='").append(msg_describe).append('\'');
        sb.append(", msg_title='").append(msg_title).append('\'');
        sb.append(", msg_additional='").append(msg_additional).append('\'');
        sb.append(", req_uin_nick='").append(req_uin_nick).append('\'');
        sb.append(", req_uin='").append(req_uin).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
