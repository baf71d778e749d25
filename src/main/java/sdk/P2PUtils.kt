/*
 * Helper functions, most built around the default pgLibJNINode from P2PSdk. They copy a bundled
 * config, produce a MAC-style id, and send screenshot, broadcast-invite and audio or video setting
 * requests. The request helpers build argument strings from brace-wrapped or '@'-separated fields
 * and return the node's code or a fixed fallback. Audio and video settings use a temporary object
 * that is added, requested and then deleted, in that order.
 */
package sdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import briletor.pgLibJNINode
import java.io.File
import java.io.FileOutputStream
import java.util.Random

object P2PUtils {

    /**
     * Copies the demoTunnel.cfg asset into filesDir, overwriting any earlier copy, and returns its
     * path; any exception is printed and gives an empty string.
     */
    fun copyCfgFile(mContext: Context): String {
        val dir = mContext.filesDir
        val path = dir.absolutePath
        val am = mContext.assets
        try {
            am.open("demoTunnel.cfg").use { ins ->
            FileOutputStream("$path/demoTunnel.cfg").use { fos ->
            val buffer = ByteArray(1024 * 4)
            var count = ins.read(buffer)
            while (count != -1) {
                fos.write(buffer, 0, count)
                count = ins.read(buffer)
            }
            fos.flush()
            return "$path/demoTunnel.cfg"
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns twelve upper-case hex digits; a negative byte is formatted as its unsigned value, so
     * -1 becomes "FF" and each byte stays two digits.
     */
    fun genMacAddr(): String {
        try {
            val b = ByteArray(6)
            Random().nextBytes(b)
            return String.format("%02X%02X%02X%02X%02X%02X", b[0], b[1], b[2], b[3], b[4], b[5])
        } catch (e: Exception) {
        }
        return ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMacAddr(mContext: Context): String {
        return try {
            val wifiManager = mContext.applicationContext.getSystemService(
                Context.WIFI_SERVICE
            ) as WifiManager
            val wifiInfo: WifiInfo? = wifiManager.connectionInfo
            if (wifiInfo != null) {
                // A null macAddress throws here and is caught below, which also falls back to a
                // random id; "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
                wifiInfo.macAddress.replace(":", "").toUpperCase()
            } else genMacAddr()
        } catch (e: Exception) {
            genMacAddr()
        }
    }

    /**
     * Saves a jpg named by the current millis under ixmeVex on external storage. Returns 6 when
     * no default node exists, otherwise the request result.
     */
    fun screenshotVideo(sPeer: String, channelName: String): Int {
        val default: pgLibJNINode? = P2PSdk.getInstance().default
        if (default != null) {
            val dirPath = Environment.getExternalStorageDirectory().absolutePath
            val dir = File(dirPath, "ixmeVex")
            if (!dir.exists()) {
                dir.mkdir()
            }

            // For peer "abc" the argument reads "(Peer){abc}(Path){...}", with the jpg path passed
            // through omlDecode first.
            return default.ObjectRequest(
                channelName,
                37,
                "(Peer){$sPeer}(Path){"
                        + default.omlDecode(
                            dirPath
                                    + File.separator
                                    + "ixmeVex"
                                    + File.separator
                                    + System.currentTimeMillis()
                                    + ".jpg"
                        )
                        + "}", "cCamera"
            )
        }

        return 6
    }

    fun sendBroadcastMsg(
        msg: String?,
        nickName: String?,
        audioBase: String?,
        videoBase: String?,
        localAddr: String?,
        broadcastType: Int,
        localId: String?,
        remoteId: String?,
        userId: String?,
        audioFormat: Int,
        audioSampleRate: Int?,
        audioChannel: Int,
        audioSampleBit: Int,
        videoFormat: Int,
        videoWidth: Int,
        videoHeight: Int,
        videoFrameRate: Int,
        videoBitRate: Int,
        localPort: Int,
        netType: Int
    ): Int {
        val info_av = "$nickName:$userId:_DEV_$localId"
        val info_abs = "$localAddr:$localPort"
        var info_aud: String? = null
        var info_vid: String? = null
        // broadcastType 1 fills both media fields, 2 only audio and 3 only video; any other value
        // leaves both empty.
        when (broadcastType) {
            1 -> {
                info_aud = ("$audioBase:$audioFormat:$audioSampleRate:$audioChannel:$audioSampleBit")
                info_vid = ("$videoBase:$videoFormat:$videoWidth:$videoHeight:$videoFrameRate:$videoBitRate")
            }
            2 -> {
                info_aud = ("$audioBase:$audioFormat:$audioSampleRate:$audioChannel:$audioSampleBit")
            }
            3 -> {
                info_vid = ("$videoBase:$videoFormat:$videoWidth:$videoHeight:$videoFrameRate:$videoBitRate")
            }
        }
        val info = StringBuilder()
        info.append("0201@0@").append(info_av).append("@")
            .append(if (TextUtils.isEmpty(info_aud)) "" else info_aud).append("@")
            .append(if (TextUtils.isEmpty(info_vid)) "" else info_vid)
            .append("@").append(info_abs).append("@").append(msg)
            .append("@").append(netType)
        Log.e("flag--", "(:)-->>" + info.toString())
        val default: pgLibJNINode? = P2PSdk.getInstance().default
        // This helper has no fallback code: with no default node, the !! throws
        // NullPointerException.
        return default!!.ObjectRequest(
            "_DEV_$remoteId",
            36,
            info.toString(),
            "invite_broadcast"
        )
    }

    fun setPGAudio(channel: Int, volume: Int): Int {
        val default: pgLibJNINode? = P2PSdk.getInstance().default
        if (default != null) {
            // Every call uses the same fixed name. When ObjectAdd fails, the function returns 50
            // and nothing is deleted.
            val temp = "_vTemp"
            val addVirtual = default.ObjectAdd(
                temp,
                "PG_CLASS_Audio",
                "",
                0
            )
            if (!addVirtual) {
                return 50
            }
            // For channel 1 and volume 80 the argument is "(Item){1}(Value){80}". The result is
            // kept so the temporary object can be deleted before it is returned.
            val PGAudio = default.ObjectRequest(
                temp,
                2,
                "(Item){"
                        + channel + "}(Value){" + volume + "}",
                ""
            )
            default.ObjectDelete(temp)
            return PGAudio
        }
        return 0
    }

    fun setPGVideo(item: Int, value: String): Int {
        // The millisecond suffix gives each call its own temporary object name, unlike setPGAudio.
        val temp = "_vTemp" + System.currentTimeMillis()
        val default: pgLibJNINode? = P2PSdk.getInstance().default
        if (default != null) {
            val addVirtual = default.ObjectAdd(
                temp, "PG_CLASS_Video",
                "", 0
            )
            if (!addVirtual) {
                return 50
            }
            val PGVideo = default.ObjectRequest(
                temp,
                2,
                "(Item){"
                        + item + "}(Value){" + value + "}",
                ""
            )

            default.ObjectDelete(temp)
            return PGVideo
        }
        return 0
    }


    /**
     * Each char's code is written in lower-case hex without padding, so "Hi" gives "4869", a char
     * below 0x10 gives one digit, and a char above 0xFF gives up to four.
     */
    fun strTo16(s: String): String {
        val str = StringBuilder()
        val len = s.length
        for (i in 0 until len) {
            str.append(Integer.toHexString(s[i].toInt())) //将每个符号转换成16进制
        }
        return str.toString()
    }

}
