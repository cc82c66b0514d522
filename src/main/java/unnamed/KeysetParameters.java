package unnamed;

/** An AES-SIV keyset's key size in bytes and its variant. */
public record KeysetParameters(int keySizeBytes, KeysetVariant variant) {
}
