/*
 * Holds the path and connection in public fields that MediaScannerClient reads from its callbacks,
 * so each doScanFile call replaces the previous path and connection.
 */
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

	// 저장한 파일을 미디어 스캔해서 갤러리에 보이게 한다. 연결되면 MediaScannerClient 가 스캔한다.
	public void doScanFile(String path) {
		file_Path = path;
		mMediaScannerClient = new MediaScannerClient(this);
		mMediaScanner = new MediaScannerConnection(ctxt, mMediaScannerClient);
		mMediaScanner.connect();
	}

}
