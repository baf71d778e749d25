/*
 * Reports whether the device has a connected Wi-Fi or mobile network by scanning every NetworkInfo
 * that ConnectivityManager returns. Both methods run the same check. One takes the caller's
 * Context, and the other uses the Context returned by CommonUtils.getAppContext().
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {





    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected(Context paramContext)
    {
        ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext
                .getSystemService("connectivity");
        // A missing connectivity service is treated as offline rather than as an error.
        if (localConnectivityManager == null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
            if (arrayOfNetworkInfo != null)
            {
                int i = arrayOfNetworkInfo.length;
                for (int j = 0; j < i; j++)
                {
                    NetworkInfo localNetworkInfo = arrayOfNetworkInfo[j];
                    // Only the CONNECTED state counts, so connecting or suspended networks are
                    // skipped. The first connected network of type 1
                    // (ConnectivityManager.TYPE_WIFI) or type 0 (TYPE_MOBILE) ends the scan with
                    // true. Other connected types, such as Ethernet, are ignored.
                    if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        if (localNetworkInfo.getType() == 1)
                            return true;
                        if (localNetworkInfo.getType() == 0)
                            return true;
                    }
                }
            }
            // Reached when the array is null or empty, or when it holds no connected Wi-Fi or
            // mobile entry.
            return false;
        }
    }



    /**
     * 描述：判断网络是否有效（使用应用的 Context）.
     */
    public static boolean isNetworkConnected()
    {
        // Same scan as the Context overload, so keep the two in step when changing which network
        // types count.
        Context mContext = CommonUtils.getAppContext();
        ConnectivityManager localConnectivityManager = (ConnectivityManager)mContext
                .getSystemService("connectivity");
        if (localConnectivityManager == null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
            if (arrayOfNetworkInfo != null)
            {
                int i = arrayOfNetworkInfo.length;
                for (int j = 0; j < i; j++)
                {
                    NetworkInfo localNetworkInfo = arrayOfNetworkInfo[j];
                    if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        if (localNetworkInfo.getType() == 1)
                            return true;
                        if (localNetworkInfo.getType() == 0)
                            return true;
                    }
                }
            }
            return false;
        }
    }

}
