/*
 * Reports an error described only by a message string.
 */
package unnamed;

public interface ErrorReporter {
    void report(String message);
}
