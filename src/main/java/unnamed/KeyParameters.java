package unnamed;

/** An AES key's size in bytes and its variant. */
public record KeyParameters(int keySizeBytes, KeyVariant variant) {
}
