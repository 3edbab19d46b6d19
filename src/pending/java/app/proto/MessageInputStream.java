/*
 * Turns a D_2 message into a byte stream that moves from message mode to buffer mode or to its
 * end. While message is set, available asks message.c(null). The first read either writes the
 * message straight into a large enough caller array or copies message.d() into fallbackStream, and
 * both paths clear message. When both fields are null, reads return -1 and available returns 0.
 */
package app.proto;

import com.google.protobuf.D_2;
import com.google.protobuf.k0_2;
import com.google.protobuf.p_2;

import rpc.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MessageInputStream extends InputStream implements AppSettings {
    public D_2 message;
    public ByteArrayInputStream fallbackStream;
    public final k0_2 schema;

    public MessageInputStream(D_2 message, k0_2 schema) {
        this.message = message;
        this.schema = schema;
    }

    @Override
    public final int available() {
        if (!(message == null)) {
            return message.c(null);
        } else if (!(fallbackStream == null)) {
            return fallbackStream.available();
        } else {
            return 0;
        }
    }

    @Override
    public final int read() {
        if (!(message == null)) {
            // Serialize the whole message once and read from the buffer from now on.
            fallbackStream = new ByteArrayInputStream(message.d());
            message = null;
        }
        if (!(fallbackStream == null)) {
            return fallbackStream.read();
        } else {
            return -1;
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        D_2 current = this.message;
        if (!(current == null)) {
            // A size of 0 ends the stream at once: both fields are cleared and -1 is returned.
            int size = current.c(null);
            if (size == 0) {
                this.message = null;
                this.fallbackStream = null;
                return -1;
            } else if (len >= size) {
                // The caller's buffer is large enough: write the message straight into it.
                p_2 output = new p_2(b, off, size);
                message.e(output);
                // A non-zero a0() after writing throws before any field is cleared, so message
                // stays set.
                if (output.a0() != 0) {
                    throw new IllegalStateException(
                            "Did not write as much data as expected.");
                }
                message = null;
                fallbackStream = null;
                // Example: with size 10 and len 16, ten bytes land at off and 10 is returned; the
                // next read returns -1.
                return size;
            } else {
                fallbackStream = new ByteArrayInputStream(message.d());
                message = null;
            }
        }
        if (!(fallbackStream == null)) {
            return fallbackStream.read(b, off, len);
        } else {
            return -1;
        }
    }
}
