package common.extra.store;

import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.SpUtils;

/**
 * Keeps the code read from an NFC tag in the app's preferences, under "orgCode".
 */
public class OrgCodeStore {

    public static void store(String code) {
        SpUtils.putString(CommonUtils.getAppContext(), "orgCode", code);
    }
}
