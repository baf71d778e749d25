/*
 * Declares an empty marker interface with no members.
 */
package com.ixmevex.intelligence.widget;

public interface WidgetMarker {}
