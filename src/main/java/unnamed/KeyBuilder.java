/*
 * Mutable holder for a base name, extension, and encoder and audio settings.
 */
package unnamed;

public final class KeyBuilder {
    public String baseName;
    public EncoderConfig encoderConfig;
    public String extension;
    public AudioConfig audioConfig;
}
