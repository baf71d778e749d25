/*
 * Empty interface declaring no methods, so implementing it adds no obligations.
 */
package com.ixmevex.intelligence.screen;

public interface ScreenCallback {
}
