/*
 * Shows a member's activity certificate for one artist and period, and lets the user save or share
 * it as an image. init fetches the certificate figures from the server and binds them to the text
 * views, then sends a second request whose reply is ignored. Before either reply arrives, init
 * also binds placeholder values and starts a storage permission check. Both buttons test
 * _have_permission, which the permission callbacks set, and both capture _base_certi through
 * Request_Capture into a JPEG named by _fileName. Sharing then inserts the saved image into the
 * MediaStore and sends its URI through a chooser.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.MediaScanner;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvCertification extends AtvBase {

    /**
     * Root view of the certificate layout; Request_Capture renders exactly this view, so only what
     * lies inside it in R.layout.atv_certification ends up in the saved or shared image.
     */
    public View _base_certi = null;
    public CircleImageView _imgProfile = null;
    public TextView _txtArtist = null;
    public TextView _txtMyNick = null;
    public TextView _txtPlayCount = null;
    public TextView _txtVoteCount = null;
    public TextView _txtDonateCount = null;
    public TextView _txtBoardCount01 = null;
    public TextView _txtBoardCount02 = null;
    public TextView _txtStarRoomCount = null;
    public TextView _txtDate = null;
    public Button _btnDownload = null;
    public Button _btnShare = null;

    /**
     * getBundle replaces this with the "EXTRAS_ARTIST_NO" extra, or -1 when the intent lacks it,
     * and init sends it to member_get_cert_info together with _period.
     */
    public int _artist_no = 7;
    public String _artist_name = "";
    public String _url = "";
    /**
     * Also overwritten in getBundle, from "EXTRAS_TYPE", and passed to the server unchanged; a
     * missing extra leaves it null.
     */
    public String _period = "today";

    // 파일 이름을 위한 Timestamp
    public String _fileName;
    /**
     * The timestamp is built once per activity instance, so repeated downloads or shares on the
     * same screen write to the same file name and replace the earlier file.
     */
    public AtvCertification() {
        // 파일 이름을 위한 Timestamp
        String _timestamp = "MYTROT_";

        DecimalFormat df = new DecimalFormat("00");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        // Calendar.HOUR_OF_DAY is the 24-hour field, so 21:05:07 gives "MYTROT_20240115_210507";
        // the month gets +1 because Calendar months start at 0.
        _timestamp += Integer.toString(calendar.get(Calendar.YEAR)) + df.format(calendar.get(Calendar.MONTH) + 1) + df.format(calendar.get(Calendar.DAY_OF_MONTH)) + "_" +  df.format(calendar.get(Calendar.HOUR_OF_DAY)) + df.format(calendar.get(Calendar.MINUTE)) + df.format(calendar.get(Calendar.SECOND));
        _fileName = _timestamp;
    }

    /**
     * Renders the view's drawing cache to DCIM/Mytrot/<fName>.jpg at quality 80 and asks the media
     * scanner to index it. Returns "" when the view is null or the write fails.
     */
    public String Request_Capture(View view, String fName){
        // Without a view there is nothing to render, so the empty string is returned as the
        // failure signal that both click handlers test.
        if(view == null) {
            System.out.println("::::ERROR:::: view == NULL");
            return "";
        }
        String _currentPhotoPath = "";

        // 이미지자료 얻어오기
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // 폴더에저장
        File dir = Environment.getExternalStoragePublicDirectory("/DCIM/Mytrot/");

        // 파일저장
        if(!dir.exists()) dir.mkdirs();
        String root = dir.getAbsolutePath()+"/";

        _currentPhotoPath = root+ fName +".jpg";

        // try-with-resources closes the stream whether compress succeeds, returns false or throws,
        // and each of the two failure paths returns "".
        try (FileOutputStream fos = new FileOutputStream(_currentPhotoPath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        Context context = getApplicationContext();

        // The scan only starts after the stream is closed. A scan failure is logged but the path
        // is still returned, because the file itself was written.
        MediaScanner ms = new MediaScanner(context);
        try {
            ms.doScanFile(root+ fName +".jpg");
        } catch(Exception e){
            e.printStackTrace();

            System.out.println("::::ERROR:::: "+e);
        }

        return _currentPhotoPath;
    }
    @Override
    public void configureListener() {
        // 다운로드 처리
        _btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission result arrives asynchronously, so a tap before the user has
                // answered still sees false. Closing the alert asks for the permission again
                // instead of saving.
                if (_have_permission == false) {
                    Alert alert = new Alert();

                    // 리스너 구하기
                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface d, int position) {
                            // 퍼미션 다시
                            init_check_permission();
                        }
                    });
                    alert.showAlert(AtvCertification.this, "저장 권한이 없습니다.");
                    return;
                }

                // An empty result means the capture view was null or the file write failed.
                String str = Request_Capture(_base_certi, _fileName);
                if(FormatUtil.isNullorEmpty(str))Alert.toast(AtvCertification.this,"저장 실패 했습니다.", 2);
                else Alert.toast(AtvCertification.this,"저장 되었습니다.", 2);
            }
        });

        // 공유 처리
        _btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_have_permission == false) {
                    Alert alert = new Alert();

                    // 리스너 구하기
                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface d, int position) {
                            // 퍼미션 다시
                            init_check_permission();
                        }
                    });

                    alert.showAlert(AtvCertification.this, "저장 권한이 없습니다.");
                    return;
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                // Sharing first saves to DCIM under the same file name as the download button,
                // then decodes the image back from the returned path.
                String str = Request_Capture(_base_certi, _fileName);
                // 캡처 실패
                if(FormatUtil.isNullorEmpty(str)) {Alert.toast(AtvCertification.this,"저장 실패 했습니다.", 2);return;}
                // 캡처로 얻어온 데이터 비트맵으로
                Bitmap bitmap = BitmapFactory.decodeFile(str);
                // 비트맵을 만들어서 원하는 데이터 URI로 전환
                Uri bmpUri;
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // insertImage stores another copy through the content resolver and returns its
                    // URI as a string. If it returns null, Uri.parse throws; the exception is
                    // caught here, bmpUri stays null and the failure alert is shown.
                    bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(AtvCertification.this.getContentResolver(), bitmap, "Title", null));
                } catch (Exception e) {
                    e.printStackTrace();
                    bmpUri = null;
                }
                if (bmpUri != null) {
                    // Construct a ShareIntent with link to image
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Launch sharing dialog for image
                    startActivity(Intent.createChooser(share, "친구에게 공유하기"));
                } else {
                    Alert alert = new Alert();
                    alert.showAlert(AtvCertification.this, "공유하기 실패 했습니다.");
                }
            }
        });
    }

    /**
     * Each cast must match the widget type in atv_certification; a mismatch fails with
     * ClassCastException when the screen opens.
     */
    @Override
    public void findView() {
        _base_certi = findViewById(R.id.base_certi);
        _imgProfile = (CircleImageView) findViewById(R.id.imgProfile);
        _txtArtist = (TextView) findViewById(R.id.txtArtist);
        _txtMyNick = (TextView) findViewById(R.id.txtMyNick);
        _txtPlayCount = (TextView) findViewById(R.id.txtPlayCount);
        _txtVoteCount = (TextView) findViewById(R.id.txtVoteCount);
        _txtDonateCount = (TextView) findViewById(R.id.txtDonateCount);
        _txtBoardCount01 = (TextView) findViewById(R.id.txtBoardCount01);
        _txtBoardCount02 = (TextView) findViewById(R.id.txtBoardCount02);
        _txtStarRoomCount = (TextView) findViewById(R.id.txtStarRoomCount);
        _txtDate = (TextView) findViewById(R.id.txtDate);
        _btnDownload = (Button) findViewById(R.id.btnDownload);
        _btnShare = (Button) findViewById(R.id.btnShare);
    }

    @Override
    public boolean getBundle() {
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _url = getIntent().getStringExtra("EXTRAS_URL");
        _period = getIntent().getStringExtra("EXTRAS_TYPE");

        // Always returns true, so no missing extra stops the screen here; absent string extras
        // stay null.
        return true;
    }

    @Override
    public void init() {
        _txtTopTitle.setText("활동 인증서");
        _baseTopTitle.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        {
            // HTTP CALL
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_cert_info(SPUtil.getInstance().getUserNoEnc(this), _artist_no, _period);
            // The dialog returned here is dismissed first on both the failure path and the
            // response path, so it closes however the call ends.
            final Dialog dialog = MediaSessionCompat.show(this, null);
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // 에러 처리
                    MediaSessionCompat.dismiss(dialog);
                }

                @Override
                public void onResponse(int code, String message, JSONObject data) {
                    MediaSessionCompat.dismiss(dialog);

                    // 에러 처리
                    if (code != 0) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvCertification.this, message);
                        return;
                    }

                    // 데이터 구하기
                    final JSONObject item_data = MediaSessionCompat.getJSONObject(data, "data");

                    // 데이터 출력
                    setDataBinding(item_data);

                    // 활동 인증서 건내기
                    Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_get_cert(SPUtil.getInstance().getUserNoEnc(AtvCertification.this));
                    call.enqueue(new CustomJsonHttpResponseHandler(AtvCertification.this, call.toString()) {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(int code, String message, JSONObject data) {

                        }
                    });


                }
            });
        }

        // The profile image loads at the same time as the HTTP call. fit() scales it to
        // _imgProfile's laid-out size, and the placeholder shows until the image arrives.
        RequestCreator request = Picasso.with(AtvCertification.this).load(_url);
        request.fit();
        request.placeholder(R.drawable.img_noimg);
        request.into(_imgProfile);

        // The permission request runs on every init, so _have_permission is current each time the
        // screen is created.
        init_check_permission();
        // Binds placeholder values straight away. The server reply, handled later by the callback
        // above, calls setDataBinding again with real data and replaces them.
        setDataBinding(null);
    }
    /**
     * Read by both click handlers and written by the permission listener; it stays false until a
     * callback reports success.
     */
    public boolean _have_permission = false;
    /**
     * Asks for WRITE_EXTERNAL_STORAGE through TedPermission and returns at once; the result
     * arrives later in one of the two listener methods.
     */
    public final void init_check_permission() {
        // 퍼미션 처리
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                _have_permission = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // On denial the actual system state is checked again, so the flag is still true
                // when the system reports the permission as granted.
                if (ContextCompat.checkSelfPermission(AtvCertification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    _have_permission = true;
                } else {
                    _have_permission = false;
                }
            }
        };

        TedPermission.Builder builder = TedPermission.with(this);
        builder.setPermissionListener(permissionlistener);
        builder.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        builder.check();
    }

    /**
     * Reads the cached user info from shared preferences on every call to get the nickname. Each
     * count gets a unit suffix, and 0 is the default passed for missing keys; for example,
     * pnt_vote 12 shows "12장" and pnt_donate 300 shows "300P".
     */
    public final void setDataBinding(JSONObject items) {
        JSONObject _userInfoJSON = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");

        _txtPlayCount.setText(MediaSessionCompat.getInteger(items, "pnt_play", 0) + "회");
        _txtVoteCount.setText(MediaSessionCompat.getInteger(items, "pnt_vote", 0) + "장");
        _txtDonateCount.setText(MediaSessionCompat.getInteger(items, "pnt_donate", 0) + "P");
        _txtBoardCount01.setText(MediaSessionCompat.getInteger(items, "pnt_board1", 0) + "회");
        _txtBoardCount02.setText(MediaSessionCompat.getInteger(items, "pnt_board2", 0) + "회");
        _txtStarRoomCount.setText(MediaSessionCompat.getInteger(items, "pnt_starroom", 0) + "회");

        _txtArtist.setText(_artist_name);
        _txtMyNick.setText(MediaSessionCompat.getString(_userInfoJSON, "nick"));

        String date_st = MediaSessionCompat.getString(items, "date_st");
        // When the reply has no date_st, today's date from FormatUtil is shown, so the certificate
        // never shows an empty date.
        if (FormatUtil.isNullorEmpty(date_st) == true) {
            date_st = FormatUtil.getCurrentDate();
        }

        _txtDate.setText(date_st);
    }

    @Override
    public void setView() {
        setView(R.layout.atv_certification);
    }
}
