/*
 * Callback that receives a successful result value.
 */
package unnamed;

public interface ResultCallback {
    void success(Object result);
}
