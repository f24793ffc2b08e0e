/*
 * Holds one image slot: the view that shows it, its file, bitmap and local URI, and a status
 * string telling whether the slot is untouched (NONE), given a new file (MODY) or cleared (DROP).
 * setFile and remove are the only methods that change status, and remove also clears the data and
 * puts the camera placeholder back in the view.
 */
package com.solvira.mytrot_msub.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.view.SquareImageView;

import java.io.File;

public class ImageBean {
    public String status = "NONE";  //NONE,MODY,DROP

    public SquareImageView imgView;
    public File file;
    public Bitmap bitmap;
    public String localUri;

    public ImageBean() {
    }

    /**
     * True while a new file is set or a local URI is present; after remove it is false.
     */
    public boolean isExistsData() {
        return (file != null || !FormatUtil.isNullorEmpty(localUri));
    }

    public void setImageBitmap(Bitmap bitmap) {
        // imgView must already be set here; a null bitmap shows the camera placeholder and is
        // stored as null.
        if (bitmap != null) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageBitmap(bitmap);
        } else {
            imgView.setImageResource(R.drawable.bt_camera_big);
        }

        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        status = "MODY";

        this.file = file;
    }

    public void remove() {
        status = "DROP";

        if (imgView != null) {
            imgView.setImageResource(R.drawable.bt_camera_big);
        }

        file = null;
        bitmap = null;
        localUri = "";
    }

    @Override
    public String toString() {
        return String.format("status : %s, uri : %s", status, localUri);
    }
}
