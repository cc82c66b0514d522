/*
 * A job that accepts handlers to run on completion.
 */
package unnamed;

public interface TaskJob {
    void addCompletionHandler(FunctionAdapter handler);
}
