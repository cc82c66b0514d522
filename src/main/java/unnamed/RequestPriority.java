/*
 * Priorities that key the request parameter maps; only DEFAULT exists.
 */
package unnamed;

public enum RequestPriority {
    DEFAULT
}
