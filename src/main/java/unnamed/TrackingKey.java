package unnamed;

import java.util.Arrays;

/**
 * Value key. The null slots always compare equal, so only the four fields decide equality.
 */
public final class TrackingKey {

    public final AudioConfig audioConfig;
    public final String baseName;
    public final EncoderConfig encoderConfig;
    public final String extension;

    public TrackingKey(KeyBuilder builder) {
        baseName = (String) builder.baseName;
        encoderConfig = (EncoderConfig) builder.encoderConfig;
        extension = (String) builder.extension;
        audioConfig = (AudioConfig) builder.audioConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackingKey)) {
            return false;
        }

        TrackingKey other = (TrackingKey) obj;
        return ObjectEquals.equal(baseName, other.baseName) &&
                ObjectEquals.equal(null, null) &&
                ObjectEquals.equal(encoderConfig, other.encoderConfig) &&
                ObjectEquals.equal(null, null) &&
                ObjectEquals.equal(extension, other.extension) &&
                ObjectEquals.equal(audioConfig, other.audioConfig ) &&
                ObjectEquals.equal(null, null) &&
                ObjectEquals.equal(null, null) &&
                ObjectEquals.equal(null, null);
    }

    @Override
    public int hashCode() {
        // Slot order mirrors equals; the null slots keep positions but add fixed values.
        return Arrays.hashCode(new Object[]{baseName, null, encoderConfig, null, extension, audioConfig, null, null, null});
    }
}
