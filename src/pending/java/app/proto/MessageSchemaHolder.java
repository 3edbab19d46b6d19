/*
 * Keeps a non-null default message instance and the k0_2 taken from its h(7). The default instance
 * must also be a D_2, or the cast throws ClassCastException. The ThreadLocal is one per class and
 * is shared by all instances.
 */
package app.proto;

import com.google.protobuf.D_2;
import com.google.protobuf.k0_2;

import rpc.MessageCodec;

import util.Checks;

public final class MessageSchemaHolder implements MessageCodec {
    public final k0_2 schema;
    public final com.google.protobuf.a_2 defaultInstance;
    public final int cachedSize; // Always set to -1
    public static final ThreadLocal threadLocal = new ThreadLocal();

    public MessageSchemaHolder(com.google.protobuf.a_2 defaultMessageInstance)  {
        Checks.checkNotNull(defaultMessageInstance, "defaultInstance cannot be null");
        this.defaultInstance = defaultMessageInstance;
        this.schema = (k0_2) ((D_2) defaultInstance).h(7);
        this.cachedSize = -1;
    }

}
