/*
 * Keeps one shared WebSocket connection that registers the current user and organisation, sends a
 * periodic heartbeat, and turns incoming frames into EventBus events. connectSocket builds the
 * client under the class lock; onOpen sends an initUid frame and starts the heartbeat timer, and
 * onMessage hands each frame to manageSocketMsg, which dispatches by type and stores chat messages
 * through saveMsg. onClose and closeSocket cancel the timer and clear sClient, so the next
 * connectSocket builds a fresh client.
 */
package com.ixmevex.intelligence.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import com.ixmevex.intelligence.entity.MessageEvent;
import com.ixmevex.intelligence.entity.MsgEventBean;
import com.ixmevex.intelligence.entity.SocketMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.P2PSdk;

public class SocketFactory {
    /**
     * The single live client; null means the next connectSocket must build a new one. Reads
     * outside the lock copy it to a local first.
     */
    private static WebSocketClient sClient;

    /**
     * Heartbeat timer started by onOpen; it is cancelled on close and when a heartbeat tick finds
     * no client.
     */
    private static Timer sTimer;

    /**
     * Stops the heartbeat, closes the connection and clears sClient; if onClose runs afterwards,
     * sClient no longer equals that client, so onClose leaves the field alone.
     */
    public static void closeSocket() {
        WebSocketClient client = sClient;
        if (client != null) {
            if (sTimer != null) {
                sTimer.cancel();
            }
            client.close();
            sClient = null;
        }
    }

    /**
     * 建立socket连接
     */
    public static void connectSocket(final String uuid, final String orgid) {
        // 如果Socket没有连接，就创建并连接。
        synchronized (SocketFactory.class) {
            // The null check and the assignment both sit inside the class lock, and onClose takes
            // the same lock before clearing the field, so only one client is built at a time.
            if (sClient == null) {
                try {
                    sClient = new WebSocketClient(new URI(ServerHostInterceptor.wsUri("ws://ws.example:8181")), new Draft_6455()) {
                        @Override
                        public void onClose(int i, String s, final boolean b) {
                            if (sTimer != null) {
                                sTimer.cancel();
                            }
                            synchronized (SocketFactory.class) {
                                // Only the client that closed clears the field, so a newer client
                                // created after this one is not discarded.
                                if (sClient == this) {
                                    sClient = null;
                                }
                            }
                        }

                        @Override
                        public void onError(final Exception e) {
                            Logger.d(e.getMessage());
                        }

                        @Override
                        public void onOpen(ServerHandshake handShakeData) {
                            SocketMessage messages = new SocketMessage();
                            SocketMessage.Data data = new SocketMessage.Data<>();
                            data.setUid(uuid);      // 当前用户uuid
                            data.setJoin(orgid);    // 当前组织id
                            messages.setData(data);
                            messages.setType("initUid");
                            String str = new Gson().toJson(messages);
                            Logger.d(str);
                            // The initUid frame, carrying the uuid and orgid captured by
                            // connectSocket, goes out before the heartbeat starts.
                            sClient.send(str);
                            sendHeartbeat();
                        }

                        @Override
                        public void onMessage(final String message) {
                            Logger.d(message);
                            manageSocketMsg(message, orgid);
                        }
                    };
                    sClient.connect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                sClient.connect();
            }
        }
    }

    /**
     * 对socket消息进行处理
     */
    private static void manageSocketMsg(String message, String orgid) {
        try {
            if (!TextUtils.isEmpty(message)) {
                // A frame with no type makes the string switch throw; that exception is swallowed
                // by the catch below like any parse error, so the frame is ignored, and types not
                // listed post nothing.
                SocketMessage socketMsg = new Gson().fromJson(message, SocketMessage.class);
                MessageEvent event;
                switch (socketMsg.getType()) {
                    case "logout":          // 登出
                        EventBus.getDefault().post(new MessageEvent("logout"));
                        break;
                    case "deviceOnline":    // 有设备上线
                        event = new MessageEvent("deviceOnline");
                        event.setsPeer(socketMsg.getUuid());
                        EventBus.getDefault().post(event);
                        break;
                    case "deviceOffline":   // 有设备下线
                        event = new MessageEvent("deviceOffline");
                        event.setsPeer(socketMsg.getUuid());
                        // The departing device's group is removed from the P2P SDK before
                        // listeners are told.
                        P2PSdk.getInstance().deleteGroup(socketMsg.getUuid());
                        EventBus.getDefault().post(event);
                        break;
                    case "getSense":
                        event = new MessageEvent("getSense");
                        event.setData(socketMsg.getData());
                        EventBus.getDefault().post(event);
                        // 随后同样发送报警通知
                    case "noticeAlarm":     // 有新的报警通知，更新状态通知
                        event = new MessageEvent("noticeAlarm");
                        // noticeAlarm and notice both carry the whole raw JSON text, in sObj and
                        // sPeer respectively, and leave parsing to listeners.
                        event.setsObj(message);
                        EventBus.getDefault().post(event);
                        break;
                    case "notice":          // 有新的通知
                        event = new MessageEvent("notice");
                        event.setsPeer(message);
                        EventBus.getDefault().post(event);
                        break;
                    case "agreeApplication"://同意申请
                        // For agreeApplication the uuid arrives in the top-level msg field, not in
                        // uuid.
                        String uuid = socketMsg.getMsg();
                        event = new MessageEvent("agreeApplication");
                        event.setsPeer(uuid);
                        EventBus.getDefault().post(event);
                        break;
                    case "shareChange":     // 设备共享或取消共享,APP要更新列表
                        event = new MessageEvent("shareChange");
                        EventBus.getDefault().post(event);
                        break;
                    case "chatMessage":     // 收到消息
                        // The message is stored before the event is posted; if saving throws, the
                        // catch below means no chatMessage event is posted.
                        saveMsg(socketMsg.getData(), orgid);
                        event = new MessageEvent("chatMessage");
                        event.setData(socketMsg.getData());
                        EventBus.getDefault().post(event);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存收到的消息到数据库
     */
    private static void saveMsg(SocketMessage.Data data, String orgid) {
        MsgEventBean bean = new MsgEventBean();
        // toType 1 is stored as type 0 keyed by the sender, and toType 2 as type 2 keyed by the
        // group; any other value sets only content and date, leaving type, uuid, user and avatar
        // untouched.
        int toType = data.getToType();
        if (toType == 1) {//私信，别人发送给我的
            bean.setType(0);
            bean.setAvatar(((SocketMessage.Data) data).getAvatar());    // 对方头像
            bean.setUser(((SocketMessage.Data) data).getName());        // 对方名称
            bean.setUuid(((SocketMessage.Data) data).getFrom());        // 对方uuid
        } else if (toType == 2) {//群聊消息
            bean.setType(2);
            // Group messages without a to field fall back to the organisation id passed to
            // connectSocket.
            bean.setUuid((((SocketMessage.Data) data).getTo() != null) ? (String) ((SocketMessage.Data) data).getTo() : orgid);
            bean.setUser(((SocketMessage.Data) data).getName());
            bean.setAvatar(((SocketMessage.Data) data).getAvatar());
        }
        bean.setContent(((SocketMessage.Data) data).getMsg());
        if (!TextUtils.isEmpty(((SocketMessage.Data) data).getTime())) {
            // For example, "12" gives 12 * 1000 = 12000 ms; a non-numeric value throws
            // NumberFormatException, which stops the save and is caught in manageSocketMsg.
            Date date = new Date(Long.valueOf(((SocketMessage.Data) data).getTime()) * 1000);
            bean.setDate(date);     // 接收的是秒，转成毫秒
        }
        bean.save();
    }

    /**
     * 心跳
     */
    private static void sendHeartbeat() {
        // Each tick sends {"type":"heartBeat"} on the timer's own thread; if the client is gone
        // the timer cancels itself, and send failures on a disconnected socket are ignored.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                SocketMessage msg = new SocketMessage();
                msg.setType("heartBeat");
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "heartBeat");
                    String str = object.toString();
                    WebSocketClient client = sClient;
                    if (client != null) {
                        client.send(str);
                    } else {
                        sTimer.cancel();
                    }
                } catch (org.java_websocket.exceptions.WebsocketNotConnectedException | JSONException ex) {
                }
            }
        };
        sTimer = new Timer();
        // The first beat fires after 25000 ms and then every 25000 ms, until onClose, closeSocket
        // or the missing-client check cancels the timer.
        sTimer.schedule(task, 25000, 25000);
    }

    /**
     * Sends raw text on the current client; with no client the message is dropped without notice,
     * and with a disconnected one the exception is printed and the message is lost.
     */
    public static void sendMsg(String msg) {
        WebSocketClient client = sClient;
        if (client != null) {
            try {
                client.send(msg);
            } catch (org.java_websocket.exceptions.WebsocketNotConnectedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
