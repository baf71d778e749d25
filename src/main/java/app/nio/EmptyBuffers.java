/*
 * Supplies a new zero-capacity heap byte buffer on each call.
 */
package app.nio;

import java.nio.ByteBuffer;

public class EmptyBuffers {

    public static ByteBuffer empty() {
        return ByteBuffer.allocate(0);
    }
}
