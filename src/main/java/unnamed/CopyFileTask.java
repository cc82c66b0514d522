/*
 * Copies a local file into a document tree through the Storage Access Framework, doing the
 * blocking I/O on whatever thread runs the task. It deletes any child already named name, creates
 * a new document under the tree's root document, and streams the bytes across in 64 KiB chunks.
 * The channel result is then answered on the UI thread: the new document's URI string on success,
 * or COPY_FAILED with the exception's message on any failure.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.velvovia.companion.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/** Copies a file into the picked document tree under a name, replacing a child of that name. */
public final class CopyFileTask implements Runnable {
    public final String source;
    public final String directoryUri;
    public final String name;
    public final MainActivity activity;
    public final ChannelResult result;

    public CopyFileTask(
        String source,
        String directoryUri,
        String name,
        MainActivity activity,
        ChannelResult result
    ) {
        this.source = source;
        this.directoryUri = directoryUri;
        this.name = name;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // The source is opened first, so a missing source leaves the tree as it was.
        try (InputStream input = new FileInputStream(source)) {
            ContentResolver resolver = activity.getContentResolver();
            Uri treeUri = Uri.parse(directoryUri);
            // Removing the old child first means the new document takes the name instead of
            // sitting beside an older one of the same name.
            MainActivity.deleteChildDocumentByName(resolver, treeUri, name);
            // The tree URI is not itself a document URI; building one from the tree's own document
            // id gives the parent to create in.
            Uri parentUri =
                DocumentsContract.buildDocumentUriUsingTree(
                    treeUri,
                    DocumentsContract.getTreeDocumentId(treeUri)
                );
            Uri created =
                DocumentsContract.createDocument(
                    resolver,
                    parentUri,
                    "application/octet-stream",
                    name
                );
            // createDocument returns null when the provider can't create the document; the
            // IOException sends that case to the COPY_FAILED reply.
            if (created == null) {
                throw new IOException("Unable to create " + name);
            }
            // openOutputStream can return null; requireNonNull turns that into an exception that
            // is also reported as COPY_FAILED.
            try (
                OutputStream output =
                    Objects.requireNonNull(resolver.openOutputStream(created));
            ) {
                byte[] buffer = new byte[64 * 1024];
                // read returns -1 at end of stream, which ends the loop, and only the count
                // actually read is written.
                for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
                    output.write(buffer, 0, count);
                }
            }
            // The result is answered on the UI thread, not on the copying thread.
            activity.runOnUiThread(() -> result.success(created.toString()));
        } catch (Exception e) {
            // The exception's message, which may be null, becomes the error message; details are
            // always null.
            activity.runOnUiThread(() -> result.error("COPY_FAILED", e.getMessage(), null));
        }
    }
}
