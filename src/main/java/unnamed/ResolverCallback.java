/*
 * Takes a future completer and returns an object.
 */
package unnamed;

public interface ResolverCallback {
    Object shutdownInternal(FutureCompleter completer);
}
