/*
 * Receives the events of a stream, one per success call.
 */
package unnamed;

public interface StreamSink {
    void success(Object event);
}
