/*
 * Client side of a broadcast protocol: each request method builds an Intent with action
 * BroadcastReceiverAction, stamps it with the caller's package name under "pkgname" and an int
 * command under CMD, adds that command's arguments under ACTION_QQ and the DEAL_* keys, and sends
 * it with sendBroadcast. Every request method returns void. A receiver hears broadcasts with
 * action BroadcastSenderAction only once registerReceiver has added it, either directly or through
 * the two-argument constructor. The only instance state is the Context used for sending.
 */
package com.jaltavia.qqrobotsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class QQRobot {
    public static final String SDK_VERSION = "QQRobotSDK_V1.2";
    public static final  String SDK_SUB_VERSION = "3";
    /**
     * Action set on every outgoing request; registered receivers filter on BroadcastSenderAction
     * instead, so requests and replies travel under different actions.
     */
    public static final String BroadcastReceiverAction = "QQROBOT_RECEIVER_ACTION";
    public static final String BroadcastSenderAction = "QQROBOT_SENDER_ACTION";

    /**
     * Extra key for the int command code; each request method puts one CMD_* value here, e.g.
     * sendGroupTxt puts 4 and getCurrentQQ puts 0x101 (257).
     */
    public static final String CMD = "Action_Cmd";
    public static final int CMD_INIT = 0;
    public static final int CMD_REC_GROUP_TXTMSG = 1;// 接收群聊文本消息
    public static final int CMD_REC_FRIEND_TXTMSG = 2;// 接收好友文本消息
    public static final int CMD_GET_CURRENT_QQ = 0x101;//获得当前登录的QQ
    public static final int CMD_GET_CURRENT_NICKNAME = 0x102;//获得当前登录QQ昵称
    public static final int CMD_GET_GROUP_MEMBER_NICKNAME = 0x103;//获得群成员昵称

    public static final int CMD_SEND_FRIEND_TXTMSG = 3;// 发送好友文本消息
    public static final int CMD_SEND_GROUP_TXTMSG = 4;// 发送群聊文本消息
    public static final int CMD_DO_GAG_MEMBER = 5; // 禁言群成员
    public static final int CMD_SEND_GROUP_TXT_WITH_AT = 19;// 发送带@群文本消息

    /**
     * The string initQQRobot places under ACTION_QQ, since that call names no robot account.
     */
    public static final String DEFAULT_ACTION_QQ = "0";

    static final String LOG_TAG = "QQRobot";

    public static final String ACTION_QQ = "Action_QQ"; // 接收消息机器人的qq

    public static final String ParcelObj = "ParcelObj";
    public static final String DEAL_UIN = "DEAL_UIN";// 交互好友或者群的id
    /**
     * Second id slot: sendGroupTxtWithAT puts the at-member string here, and
     * getGroupMemberNickName puts the member uin.
     */
    public static final String DEAL_UIN2 = "DEAL_UIN2";

    public static final String DEAL_STR = "DEAL_STR";// 文本消息
    public static final String DEAL_INTEGER = "DEAL_INT"; // 整形字段

    /**
     * Set once by a constructor and used by every request method for getPackageName and
     * sendBroadcast; a null context makes those calls throw NullPointerException.
     */
    private Context context;

    /**
     * Registers no receiver, so call registerReceiver separately to hear BroadcastSenderAction
     * broadcasts.
     */
    public QQRobot(Context context) {
        this.context = context;
    }

    /**
     * QQ SDK 使用入口
     *
     * @param receiver 广播接收实例
     */
    public QQRobot(Context context, BroadcastReceiver receiver) {
        this.context = context;
        // Registration happens during construction, so the receiver is in place before initQQRobot
        // or any request is sent.
        registerReceiver(context, receiver);
    }

    /**
     * Sends CMD_INIT (0) with only the package name and DEFAULT_ACTION_QQ, and no DEAL_*
     * arguments.
     */
    public void initQQRobot() {
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(ACTION_QQ, DEFAULT_ACTION_QQ);
        intent.putExtra(CMD, CMD_INIT);
        context.sendBroadcast(intent);
    }

    /**
     * @param actionqq 用哪个qq机器人发送
     * @param fuin     好友id
     * @param msg      信息
     */
    public void sendFriendTxt(String actionqq, String fuin, String msg) {
        // Same request shape as sendGroupTxt; only the command differs (3 here, 4 there), so both
        // use DEAL_UIN for the target id and DEAL_STR for the text.
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(ACTION_QQ, actionqq);
        intent.putExtra(CMD, CMD_SEND_FRIEND_TXTMSG);
        intent.putExtra(DEAL_UIN, fuin);
        intent.putExtra(DEAL_STR, msg);
        context.sendBroadcast(intent);
    }

    /**
     * @param actionqq 用哪个qq机器人发送到qq群
     * @param guin     群uin
     * @param msg      发送的消息
     */
    public void sendGroupTxt(String actionqq, String guin, String msg) {
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(ACTION_QQ, actionqq);
        intent.putExtra(CMD, CMD_SEND_GROUP_TXTMSG);
        intent.putExtra(DEAL_UIN, guin);
        intent.putExtra(DEAL_STR, msg);
        context.sendBroadcast(intent);
    }

    /**
     * 填充@内容和@消息体
     */
    public void sendGroupTxtWithAT(String actionqq, String guin, String msg, String atMembers) {
        // atMembers travels as one string under DEAL_UIN2 and is not parsed or checked here.
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(ACTION_QQ, actionqq);
        intent.putExtra(CMD, CMD_SEND_GROUP_TXT_WITH_AT);
        intent.putExtra(DEAL_UIN, guin);
        intent.putExtra(DEAL_UIN2, atMembers);
        intent.putExtra(DEAL_STR, msg);
        context.sendBroadcast(intent);
    }

    /**
     * 获得当前登录的QQ
     */
    public void getCurrentQQ() {

        // Unlike the send methods, this carries no ACTION_QQ or DEAL_* extras, only the package
        // name and the command.
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(CMD, CMD_GET_CURRENT_QQ);
        context.sendBroadcast(intent);

    }

    /**
     * 获得当前QQ的昵称
     */
    public void getCurrentNickName() {
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(CMD, CMD_GET_CURRENT_NICKNAME);
        context.sendBroadcast(intent);
    }

    /**
     * 禁言群成员
     * @param group 被禁言人所在qq群
     * @param qq 被禁言人的uin
     * @param time 禁言时长
     */
    public void doGagMember(String group, String qq,String time) {
        // The duration goes as a string under DEAL_STR, the same key the text senders use for
        // message bodies, so only the CMD value tells the receiving side how to read it.
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(ACTION_QQ, group);
        intent.putExtra(CMD, CMD_DO_GAG_MEMBER);
        intent.putExtra(DEAL_UIN, qq);
        intent.putExtra(DEAL_STR, time);
        context.sendBroadcast(intent);
    }

    /**
     * 获取群成员昵称，结果通过广播返回
     * @param group qq群号
     * @param member 成员uin
     */
    public void getGroupMemberNickName(String group, String member) {
        // Group number goes under DEAL_UIN and member uin under DEAL_UIN2, with no ACTION_QQ
        // extra.
        Intent intent = new Intent(BroadcastReceiverAction);
        intent.putExtra("pkgname", context.getPackageName());
        intent.putExtra(CMD, CMD_GET_GROUP_MEMBER_NICKNAME);
        intent.putExtra(DEAL_UIN, group);
        intent.putExtra(DEAL_UIN2, member);
        context.sendBroadcast(intent);
    }


    /**
     * 注册接收广播
     */
    public void registerReceiver(Context context, BroadcastReceiver receiver) {
        // The filter matches only BroadcastSenderAction, so the receiver does not hear this
        // class's own BroadcastReceiverAction requests.
        IntentFilter mIntentFilter = new IntentFilter(BroadcastSenderAction);
        // 广播来自宿主应用，须导出；Android 13 起要显式声明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, mIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            // Devices below API 33 use the two-argument form, because Context.RECEIVER_EXPORTED is
            // only defined from that level.
            context.registerReceiver(receiver, mIntentFilter);
        }
    }

}
