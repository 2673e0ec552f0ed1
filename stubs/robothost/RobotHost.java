/*
 * 宿主应用（运行机器人的聊天客户端）的简单替身，不是宿主本身：
 * 只在本机广播中记下收到的命令、回答 get… 请求、把收到的消息转给已 init 的应用。
 */
package robothost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.qqrobotsdk.QQRobot;
import com.jaltavia.qqrobotsdk.data.MessageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RobotHost extends BroadcastReceiver {
    /** 收到的每条命令，按顺序：CMD, ACTION_QQ, DEAL_UIN, DEAL_UIN2, DEAL_STR */
    public final List<String> commands = new ArrayList<>();
    /** 发过 CMD_INIT 的应用包名 */
    private final Set<String> apps = new LinkedHashSet<>();
    /** 群号/成员 -> 昵称 */
    private final Map<String, String> memberNicks = new HashMap<>();
    private final String qq;
    private final String nickName;

    public RobotHost(Context context, String qq, String nickName) {
        this.qq = qq;
        this.nickName = nickName;
        context.registerReceiver(this, new IntentFilter(QQRobot.BroadcastReceiverAction));
    }

    /** 添加一个群成员昵称 */
    public void addMemberNick(String group, String member, String nick) {
        memberNicks.put(group + "/" + member, nick);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra(QQRobot.CMD, -1);
        String group = intent.getStringExtra(QQRobot.DEAL_UIN);
        String member = intent.getStringExtra(QQRobot.DEAL_UIN2);
        commands.add("CMD=" + cmd + " ACTION_QQ=" + intent.getStringExtra(QQRobot.ACTION_QQ)
                + " DEAL_UIN=" + group + " DEAL_UIN2=" + member
                + " DEAL_STR=" + intent.getStringExtra(QQRobot.DEAL_STR));
        String answer;
        switch (cmd) {
            case QQRobot.CMD_INIT:
                apps.add(intent.getStringExtra("pkgname"));
                return;
            case QQRobot.CMD_GET_CURRENT_QQ:
                answer = qq;
                break;
            case QQRobot.CMD_GET_CURRENT_NICKNAME:
                answer = nickName;
                break;
            case QQRobot.CMD_GET_GROUP_MEMBER_NICKNAME:
                answer = memberNicks.get(group + "/" + member);
                break;
            default:
                return;
        }
        Intent reply = toApp(intent.getStringExtra("pkgname"), cmd);
        reply.putExtra(QQRobot.DEAL_STR, answer);
        if (cmd == QQRobot.CMD_GET_GROUP_MEMBER_NICKNAME) {
            reply.putExtra(QQRobot.DEAL_UIN, group);
            reply.putExtra(QQRobot.DEAL_UIN2, member);
        }
        context.sendBroadcast(reply);
    }

    /** 收到一条聊天消息，转给每个 init 过的应用 */
    public void deliver(Context context, MessageRecord record) {
        int cmd = record.istroop == 1 ? QQRobot.CMD_REC_GROUP_TXTMSG : QQRobot.CMD_REC_FRIEND_TXTMSG;
        for (String app : apps) {
            Intent intent = toApp(app, cmd);
            intent.putExtra(QQRobot.ParcelObj, record);
            context.sendBroadcast(intent);
        }
    }

    private Intent toApp(String pkg, int cmd) {
        Intent intent = new Intent(QQRobot.BroadcastSenderAction);
        intent.setPackage(pkg);
        intent.putExtra(QQRobot.CMD, cmd);
        intent.putExtra(QQRobot.ACTION_QQ, qq);
        return intent;
    }
}
