package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
	public String file_Path;
	public MediaScannerConnection mMediaScanner;
	public MediaScannerConnection.MediaScannerConnectionClient mMediaScannerClient;
	public Context ctxt;

	public MediaScanner(Context context) {
		ctxt = context;
	}

}
