package unnamed;

import android.content.Context;

/** What the secure storage needs to make its cipher once authentication unlocks one. */
public final class StorageCipherHolder {
    public final Context context;
    public final CipherFactory cipherFactory;
    public Object storageCipher;

    public StorageCipherHolder(Context context, CipherFactory cipherFactory) {
        this.context = context;
        this.cipherFactory = cipherFactory;
    }
}
