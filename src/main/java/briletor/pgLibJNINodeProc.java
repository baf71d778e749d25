/*
 * Relays node callbacks (external requests and replies) to every registered listener. Listeners
 * are kept in one list in registration order, and OnExtRequest and OnReply loop over it on the
 * calling thread, passing the arguments on unchanged.
 */
package briletor;

import java.util.ArrayList;
import java.util.List;

/**
 * 自节点回调使用这个类
 */
public class pgLibJNINodeProc {

    /**
     * Delivery follows registration order, and setListener uses equals to keep duplicates out.
     */
    private List<OnMJNINodeProcListener> mListeners = new ArrayList<>() ;

    //事件处理,表示其他节点发来的事件，如服务端；
    public int OnExtRequest(String strSrcId,
                     int nAction,
                     String strParameter,
                     int nLevel,
                     String strData) {
        // Listener return values are ignored and 0 is always returned. A listener that calls
        // setListener or removeListener inside this loop can make the ArrayList iterator throw
        // ConcurrentModificationException.
        for (OnMJNINodeProcListener listener : mListeners) {
            listener.OnExtRequest(strSrcId, nAction, strParameter, nLevel, strData);
        }
        return 0;
    }
    public int OnReply(String strSrcId,
                int nDataLen,
                String strData,
                String strCookie) {
        for (OnMJNINodeProcListener onMJNINodeProcListener : mListeners) {
            onMJNINodeProcListener.OnReply(strSrcId, nDataLen, strData, strCookie);
        }
        return 0;
    }

    public  void removeListener(OnMJNINodeProcListener listener){
        mListeners.remove(listener);
    }

    public  void setListener(OnMJNINodeProcListener listener){
        if(!mListeners.contains(listener)){
            mListeners.add(listener);
        }

    }
    public interface OnMJNINodeProcListener{
        int OnExtRequest(String strSrcId,
                                int nAction,
                                String strParameter,
                                int nLevel,
                                String strData);
        int   OnReply(String strSrcId,
                                int nDataLen,
                                String strData,
                                String strCookie);
    }
}
