/*
 * Stateless class whose shared instance is held in the INSTANCE constant.
 */
package unnamed;

public final class DefaultListener {
    public static final DefaultListener INSTANCE = new DefaultListener();
}
