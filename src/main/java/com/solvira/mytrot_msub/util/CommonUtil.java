/*
 * Static helpers for UI and platform lookups: a shared double-tap guard, the app version name,
 * image bounds and file paths from content URIs, a MIME type from a URL's extension, and a delayed
 * smooth scroll that brings a nested view into sight in a ScrollView.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

    //버튼 중복클릭 방지 공용변수
    public static long mLastClickTime = 0;

    /**
     * 버튼 중복클릭
     **/
    public static boolean checkDoubleTab() {
        // The timestamp is shared by every caller and updated even when a tap is rejected, so taps
        // under 600 ms apart keep returning true, while taps 700 ms apart pass.
        long clickTime = SystemClock.uptimeMillis();
        long diff = clickTime - mLastClickTime;
        mLastClickTime = clickTime;
        return diff < 600;
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getCurrentVersion(Context context) {
        String version = "";
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static BitmapFactory.Options getBitmapFactoryFromUri(Context context, Uri contentUri) {
        InputStream is;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            is = context.getContentResolver().openInputStream(contentUri);
            // Bounds-only decode: no bitmap is allocated, and the caller reads outWidth, outHeight
            // and outMimeType from the returned options. If opening the stream fails, these fields
            // are never filled in.
            options.inJustDecodeBounds = true;
            options.inDither = true;// optional
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

            BitmapFactory.decodeStream(is, null, options);
            is.close();// releases resources
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return options;
    }

    public static String getMimeType(String url) {
        // Blank input gives an empty string, while an extension with no known type gives null.
        if (FormatUtil.isNullorEmpty(url)) return "";
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String contentPath = "";
        try {
            // Reads the DATA column of the first row. If the query fails or returns no row, the
            // exception is logged and an empty string is returned; the cursor is closed in every
            // case.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            contentPath = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contentPath;
    }

    public static void scrollToView(View view, final ScrollView scrollViewParent, int finalCount) {
        // Walks up from view to scrollViewParent, adding each getTop, which is relative to that
        // view's parent. The sum is the view's offset in the scroll content: 40 inside a layout at
        // 200 gives 240.
        if (view != null && view != scrollViewParent) {
            int top = view.getTop();
            scrollToView((View) view.getParent(), scrollViewParent, (finalCount += top));
        } else {
            if (scrollViewParent != null) {
                final int finalCount_ = finalCount;
                // The scroll is posted 350 ms later on a Handler bound to the calling thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollViewParent.smoothScrollTo(0, finalCount_);
                    }
                }, 350);

            }
        }
    }

}
