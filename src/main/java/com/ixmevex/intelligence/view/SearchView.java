/*
 * Extends BaseView with search hint, error, reset, hide and clear callbacks.
 */
package com.ixmevex.intelligence.view;

public interface SearchView extends BaseView {
    void showSearchHint(String hint);
    void showSearchError(String message);
    void resetSearch();
    void hideSearch();
    void clearSearch();
}
