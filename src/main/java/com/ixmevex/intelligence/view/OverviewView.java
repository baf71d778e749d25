/*
 * Extends BaseView with callbacks for daily and custom overview lists, an overview error and
 * hiding the overview.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.CustomOverView;
import com.ixmevex.intelligence.entity.DayOverViewCustom;

import java.util.ArrayList;

public interface OverviewView extends BaseView {
    /**
     * Both list callbacks take concrete ArrayLists.
     */
    void showDayOverviews(ArrayList<DayOverViewCustom> data);
    void showCustomOverviews(ArrayList<CustomOverView> customOverViewList);
    void showOverviewError(String message);
    void hideOverview();
}
