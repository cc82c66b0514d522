/*
 * Stateless class exposing one shared instance through the INSTANCE constant.
 */
package unnamed;

public final class DefaultHandler {
    public static final DefaultHandler INSTANCE = new DefaultHandler();
}
