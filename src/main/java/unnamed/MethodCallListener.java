/*
 * Receives a decoded channel call and answers it through the result.
 */
package unnamed;

public interface MethodCallListener {
    void onMethodCall(ChannelCall call, ChannelResult result);
}
