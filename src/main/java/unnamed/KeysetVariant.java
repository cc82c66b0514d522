/*
 * Names the three variants that an AES-SIV keyset's parameters can carry.
 */
package unnamed;

public enum KeysetVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
