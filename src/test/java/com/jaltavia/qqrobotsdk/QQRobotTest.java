/*
 * Checks each QQRobot call through RobotHost: outgoing calls are checked by the text line the host
 * records, and get requests and message deliveries by the intents the app's receiver collects in
 * received. setUp builds a fresh host and robot on the application context before each test, and
 * every check first idles the main looper, because broadcasts are only delivered then. The
 * expected strings fix the CMD numbers and which argument lands in which extra.
 */
package com.jaltavia.qqrobotsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltavia.qqrobotsdk.data.MessageRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import robothost.RobotHost;

/** 经宿主替身测试 QQRobot 的每个功能 */
@RunWith(RobolectricTestRunner.class)
public class QQRobotTest {
    private Context context;
    private RobotHost host;
    private QQRobot robot;
    /** 应用收到的广播 */
    private final List<Intent> received = new ArrayList<>();
    /**
     * Handed to QQRobot in setUp; it only stores intents, so tests read their extras afterwards
     * through onlyReceived.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        host = new RobotHost(context, "10001", "机器人");
        robot = new QQRobot(context, receiver);
    }

    /** 宿主收到的最后一条命令 */
    private String lastCommand() {
        // Idled first so pending broadcasts reach the host; if no command was recorded, get(-1)
        // throws IndexOutOfBoundsException.
        ShadowLooper.idleMainLooper();
        return host.commands.get(host.commands.size() - 1);
    }

    /** 应用收到的唯一一条广播 */
    private Intent onlyReceived(int cmd) {
        ShadowLooper.idleMainLooper();
        // Exactly one broadcast is required, so a duplicate or stray broadcast fails the test just
        // as a missing one does.
        assertEquals(1, received.size());
        assertEquals(cmd, received.get(0).getIntExtra(QQRobot.CMD, -1));
        return received.get(0);
    }

    /**
     * istroop 1 is what the host treats as a group message; any other value, such as 0, gives a
     * friend message.
     */
    private MessageRecord message(int istroop) {
        MessageRecord record = new MessageRecord();
        record.frienduin = "20002";
        record.istroop = istroop;
        record.msg = "你好";
        return record;
    }

    @Test
    public void initLetsMessagesReachTheApp() {
        // Before init the host has no package to forward to, so this delivery sends nothing and
        // received stays empty.
        host.deliver(context, message(0));
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());
        robot.initQQRobot();
        // The test expects init as CMD 0 with ACTION_QQ "0" and no other extras set.
        assertEquals("CMD=0 ACTION_QQ=0 DEAL_UIN=null DEAL_UIN2=null DEAL_STR=null", lastCommand());
        host.deliver(context, message(0));
        onlyReceived(QQRobot.CMD_REC_FRIEND_TXTMSG);
    }

    @Test
    public void sendFriendTxt() {
        robot.sendFriendTxt("10001", "40004", "在吗");
        assertEquals("CMD=3 ACTION_QQ=10001 DEAL_UIN=40004 DEAL_UIN2=null DEAL_STR=在吗", lastCommand());
    }

    @Test
    public void sendGroupTxt() {
        robot.sendGroupTxt("10001", "20002", "大家好");
        assertEquals("CMD=4 ACTION_QQ=10001 DEAL_UIN=20002 DEAL_UIN2=null DEAL_STR=大家好", lastCommand());
    }

    @Test
    public void sendGroupTxtWithAT() {
        robot.sendGroupTxtWithAT("10001", "20002", "@群友", "30003");
        assertEquals("CMD=19 ACTION_QQ=10001 DEAL_UIN=20002 DEAL_UIN2=30003 DEAL_STR=@群友", lastCommand());
    }

    @Test
    public void doGagMember() {
        robot.doGagMember("20002", "30003", "600");
        // Here the group goes in ACTION_QQ, the member in DEAL_UIN and the duration string in
        // DEAL_STR, unlike the send calls, where ACTION_QQ holds the robot's own number.
        assertEquals("CMD=5 ACTION_QQ=20002 DEAL_UIN=30003 DEAL_UIN2=null DEAL_STR=600", lastCommand());
    }

    @Test
    public void getCurrentQQ() {
        robot.getCurrentQQ();
        assertEquals("10001", onlyReceived(QQRobot.CMD_GET_CURRENT_QQ).getStringExtra(QQRobot.DEAL_STR));
    }

    @Test
    public void getCurrentNickName() {
        robot.getCurrentNickName();
        assertEquals("机器人", onlyReceived(QQRobot.CMD_GET_CURRENT_NICKNAME).getStringExtra(QQRobot.DEAL_STR));
    }

    @Test
    public void getGroupMemberNickName() {
        host.addMemberNick("20002", "30003", "群友");
        robot.getGroupMemberNickName("20002", "30003");
        Intent answer = onlyReceived(QQRobot.CMD_GET_GROUP_MEMBER_NICKNAME);
        assertEquals("群友", answer.getStringExtra(QQRobot.DEAL_STR));
        // Besides the nickname, the reply echoes the member number in DEAL_UIN2.
        assertEquals("30003", answer.getStringExtra(QQRobot.DEAL_UIN2));
    }

    @Test
    public void receivesFriendAndGroupMessages() {
        robot.initQQRobot();
        // Idled before delivering so the host has already recorded the package from the init;
        // otherwise the deliveries below reach no app.
        ShadowLooper.idleMainLooper();
        MessageRecord group = message(1);
        host.deliver(context, group);
        // assertSame requires the very record instance in ParcelObj, not just an equal copy.
        assertSame(group, onlyReceived(QQRobot.CMD_REC_GROUP_TXTMSG).getSerializableExtra(QQRobot.ParcelObj));
        // Cleared so onlyReceived can again demand exactly one broadcast for the friend message.
        received.clear();
        MessageRecord friend = message(0);
        host.deliver(context, friend);
        assertSame(friend, onlyReceived(QQRobot.CMD_REC_FRIEND_TXTMSG).getSerializableExtra(QQRobot.ParcelObj));
    }

    /** 目标 SDK 34 起注册须声明导出，否则抛异常 */
    @Test
    public void registersReceiverWhenTargetingSdk34() {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        context.getApplicationInfo().targetSdkVersion = 34;
        // Drops the receiver's earlier registration, so only the registration made by
        // registerReceiver below can deliver the reply checked at the end.
        context.unregisterReceiver(receiver);
        try {
            robot.registerReceiver(context, receiver);
        } finally {
            // Cleared in finally so the validation flag does not carry over into other tests, even
            // when registration throws.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // A reply reaching received shows the new registration was accepted and works.
        robot.getCurrentQQ();
        onlyReceived(QQRobot.CMD_GET_CURRENT_QQ);
    }
}
