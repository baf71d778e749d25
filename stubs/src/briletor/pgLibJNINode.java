package briletor;

// Stand-in for pgLibJNINode, the JNI node of the native P2P SDK (replaces the vendor class and its .so):
// no network, no native code, no media. Objects, windows and OML strings are only held. It answers the
// app's requests locally, posted to the main looper, through NodeProc (the callbacks P2PSdk reads):
//  - to the server object (Name= in Server): OnReply(server, 0, "", param), e.g. the "pgLogin" reply;
//  - a message (36) to a peer, answered by the peer with OnExtRequest(own user, 36, answer, 0, peer):
//    "0003@0@obj@..@code@mode@rate@.." -> "0003@1@0@code@mode@rate@peer@obj" (video accepted),
//    "0002@0@obj@..@code@mode@.." -> "0002@1@0@code@mode@peer@obj" (audio accepted),
//    "0100@in,ch,8,start,end" -> "0100@0@0@/record/in/<day>/<hh.mm.ss>-<hh.mm.ss>.avi" (one recording),
//    "0101|0102@in:ch@file@time@obj" -> "0101|0102@0@in:ch@file@obj@3@7@40" (playback accepted),
//    "0013@0@in@ch" -> "0013@1@0@in@ch@volume" (the volume last set by "0012@0@volume@in@ch", else 100),
//    "0201@0@.." -> "0201@1@0@peer" (broadcast accepted),
//    "0007@0@type@.." -> "0007@1@0", then the peer asks for the pushed media: "0003@0@peer_Video_push..@.."
//    (types 1, 2) and "0002@0@peer_Audio_push..@.." (types 1, 3);
//    "0003@1@0@..@obj" / "0002@1@0@..@obj" (the app accepted a peer) -> the peer opens obj:
//    OnExtRequest(obj, 32, "", 1, peer).
// A test plays a remote peer by calling NodeProc.OnExtRequest itself, e.g. P2PSdk.getInstance().getDefault()
// .NodeProc.OnExtRequest(own user, 36, "0003@0@..", 0, "_DEV_x") for an incoming request, and
// OnExtRequest(obj, 33, "", 0, peer) for a peer that closes obj. Every message (36) to a peer is held:
// sentTo(peer) lists what was sent to it, in order.
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class pgLibJNINode {
    private static Context sContext;
    private static final HashMap<String, String> sVolumes = new HashMap<>();

    public String Control;
    public String Node;
    public String Class;
    public String Local;
    public String Server;
    public String Relay;
    public pgLibJNINodeProc NodeProc;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mServerName;
    private String mUser;
    private String mWndRect = "";
    private final HashMap<String, List<String>> mSent = new HashMap<>();

    public static boolean Initialize(Context context) {
        // the devices of another application (a new test's) start at their default volume
        if (context.getApplicationContext() != sContext) sVolumes.clear();
        sContext = context.getApplicationContext();
        return true;
    }

    public boolean Start(int option) {
        mServerName = field(Server, "Name=", ";");
        return true;
    }

    public boolean ObjectAdd(String sObj, String sClass, String sAssociate, int uFlag) {
        return true;
    }

    public void ObjectDelete(String sObj) {
    }

    public int ObjectRequest(String sObj, int uMeth, String sData, String sParam) {
        final pgLibJNINodeProc proc = NodeProc;
        if (proc == null || sObj == null || sData == null) {
            return 0;
        }
        if (sObj.equals(mServerName)) {
            if ("pgLogin".equals(sParam)) {
                mUser = field(sData, "(User){", "}");
            }
            mHandler.post(() -> proc.OnReply(sObj, 0, "", sParam));
            return 0;
        }
        if (uMeth == 36) {
            synchronized (mSent) {
                if (!mSent.containsKey(sObj)) {
                    mSent.put(sObj, new ArrayList<String>());
                }
                mSent.get(sObj).add(sData);
            }
        }
        if (uMeth != 36 || mUser == null) {
            return 0;
        }
        String[] s = sData.split("@");
        String cmd = s[0] + "@" + (s.length > 1 ? s[1] : "");
        switch (cmd) {
            case "0003@0":
                if (s.length > 9) answer(sObj, "0003@1@0@" + s[7] + "@" + s[8] + "@" + s[9] + "@" + sObj + "@" + s[2]);
                break;
            case "0002@0":
                if (s.length > 9) answer(sObj, "0002@1@0@" + s[8] + "@" + s[9] + "@" + sObj + "@" + s[2]);
                break;
            case "0003@1":
            case "0002@1":
                if (s.length > 3 && "0".equals(s[2])) {
                    mHandler.post(() -> proc.OnExtRequest(s[s.length - 1], 32, "", 1, sObj));
                }
                break;
            case "0012@0":
                if (s.length > 4) sVolumes.put(sObj + "@" + s[3] + "@" + s[4], s[2]);
                break;
            case "0013@0":
                if (s.length > 3) {
                    String volume = sVolumes.get(sObj + "@" + s[2] + "@" + s[3]);
                    answer(sObj, "0013@1@0@" + s[2] + "@" + s[3] + "@" + (volume == null ? "100" : volume));
                }
                break;
            case "0201@0":
                answer(sObj, "0201@1@0@" + sObj);
                break;
            case "0007@0":
                if (s.length > 2) {
                    answer(sObj, "0007@1@0");
                    long time = System.currentTimeMillis();
                    if ("1".equals(s[2]) || "2".equals(s[2])) {
                        answer(sObj, "0003@0@" + sObj + "_Video_push" + time + "@PG_CLASS_Video@0x0004@0@0:0:0@3@7@40@3@" + sObj);
                    }
                    if ("1".equals(s[2]) || "3".equals(s[2])) {
                        answer(sObj, "0002@0@" + sObj + "_Audio_push" + time + "@PG_CLASS_Audio@0x0004@0@0:0@100@0@0@" + sObj);
                    }
                }
                break;
            default:
                if (s[0].equals("0100") && s.length > 1) {
                    String[] q = s[1].split(",");
                    if (q.length > 4) {
                        String start = q[3].substring(q[3].indexOf('T') + 1).replace(":", ".");
                        String end = q[4].substring(q[4].indexOf('T') + 1).replace(":", ".");
                        answer(sObj, "0100@0@0@/record/" + q[0] + "/" + q[3].split("T")[0] + "/" + start + "-" + end + ".avi");
                    }
                } else if ((s[0].equals("0101") || s[0].equals("0102")) && s.length > 4) {
                    answer(sObj, s[0] + "@0@" + s[1] + "@" + s[2] + "@" + s[4] + "@3@7@40");
                }
                break;
        }
        return 0;
    }

    public int ObjectExtReply(String sObj, int uErrCode, String sData, int uHandle) {
        return 0;
    }

    public List<String> sentTo(String sPeer) {
        synchronized (mSent) {
            return mSent.containsKey(sPeer) ? new ArrayList<>(mSent.get(sPeer)) : new ArrayList<String>();
        }
    }

    public SurfaceView WndNew(int iLeft, int iTop, int iWidth, int iHeight) {
        mWndRect = "(PosX){" + iLeft + "}(PosY){" + iTop + "}(SizeX){" + iWidth + "}(SizeY){" + iHeight + "}";
        return new SurfaceView(sContext);
    }

    public void WndDelete() {
        mWndRect = "";
    }

    public String utilGetWndRect() {
        return mWndRect;
    }

    public String omlEncode(String sData) {
        return sData;
    }

    public String omlDecode(String sData) {
        return sData;
    }

    private void answer(final String sPeer, final String sData) {
        final pgLibJNINodeProc proc = NodeProc;
        final String user = mUser;
        mHandler.post(() -> proc.OnExtRequest(user, 36, sData, 0, sPeer));
    }

    private static String field(String sData, String sKey, String sEnd) {
        if (sData == null || !sData.contains(sKey)) {
            return null;
        }
        String value = sData.substring(sData.indexOf(sKey) + sKey.length());
        return value.contains(sEnd) ? value.substring(0, value.indexOf(sEnd)) : value;
    }
}
