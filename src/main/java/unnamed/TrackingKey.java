/*
 * Value key built from a KeyBuilder, compared and hashed by its base name, encoder config,
 * extension and audio config.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class TrackingKey {

    public final AudioConfig audioConfig;
    public final String baseName;
    public final EncoderConfig encoderConfig;
    public final String extension;

    /**
     * Each builder field is cast to its declared type, so a builder holding a value of another
     * type throws ClassCastException here.
     */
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
        // The null-to-null comparisons are always true, so equality rests only on the four fields,
        // each compared null-safely.
        return Intrinsics.areEqual(baseName, other.baseName) &&
                Intrinsics.areEqual((Object) null, null) &&
                Intrinsics.areEqual(encoderConfig, other.encoderConfig) &&
                Intrinsics.areEqual((Object) null, null) &&
                Intrinsics.areEqual(extension, other.extension) &&
                Intrinsics.areEqual(audioConfig, other.audioConfig ) &&
                Intrinsics.areEqual((Object) null, null) &&
                Intrinsics.areEqual((Object) null, null) &&
                Intrinsics.areEqual((Object) null, null);
    }

    @Override
    public int hashCode() {
        // The nine-slot array keeps the four fields at positions 0, 2, 4 and 5 with constant nulls
        // elsewhere, so keys equal under equals always hash alike.
        return Arrays.hashCode(new Object[]{baseName, null, encoderConfig, null, extension, audioConfig, null, null, null});
    }
}
