/*
 * Empty final class with no fields; instances hold no options at all.
 */
package unnamed;

public final class ChannelOptions {
}
