/*
 * Callbacks for a finished action and its message; this interface does not extend BaseView.
 */
package com.ixmevex.intelligence.view;

public interface ActionView {
    void onAction();
    void onActionMessage(String message);
}
