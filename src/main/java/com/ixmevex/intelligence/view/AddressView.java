/*
 * Extends BaseView with callbacks for a list of map address results and for the hint, error,
 * loading and empty states around that list.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.MapAddressResult;

import java.util.List;

public interface AddressView extends BaseView {
    void showAddressList(List<MapAddressResult.InfoBean> item, boolean load);

    void refreshAddresses();
    /**
     * Clearing and refreshing take no arguments.
     */
    void clearAddresses();
    void showAddressHint(String hint);
    void showAddressError(String message);
    void showAddressLoading();
    void showEmpty();
}
