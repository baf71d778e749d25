/*
 * Supplies a single text label through getLabel.
 */
package com.ixmevex.intelligence.wheel.label;

public interface LabelProvider {
    String getLabel();
}
