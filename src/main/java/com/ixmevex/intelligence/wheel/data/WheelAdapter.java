/*
 * Supplies wheel items by index; getItemCount bounds the indexes getItem accepts.
 */
package com.ixmevex.intelligence.wheel.data;

public interface WheelAdapter<T> {
    int getItemCount();

    T getItem(int i);
}
