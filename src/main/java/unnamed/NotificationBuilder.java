/*
 * Gathers a small icon, a title, a text and flags, keeping the icon and flags in a scratch
 * Notification, then builds a real notification through Notification.Builder on the given channel.
 * addFlag only collects flags, and build() merges them into the result.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

/** Collects a notification's icon, texts and flags, and builds it on the given channel. */
public final class NotificationBuilder {
    public static final int MAX_TEXT_LENGTH = 5 * 1024;
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    public Notification build() {
        Notification built =
            new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        // The builder sets its own flags, so the collected flags are OR-ed onto them rather than
        // replacing them.
        built.flags |= notification.flags;
        return built;
    }

    public static CharSequence limitLength(CharSequence text) {
        // For example, a 6000-character text becomes its first 5120 characters, while null and
        // shorter texts are returned unchanged.
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }
}
