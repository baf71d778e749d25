/*
 * Two callbacks: onSuccess with no data, onFailed with a message string.
 */
package listener;

//登录监听
public interface LoginListener {
    void onSuccess();

    void onFailed(String msg);
}
