/*
 * An empty final class with one shared, stateless INSTANCE.
 */
package unnamed;

public final class InitialState {
    public static final InitialState INSTANCE = new InitialState();
}
