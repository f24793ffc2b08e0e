package com.solvira.mytrot_msub.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/* Callback that scans file_Path once connected and disconnects when done */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScanner mediaScanner;

    public MediaScannerClient(MediaScanner scanner) {
        this.mediaScanner = scanner;
    }

    @Override
    public void onMediaScannerConnected() {
        // Scanning starts only once connected; the mime type is left null.
        mediaScanner.mMediaScanner.scanFile(mediaScanner.file_Path, null);
    }

    @Override
    public void onScanCompleted(String file, Uri uri) {
        // The connection is closed after the scan completes, so one client handles a single file.
        System.out.println("::::MediaScan Success::::");
        // it is good to know when the scan is completed.
        mediaScanner.mMediaScanner.disconnect();
    }
}
