package recover.deleted.messages.service;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to scan one file as soon as this is created, so the gallery shows it.
 */
public class SingleMediaScanner implements MediaScannerConnection.OnScanCompletedListener {

    public SingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
