package com.briletor.tunnel.android;

// Stand-in for pgJniTunnel, the native P2P tunnel of the P2P SDK (replaces the vendor JNI class): no
// network. Start/Stop/ConnectDelete succeed; ConnectAdd succeeds and hands back the local address it was
// asked to listen on (e.g. "127.0.0.1:9001" -> OutClientAddr 127.0.0.1, 9001).
public class pgJniTunnel {

    public static class OutClientAddr {
        public String sAddr = "";
        public int iPort;
    }

    public static int Start(String sCfgFile, String sInfo) {
        return 0;
    }

    public static void Stop() {
    }

    public static int ConnectAdd(String sSvrID, String sPeerID, int iType, int iOption, String sRemoteAddr,
                                 String sLocalAddr, OutClientAddr outAddr) {
        int i = sLocalAddr.lastIndexOf(':');
        outAddr.sAddr = sLocalAddr.substring(0, i);
        outAddr.iPort = Integer.parseInt(sLocalAddr.substring(i + 1));
        return 0;
    }

    public static int ConnectDelete(String sSvrID, String sPeerID, int iType, int iOption, String sRemoteAddr,
                                    String sLocalAddr) {
        return 0;
    }
}
