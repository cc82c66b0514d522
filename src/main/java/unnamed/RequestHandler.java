/*
 * Contract for handlers that process a request, report through a callback and expose a
 * HandlerSpec.
 */
package unnamed;

public interface RequestHandler {
    Object invoke(HandlerRequest request, ResultCallback callback);

    HandlerSpec getSpec();
}
