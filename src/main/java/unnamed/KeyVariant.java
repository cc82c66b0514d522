/*
 * Names the three variants that an AES key's parameters can carry.
 */
package unnamed;

public enum KeyVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
