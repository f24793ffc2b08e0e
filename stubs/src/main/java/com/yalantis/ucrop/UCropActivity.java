// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop): crops the input image at once, with no
// crop screen, to the asked aspect ratio around its centre (the whole image when no ratio is
// given, as in free-style crop), writes it to the output URI (PNG for a .png name, else JPEG) and
// returns RESULT_OK with the output URI. An image that can't be read or written gives
// RESULT_CANCELED. The screen options (gestures, status bar colour) have no screen to apply to.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);

        if (inputUri != null && outputUri != null && crop(inputUri, outputUri, ratioX, ratioY)) {
            // uCrop also returns the crop's ratio, size and offset; only the URI here.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri inputUri, Uri outputUri, float ratioX, float ratioY) {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(inputUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return false;
        }
        if (source == null) {
            return false;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);

        String path = outputUri.getPath();
        // Chosen by file name here; uCrop writes JPEG unless its options ask otherwise.
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
            return out != null && cropped.compress(format, 90, out);
        } catch (IOException | SecurityException e) {
            return false;
        } finally {
            if (cropped != source) {
                cropped.recycle();
            }
            source.recycle();
        }
    }
}
