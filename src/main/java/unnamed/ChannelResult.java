/*
 * Extends ResultCallback with error(code, message, details) and notImplemented outcomes.
 */
package unnamed;

public interface ChannelResult extends ResultCallback {
    void error(String code, String message, Object details);

    void notImplemented();
}
