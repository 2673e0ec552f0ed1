/*
 * Runs under Robolectric as a demo app that calls every QQRobot method once against a RobotHost
 * registered on the same application context, then prints both sides: the app's receiver prints
 * each broadcast it gets, and the host's recorded commands are printed at the end. Broadcasts only
 * move when the main looper is idled, so each batch of calls is followed by idleMainLooper. The
 * init must reach the host before deliver is called, since the host forwards messages only to
 * packages it saw in an init.
 */
package com.jaltavia.qqrobotsdk.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltavia.qqrobotsdk.QQRobot;
import com.jaltavia.qqrobotsdk.data.MessageRecord;
import com.jaltavia.qqrobotsdk.data.StructMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import robothost.RobotHost;

/**
 * 示例：扮演应用，在 Robolectric 中对宿主替身调用 QQRobot 的每个方法。
 * 运行：mvn -q test -Dtest=QQRobotExample
 */
@RunWith(RobolectricTestRunner.class)
public class QQRobotExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The number and nickname given here are what the host answers to getCurrentQQ and
        // getCurrentNickName.
        RobotHost host = new RobotHost(context, "10001", "机器人");
        // Stored under the key "20002/30003", so getGroupMemberNickName below gets "群友"; an
        // unknown group and member pair would be answered with null.
        host.addMemberNick("20002", "30003", "群友");

        // 打印收到的每个广播
        QQRobot robot = new QQRobot(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Host replies to get requests carry no ParcelObj extra, so record is null and the
                // DEAL_STR answer is printed; message deliveries carry the MessageRecord instead.
                MessageRecord record = (MessageRecord) intent.getSerializableExtra(QQRobot.ParcelObj);
                System.out.println("app 收到 CMD=" + intent.getIntExtra(QQRobot.CMD, -1) + " "
                        + (record != null ? record : "DEAL_STR=" + intent.getStringExtra(QQRobot.DEAL_STR)));
            }
        });
        robot.initQQRobot();
        robot.sendFriendTxt("10001", "40004", "你好");
        robot.sendGroupTxt("10001", "20002", "大家好");
        robot.sendGroupTxtWithAT("10001", "20002", "@群友 你好", "30003");
        robot.doGagMember("20002", "30003", "600");
        robot.getCurrentQQ();
        robot.getCurrentNickName();
        robot.getGroupMemberNickName("20002", "30003");
        // Runs the queued broadcasts so the host records each command; without this the init has
        // not reached the host and the deliveries below would go to no app.
        ShadowLooper.idleMainLooper();

        // 宿主收到 init 后，送来一条群消息和一条好友消息
        MessageRecord group = new MessageRecord();
        group.frienduin = "20002";
        group.senderuin = "30003";
        // istroop 1 makes the host send CMD_REC_GROUP_TXTMSG; the friend record below leaves it
        // unset and gets CMD_REC_FRIEND_TXTMSG.
        group.istroop = 1;
        group.msg = "[分享]";
        group.msgtype = MessageRecord.MSG_TYPE_SYSTEM_STRUCT_MSG;
        group.structMsg = new StructMsg();
        group.structMsg.group_code = "20002";
        group.structMsg.msg_title = "卡片";
        host.deliver(context, group);
        MessageRecord friend = new MessageRecord();
        friend.frienduin = "40004";
        friend.senderuin = "40004";
        friend.msg = "在吗";
        friend.msgtype = MessageRecord.MSG_TYPE_TEXT;
        host.deliver(context, friend);
        ShadowLooper.idleMainLooper();

        System.out.println("宿主收到的命令：");
        // One line per broadcast the host got, in arrival order, including the get requests.
        for (String command : host.commands) {
            System.out.println("  " + command);
        }
    }
}
