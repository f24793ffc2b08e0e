/*
 * Lets an activity pick an image from the gallery, optionally crop it with UCrop, and get back a
 * downscaled, orientation-corrected copy saved under Pictures/Mytrot. doPickFromGallery checks
 * WRITE_EXTERNAL_STORAGE and starts the picker with request code 2. The host activity forwards its
 * results to onActivityResult, which either launches doCrop, whose result comes back with
 * UCrop.REQUEST_CROP, or processes the picked image at once. Both result paths read the image
 * bounds, derive a power-of-two sample size, decode, rotate per EXIF and hand the bitmap to
 * storeCropImage, which reports through PhotoSelectCallback. The static URIs carry the picked and
 * crop-output locations from one step to the next.
 */
package com.solvira.mytrot_msub.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.solvira.mytrot_msub.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SelectPhotoManager {

    public Activity mActivity = null;
    /**
     * Must be set before doPickFromGallery or any result is handled, because the permission
     * listener and storeCropImage call it without a null check.
     */
    public PhotoSelectCallback mCallback = null;
    
    /**
     * Static, so every instance shares it. The gallery result sets it, doCrop uses it as the crop
     * source, and the no-crop paths decode from it.
     */
    public static Uri mImageCaptureUri;
    /**
     * Set by doCrop to the UCrop output file. The REQUEST_CROP branch decodes from it and then
     * deletes that file.
     */
    public static Uri mCropImageUri;

    /**
     * When true, a gallery pick goes to UCrop first. When false, the picked image is resized and
     * stored directly, and its pick_ copy is kept.
     */
    public boolean m_isCrop = true;
    /**
     * Read only by doCrop: true turns on free-style cropping, while false locks the crop to a 1:1
     * aspect ratio.
     */
    public boolean m_isCrop_Freestyle = false;

    public interface PhotoSelectCallback {
        void onSelectImageDone(Bitmap bitmap, File fileImg);
        /**
         * err_code is 3000 when writing the file throws IOException, and 3001 when the written
         * file is over 5120 KB.
         */
        void onFailedSelectImage(int err_code, String err_msg);

        // 권한 관련 콜백
        // permissionType : 1 - 갤러리 관련
        // isGranted : true - 권한 허용
        // isGranted : false - 권한 미허용
        void onPermissionUpdated(int permissionType, boolean isGranted);
    }

    public SelectPhotoManager(Activity act) {
        Log.d("SelectPhotoManager", "SelectPhotoManager");
        Log.d("SelectPhotoManager", act.getClass().getSimpleName());
        
        mActivity = act;
    }
    
    /**
     * Returns a new filtered bitmap rotated by degree. For 90 or 270 the width and height swap, so
     * 600x400 becomes 400x600.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {

        // Matrix 객체 생성
        Matrix matrix = new Matrix();
        // 회전 각도 셋팅
        matrix.postRotate(degree);
        // 이미지와 Matrix 를 셋팅해서 Bitmap 객체 생성
        Bitmap resultBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        return resultBitmap;
    }
    
    /**
     * Reads the EXIF orientation tag from the image behind uri and rotates to match. If opening or
     * reading throws, orientation stays -1 and the bitmap comes back unchanged. Only the 90, 180
     * and 270 cases rotate, so mirrored orientations also pass through as they are.
     */
    public Bitmap checkOrientationAndRotate(Bitmap bitmap, Uri uri)
    {
        Bitmap retBit = bitmap;
        ExifInterface exif = null;
        int orientation = -1;

        try {
            InputStream input = mActivity.getContentResolver().openInputStream(uri);
            exif = new ExifInterface(input);
            input.close();
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {}

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                retBit = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                retBit = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                retBit = rotateImage(bitmap, 270);
                break;
        }
        
        return retBit;
    }    
    
    /**
     * Starts UCropActivity to crop mImageCaptureUri into Pictures/Mytrot/<epoch seconds>.png,
     * whose URI is kept in mCropImageUri for the REQUEST_CROP result. If the activity cannot be
     * started, startActivityForResult throws ActivityNotFoundException, which the gallery branch
     * of onActivityResult catches.
     */
    public final void doCrop() {
            //파일경로
            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
            String url = timeStamp + ".png";

            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");

            // create the storage directory if it does not exist
            mediaStorageDir.mkdirs();

            //저장될 파일 이름
            mCropImageUri = Uri.fromFile(new File(mediaStorageDir.toString(), url));

            // 크롭할 원본 이미지
            Uri inputUri = mImageCaptureUri;

                Intent intent = new Intent();

                Bundle mOptions = new Bundle();
                Bundle mUImode = new Bundle();

                mOptions.putParcelable(UCrop.EXTRA_INPUT_URI, inputUri);
                mOptions.putParcelable(UCrop.EXTRA_OUTPUT_URI, mCropImageUri);

                if(m_isCrop_Freestyle == true) {
                    mUImode.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, true);
                }
                else {
                    mOptions.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1);
                    mOptions.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
                }

                int show_gesture_mybox[] = new int[] {0, 1, 0};

                mUImode.putIntArray(UCrop.Options.EXTRA_ALLOWED_GESTURES, show_gesture_mybox);
                mUImode.putInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.parseColor("#383f4b"));

                // The UI options are merged into the same extras as the URIs, because UCrop reads
                // all of them from the one intent.
                mOptions.putAll(mUImode);

                intent.setClass(mActivity, UCropActivity.class);
                intent.putExtras(mOptions);

                mActivity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE through TedPermission. When it is allowed, opens the system
     * image picker with request code 2, which onActivityResult matches. Every outcome is also
     * reported through onPermissionUpdated with type 1.
     */
    public void doPickFromGallery() {
        TedPermission.Builder BuildPerm = TedPermission.with(mActivity)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        mCallback.onPermissionUpdated(1, true);

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

                        mActivity.startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        deniedPermissions.toString();

                        // TedPermission reported a denial, but the permission is checked again
                        // directly. If it is in fact held, the picker opens just as in the granted
                        // case.
                        if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            mCallback.onPermissionUpdated(1, true);

                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

                            mActivity.startActivityForResult(intent, 2);
                        }
                        else {
                            mCallback.onPermissionUpdated(1, false);
                        }
                    }
                })
                .setDeniedMessage("접근 거부하셨습니다.\n[설정] - [권한]에서 권한을 허용해주세요.") // 권한 거부 시 메시지(필수 아님)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // 요청할 권한 목록(필수) - Manifest에 등록한 권한만 가능

        BuildPerm.check();
    }

    /**
     * Decodes only the image header (inJustDecodeBounds), so the size is known without allocating
     * pixels. BitmapFactory sets outWidth and outHeight to -1 when the stream cannot be decoded,
     * and callers test for that before going on.
     */
    public BitmapFactory.Options getBitmapFactoryFromUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            InputStream input = mActivity.getContentResolver().openInputStream(uri);

            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            BitmapFactory.decodeStream(input, null, options);
            input.close();
        } catch (IOException e) {}

        return options;
    }

    /**
     * Returns how many times the longer side exceeds 800 px, or 1.0 when it is 800 or less. The
     * division is done on ints and truncates: 3000x2000 gives 3000/800 = 3, while 1500x1000 gives
     * 1, which means no downscaling.
     */
    public double getRatio(BitmapFactory.Options options) {
        int originWidth = options.outWidth;
        int originHeigth = options.outHeight;

        // 800 이하는 패스
        double ret_Ratio = 1.0;

        int n = 800;

        int tmp_Width = (originWidth >= originHeigth ? originWidth : originHeigth);

        if(tmp_Width > n) {
            int newWidth = n;
            ret_Ratio = tmp_Width / newWidth;
        }
        else {
            ret_Ratio = 1.0;
        }

        return ret_Ratio;
    }

    /**
     * Uses as inSampleSize the highest power of two not above floor(ratio). For example, ratio 3.0
     * gives 2, so a 3000x2000 image decodes to 1500x1000. A ratio below 1 floors to 0, which is
     * mapped to 1. Returns null if the stream cannot be opened or decoded.
     */
    public Bitmap getResizeBitmapFromUriWithRatio(Uri uri, double ratio) {
        Bitmap resizeBitmap = null;
        try {
            InputStream input = mActivity.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();

            int n = Integer.highestOneBit((int)Math.floor(ratio));

            options.inSampleSize = (n == 0 ? 1 : n);

            resizeBitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
        } catch (IOException e) {}

        return resizeBitmap;
    }
    
    /**
     * Any result other than RESULT_OK returns without calling the callback. A crop result stores
     * the cropped image. A gallery result (request 2) either starts doCrop or, when cropping is
     * off or UCrop cannot start, stores the picked image directly.
     */
    public void onActivityResult(int t_requestCode, int t_resultCode, Intent t_data) {
        Log.d("SelectPhotoManager","onActivityResult");
        Log.d("SelectPhotoManager","requestCode : "+t_requestCode);
        Log.d("SelectPhotoManager","resultCode : "+t_resultCode);
        Log.d("SelectPhotoManager","data : "+t_data);

        Log.i("SelectPhotoManager", "m_resultCode = " + t_resultCode);
        Log.i("SelectPhotoManager", "m_Activity.RESULT_OK = " + mActivity.RESULT_OK);

        if(t_resultCode != mActivity.RESULT_OK)
            return;

        // crop 완료 했을 때
        if(t_requestCode == UCrop.REQUEST_CROP) {
            if (mCropImageUri != null) {
                BitmapFactory.Options resizeBitFactOptions = getBitmapFactoryFromUri(mCropImageUri);

                // Continues only if the crop output decodes as an image; otherwise nothing is
                // reported to the callback.
                if (resizeBitFactOptions.outWidth != -1 && resizeBitFactOptions.outHeight != -1) {
                    double cropR = getRatio(resizeBitFactOptions);
                    Bitmap cropResizeBitmap = getResizeBitmapFromUriWithRatio(mCropImageUri, cropR);

                    if (cropResizeBitmap == null) {
                        return;
                    }

                    // The kept copy is named crop_<epoch seconds>.png and sits in the same Mytrot
                    // folder as the UCrop output.
                    String str_timeStamp = Long.valueOf(System.currentTimeMillis()/1000L).toString();

                    String str_fileName = "crop_" + str_timeStamp + ".png";

                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");

                    // create the storage directory if it does not exist
                    mediaStorageDir.mkdirs();

                    Uri mCmageCaptureURI = Uri.fromFile(new File(mediaStorageDir.toString(), str_fileName));

                    // The EXIF orientation is read from the crop output, not from the original
                    // pick.
                    Bitmap choosedImage = checkOrientationAndRotate(cropResizeBitmap, mCropImageUri);

                    // storeCropImage calls onSelectImageDone or onFailedSelectImage, so the
                    // callback runs before the crop output is deleted below.
                    storeCropImage(choosedImage, mCmageCaptureURI.getPath());

                    try {
                        // Asks the media scanner to index the Mytrot folder so new files can
                        // appear in gallery apps. Any exception here is ignored.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        mActivity.sendBroadcast(mediaScanIntent);
                    }
                    catch(Exception e) {
                    }

                    // Deletes the crop output, now stored as the crop_ copy. The picked image stays.
                    File delete_file = new File(mCropImageUri.getPath());

                    if (delete_file.exists()) {
                        delete_file.delete();
                    }
                }
            }
        }
        // 2번. 앨범에서 가져왔을 때
        else if(t_requestCode == 2) {
            // The picker returns the URI of the chosen image, which becomes the crop source or the
            // decode source.
            mImageCaptureUri = t_data.getData();

            Log.d("SelectPhotoManager","requestCode == PICK_FROM_FILE");
            Log.d("SelectPhotoManager","mImageCaptureUri : "+mImageCaptureUri);

            if (m_isCrop == true) {
                try {
                    doCrop();
                } catch (ActivityNotFoundException e) {
                    // Reached only when UCropActivity cannot be started. The picked image is then
                    // resized, rotated and stored as if no crop had been asked for.
                    String str_timeStamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
                    String str_fileName = "pick_" + str_timeStamp + ".png";

                    File pick_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                    pick_file.mkdirs();
                    File tmp_pick_file = new File(pick_file.toString(), str_fileName);

                    Uri mImageUri = Uri.fromFile(tmp_pick_file);

                    BitmapFactory.Options factoryOptions = getBitmapFactoryFromUri(mImageCaptureUri);

                    // Stops silently when the picked file is not a decodable image.
                    if (factoryOptions.outWidth == -1 || factoryOptions.outHeight == -1) {
                        return;
                    }

                    double pickR = getRatio(factoryOptions);
                    Bitmap pickResizeBitmap = getResizeBitmapFromUriWithRatio(mImageCaptureUri, pickR);

                    if (pickResizeBitmap == null) {
                        return;
                    }

                    Bitmap choosedImage = checkOrientationAndRotate(pickResizeBitmap, mImageCaptureUri);

                    storeCropImage(choosedImage, mImageUri.getPath());

                    try {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        mActivity.sendBroadcast(mediaScanIntent);
                    } catch (Exception ee) {
                    }

                    // This branch runs only with m_isCrop true, so the pick_ copy is deleted after
                    // storeCropImage has already passed it to the callback.
                    if (tmp_pick_file.exists()) {
                        if (m_isCrop == true) {
                            tmp_pick_file.delete();
                        }
                    }
                }
            }
            else {
                // No crop wanted: the same resize, rotate and store steps as above, written to
                // Pictures/Mytrot/pick_<epoch seconds>.png.
                String str_timeStamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
                String str_fileName = "pick_" + str_timeStamp + ".png";

                File pick_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                pick_file.mkdirs();
                File tmp_pick_file = new File(pick_file.toString(), str_fileName);

                Uri mImageUri = Uri.fromFile(tmp_pick_file);

                BitmapFactory.Options factoryOptions = getBitmapFactoryFromUri(mImageCaptureUri);

                if (factoryOptions.outWidth == -1 || factoryOptions.outHeight == -1) {
                    return;
                }

                double pickR = getRatio(factoryOptions);
                Bitmap pickResizeBitmap = getResizeBitmapFromUriWithRatio(mImageCaptureUri, pickR);

                if (pickResizeBitmap == null) {
                    return;
                }

                Bitmap choosedImage = checkOrientationAndRotate(pickResizeBitmap, mImageCaptureUri);

                storeCropImage(choosedImage, mImageUri.getPath());

                try {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    mActivity.sendBroadcast(mediaScanIntent);
                } catch (Exception ee) {
                }

                // Here m_isCrop is false, so the pick_ file written above is kept.
                if (tmp_pick_file.exists()) {
                    if (m_isCrop == true) {
                        tmp_pick_file.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes each regular file directly inside Pictures/Mytrot, then the folder itself.
     * File.delete removes a directory only when it is empty, so a subfolder leaves the folder in
     * place.
     */
    public void removeTempFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");

        // 해당 디렉토리의 파일 삭제
        File[] tempFile = file.listFiles();
        if( file.exists() ) {
            for( File f : tempFile ) {
                if( f != null && f.isFile() ) {
                    // 파일 삭제
                    f.delete();
                }
            }
        }

        // 디렉토리 삭제
        file.delete();
    }

    /**
     * Writes bitmap as JPEG at quality 100 to filePath, whatever its extension, then reports
     * through mCallback. The size test turns the file length into whole KB: 6,000,000 bytes is
     * 5859 KB, which is over the 5120 KB limit, so the file is removed and error 3001 is sent with
     * a string resource. On IOException the file is removed and error 3000 carries the exception
     * text.
     */
    public final void storeCropImage(Bitmap bitmap, String filePath) {
        File copyFile = new File(filePath);
        BufferedOutputStream out = null;

        try {
            copyFile.createNewFile();
            out = new BufferedOutputStream(new FileOutputStream(copyFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            int COMPRESS_MAX_SIZE = 5120; // 5MB
            int file_size = Integer.parseInt(String.valueOf(copyFile.length()/1024));

            if(file_size > COMPRESS_MAX_SIZE) {
                mCallback.onFailedSelectImage(3001, mActivity.getResources().getString(R.string.image_max_size_limit_msg));

                out.close();
                if (copyFile.exists()) {
                    copyFile.delete();
                }
                return;
            }

            out.flush();
            out.close();

            mCallback.onSelectImageDone(bitmap, copyFile);
        } catch (IOException e) {
            mCallback.onFailedSelectImage(3000, e.toString());

            if (copyFile.exists()) {
                copyFile.delete();
            }
        }
    }
}
