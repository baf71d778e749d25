/*
 * Region and point callbacks, both taking GetMapResult.InfoBean lists, plus reload and clear; it
 * does not extend BaseView.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.GetMapResult;

import java.util.List;

public interface MapView {
    void showMapRegions(List<GetMapResult.InfoBean> items);
    void showMapPoints(List<GetMapResult.InfoBean> items);

    void reloadMap();
    void clearMap();
}
