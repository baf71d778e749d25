package com.ixmevex.intelligence.entity;

/**
 * A shared input source. The share screen only keeps a list of them, which it clears.
 */
public class ShareSource {
}
