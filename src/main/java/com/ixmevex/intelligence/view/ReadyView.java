/*
 * Extends BaseView with a single callback announcing readiness.
 */
package com.ixmevex.intelligence.view;

public interface ReadyView extends BaseView {
    void notifyReady();
}
