package com.velvovia.companion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.BoundRunnable;
import unnamed.DispatchHandler;
import unnamed.HostActivity;
import unnamed.MessageChannel;
import unnamed.ParcelableExtras;
import unnamed.ResultCallback;

public final class MainActivity extends HostActivity {
    public final String channelName = "velvovia/native";
    public final int pickDocumentRequestCode = 4101;
    public final ExecutorService ioExecutor =
        Executors.newSingleThreadExecutor();
    public MessageChannel channel;
    public ResultCallback pendingResult;
    public volatile boolean active;
    public Map<String, String> pendingExtras;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = new MessageChannel(messenger, channelName);
        channel.setMethodCallHandler(new DispatchHandler(3, this));
        handleSendIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        ioExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != pickDocumentRequestCode) {
            return;
        }
        ResultCallback result = pendingResult;
        pendingResult = null;
        Uri uri =
            data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            if (result != null) {
                result.success(null);
            }
            return;
        }
        int permissionFlags =
            data.getFlags() &
            (
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );
        getContentResolver()
            .takePersistableUriPermission(uri, permissionFlags);
        if (result != null) {
            result.success(uri.toString());
        }
    }

    public final void handleSendIntent(Intent intent) {
        if (
            intent == null ||
            !Intrinsics.areEqual(intent.getAction(), Intent.ACTION_SEND)
        ) {
            return;
        }
        String text =
            intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            text = StringsKt.trim(text).toString();
        }
        if (text == null) {
            text = "";
        }
        if (text.length() > 0) {
            Map<String, String> textExtras =
                Collections.singletonMap("text", text);
            runOnUiThread(new BoundRunnable(23, this, textExtras));
            return;
        }
        Uri mediaUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mediaUri = ParcelableExtras.getStreamUri(intent);
        } else {
            mediaUri =
                intent.getParcelableExtra(
                    Intent.EXTRA_STREAM
                );
        }
        if (mediaUri != null) {
            ioExecutor.execute(new BoundRunnable(22, this, mediaUri));
        }
    }

    public final File copySharedMediaToCache(Uri uri)
        throws IOException {
        String displayName = "shared-media";
        Cursor cursor = null;
        try {
            cursor =
                getContentResolver().query(
                    uri,
                    new String[] {
                        OpenableColumns.DISPLAY_NAME
                    },
                    null,
                    null,
                    null
                );
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String safeName =
            Pattern.compile("[\\u0000-\\u001f<>:\"/\\\\|?*]")
                .matcher(java.util.Objects.requireNonNull(displayName))
                .replaceAll("_");
        safeName =
            StringsKt.take(
                StringsKt.trimEnd(
                    StringsKt.trim(safeName).toString(),
                    '.'
                ),
                180
            );
        if (StringsKt.isBlank(safeName)) {
            safeName = "shared-media";
        }
        File destination =
            new File(
                getCacheDir(),
                "shared-" +
                System.currentTimeMillis() +
                "-" +
                safeName
            );
        boolean completed = false;
        try {
            long copiedBytes = 0L;
            InputStream input =
                getContentResolver().openInputStream(uri);
            try (
                InputStream openedInput =
                    java.util.Objects.requireNonNull(input);
                FileOutputStream output =
                    new FileOutputStream(destination);
            ) {
                byte[] buffer = new byte[1024 * 1024];
                for (
                    int count = openedInput.read(buffer);
                    count >= 0;
                    count = openedInput.read(buffer)
                ) {
                    copiedBytes += count;
                    if (copiedBytes > 2147483648L) {
                        throw
                            new IllegalArgumentException(
                                "Shared media is too large"
                            );
                    }
                    output.write(buffer, 0, count);
                }
            }
            if (copiedBytes <= 0L) {
                throw
                    new IllegalArgumentException(
                        "Shared media is empty"
                    );
            }
            completed = true;
            return destination;
        } finally {
            if (!completed) {
                destination.delete();
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSendIntent(intent);
    }

    public static void deleteChildDocumentByName(
        ContentResolver resolver,
        Uri treeUri,
        String displayName
    )
        throws IOException {
        String treeDocumentId =
            DocumentsContract.getTreeDocumentId(treeUri);
        Uri childrenUri =
            DocumentsContract.buildChildDocumentsUriUsingTree(
                treeUri,
                treeDocumentId
            );
        Cursor cursor =
            resolver.query(
                childrenUri,
                new String[] {
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME
                },
                null,
                null,
                null
            );
        if (cursor == null) {
            return;
        }
        Throwable pendingError = null;
        try {
            // Only the first child with a matching name is deleted.
            while (cursor.moveToNext()) {
                if (
                    !Intrinsics.areEqual(cursor.getString(1), displayName)
                ) {
                    continue;
                }
                Uri documentUri =
                    DocumentsContract.buildDocumentUriUsingTree(
                        treeUri,
                        cursor.getString(0)
                    );
                DocumentsContract.deleteDocument(
                    resolver,
                    documentUri
                );
                return;
            }
        } catch (Throwable error) {
            pendingError = error;
            throw error;
        } finally {
            CloseableKt.closeFinally(cursor, pendingError);
        }
    }
}
