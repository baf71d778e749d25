/*
 * Two outcomes: onSuccess with no data, or onFailed with an int error code.
 */
package listener;

//隧道回调
public interface TunnelCallback {
    void onSuccess();

    void onFailed(int errorCode);
}
