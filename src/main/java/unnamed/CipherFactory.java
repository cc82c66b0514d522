package unnamed;

import android.content.Context;

import javax.crypto.Cipher;

/** Makes the storage cipher from the cipher that authentication unlocked. */
public final class CipherFactory {
    public Cipher createCipher(Context context, Cipher cipher) {
        if (cipher == null) {
            throw new IllegalStateException("Authentication unlocked no cipher");
        }
        return cipher;
    }
}
