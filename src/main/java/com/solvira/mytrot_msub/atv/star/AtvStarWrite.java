/*
 * Screen for composing a gallery post: the user writes text, optionally picks a singer and
 * attaches a gallery image, then uploads it all as one multipart request. Which mode it runs in
 * depends on whether an artist board id arrived in the intent. With no id, it is a general post
 * that requires an image and an artist. With an id, the image is optional and the artist picker is
 * hidden. Photo picking is handed to SelectPhotoManager, which reports back through
 * onSelectImageDone, and onActivityResult filters gallery results before passing them on. The
 * chosen file, artist number and board id live in fields that the write button reads at submit
 * time.
 */
package com.solvira.mytrot_msub.atv.star;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAgree;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.SelectPhotoManager;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarWrite extends AtvBase implements SelectPhotoManager.PhotoSelectCallback {
    public ScrollView _scrollView = null;
    public ImageView _imgAttach = null;
    public EditText  _edtContent = null;

    public View      _baseArtist = null;
    public TextView  _txtArtist = null;
    public TextView  _txtTip01 = null;
    public Button    _btnWrite = null;
    public TextView  _txtTip03 = null;
    public ImageButton _btnCheck = null;
    
    /**
     * Handles gallery picking and cropping for this screen and owns the temporary photo file that
     * onDestroy deletes.
     */
    public SelectPhotoManager m_photoManger = null;
    /**
     * Set only by onSelectImageDone when the picture passes the size check; null means nothing is
     * attached and the part is left out of the upload.
     */
    public File  _file = null;
    /**
     * Stays -1 until the stored user profile or the artist popup supplies a number; anything below
     * 1 blocks a general post.
     */
    public int   _artist_no = -1;
    /**
     * An empty value selects the general board; a non-empty value selects the star board, which
     * relaxes the image and artist checks.
     */
    public String _artist_board_id = "";

    @Override
    public void init() {
        // Read first because the mode branches below and the write handler depend on it.
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        _menuIndex = 1;
        _txtTopTitle.setText("갤러리 작성");
        _baseTopBottom.setVisibility(View.GONE);

        _imgAttach.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach.setClipToOutline(true);

        // Pre-fills the artist from the saved user info only when both a positive number and a
        // non-empty name are present; otherwise the user must pick one.
        JSONObject json = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int artist_no = MediaSessionCompat.getInteger(json, "artist_no");
        String artist_name = MediaSessionCompat.getString(json, "artist_name");
        if( artist_no > 0 && FormatUtil.isNullorEmpty(artist_name) == false ) {
            _artist_no = artist_no;
            _txtArtist.setText(artist_name);
        }

        // Created once and registered as its own callback so picked images come back to
        // onSelectImageDone.
        if( m_photoManger == null ) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        // In star-board mode the tip text changes and the artist section is hidden, since the
        // artist check is skipped for that mode.
        if( FormatUtil.isNullorEmpty(_artist_board_id) == false ) {
            _txtTip01.setText("* 별방에서의 이미지는 필수가 아닌 선택입니다.");
            findViewById(R.id.baseArtistBody).setVisibility(View.GONE);
        }

        // Restores an earlier UGC agreement so a returning writer does not have to agree again;
        // the flag is written true on each submit that passes validation.
        if( SPUtil.getInstance().readBoolean(AtvStarWrite.this, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", false) ) {
            _btnCheck.setSelected(true);
        }
    }

    @Override
    public void findView() {
        _scrollView = findViewById(R.id.scrollView);
        _imgAttach = findViewById(R.id.imgAttach);
        _edtContent = findViewById(R.id.edtContent);
        _baseArtist = findViewById(R.id.baseArtist);
        _txtArtist = findViewById(R.id.txtArtist);
        _btnWrite = findViewById(R.id.btnWrite);

        _txtTip01 = findViewById(R.id.txtTip01);
        _txtTip03 = findViewById(R.id.txtTip03);
        _btnCheck = findViewById(R.id.btnCheck);
    }

    @Override
    public void configureListener() {
        // The on-screen back arrow goes through the same unsaved-text check as the hardware back
        // key.
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackCheck();
            }
        });

        _baseArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPop alert = new AlertPop();
                // A null JSON from the popup leaves the current artist unchanged; otherwise both
                // the number and the shown name are replaced together.
                alert._jsonListener = new  InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View v, int index, JSONObject jsonObject) {
                        if( jsonObject != null ) {
                            _artist_no = MediaSessionCompat.getInteger(jsonObject, "no");
                            String name = MediaSessionCompat.getString(jsonObject, "name");
                            _txtArtist.setText(name);
                        }
                    }
                };

                alert.showVoteArtist(AtvStarWrite.this, false, "", true);
            }
        });

        _edtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.scrollToView(_edtContent, _scrollView, 0);
            }
        });

        _imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_photoManger.doPickFromGallery();
            }
        });

        // Both the checkbox and the tip text open the agreement dialog, and its close value
        // decides the checkbox state: 1 selects it, any other value clears it, even if it was
        // selected before.
        _btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertAgree alert = new AlertAgree();
                alert.showAgree(AtvStarWrite.this);
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int value) {
                        if (value == 1) _btnCheck.setSelected(true);
                        else _btnCheck.setSelected(false);
                    }
                };
            }
        });

        _txtTip03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertAgree alert = new AlertAgree();
                alert.showAgree(AtvStarWrite.this);
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int value) {
                        if (value == 1) _btnCheck.setSelected(true);
                        else _btnCheck.setSelected(false);
                    }
                };
            }
        });

        // The 500 ms delay gives the soft keyboard time to open before the view scrolls; 2000 is a
        // fixed offset, and the try/catch swallows any failure so a scroll problem cannot crash
        // the screen.
        _edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            _scrollView.scrollTo(0, 2000);
                        }
                        catch (Exception e) {}
                    }
                }, 500);
            }
        });

        _edtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            _scrollView.scrollTo(0, 2000);
                        }
                        catch (Exception e) {}
                    }
                }, 500);
            }
        });

        _btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is read once here for validation and again below for the request
                // body.
                final String strContent = _edtContent.getText().toString();

                // Checks run in a fixed order and the first failure shows an alert and stops. In
                // general mode, the image comes first and then the artist. In every mode, the
                // agreement comes next, then non-empty content, then a length of at least three
                // characters. For example, "ab" passes the empty check but fails the length check.
                if( FormatUtil.isNullorEmpty(_artist_board_id) ) {
                    if (_file == null) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvStarWrite.this, "이미지를 선택해 주세요.");
                        return;
                    }

                    if (_artist_no < 1) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvStarWrite.this, "가수를 선택해 주세요.");
                        return;
                    }
                }

                if ( _btnCheck.isSelected() == false ) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarWrite.this, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
                    return;
                }

                if( FormatUtil.isNullorEmpty(strContent) ) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarWrite.this, "내용을 입력해 주세요.");
                    return;
                }

                if( strContent.length() < 3 )  {
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarWrite.this, "내용을 최소 3자 이상 입력해 주세요.");
                    return;
                }

                // Persisted only after every check has passed, so a rejected attempt never records
                // agreement.
                SPUtil.getInstance().writeBoolean(AtvStarWrite.this, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);

                JSONObject jsonInfo = SPUtil.getInstance().readJSONObject(AtvStarWrite.this, "spu.pn.user", "SPU_K_USER_INFO");
                String strNick = MediaSessionCompat.getString(jsonInfo, "nick");
                String strContentBody      = _edtContent.getText().toString();
                // The insert type and board id follow the mode: "boardStar.ins" with the given id,
                // or "board.ins" with an empty id.
                String strBoardInsType     = (FormatUtil.isNullorEmpty(_artist_board_id) == false) ? "boardStar.ins" : "board.ins";
                String strBoardIdType      = (FormatUtil.isNullorEmpty(_artist_board_id) == false) ? _artist_board_id : "";

                if (FormatUtil.isNullorEmpty(_artist_board_id)) _artist_board_id = "";

                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "board.ins");
                RequestBody ins   = RequestBody.create(MediaType.parse("text/plain"), strBoardInsType);
                RequestBody BoardId = RequestBody.create(MediaType.parse("text/plain"), strBoardIdType);
                // The member number sent is the encoded value from SPUtil, not a raw number.
                RequestBody MbrNo = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(AtvStarWrite.this));
                RequestBody Nick  = RequestBody.create(MediaType.parse("text/plain"), strNick);
                RequestBody Content = RequestBody.create(MediaType.parse("text/plain"), strContentBody);
                RequestBody Type = RequestBody.create(MediaType.parse("text/plain"), "2");
                // In star-board mode this may still be -1 or the profile's artist, because that
                // mode skips the artist check.
                RequestBody Artist_No = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_artist_no));

                MultipartBody.Part body2 = null;
                // The image part is named "pic1" and sent as multipart/form-data. When no file was
                // picked, a null part is passed instead.
                if (_file != null) {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), _file);
                    String fileName = _file.getName();
                    body2 = MultipartBody.Part.createFormData("pic1", fileName, requestFile);
                }

                // With no board id, the insert field falls back to the fixed "board.ins" body,
                // which matches strBoardInsType in that case.
                ins = FormatUtil.isNullorEmpty(_artist_board_id) ? body : ins;
                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> call = apiService.board_ins(ins, MbrNo, Artist_No, Type, Nick, Content, body2, BoardId);
                // The progress dialog is shown before the call is queued and dismissed first in
                // both callbacks, so it closes whether the request succeeds or fails.
                final Dialog dlg = MediaSessionCompat.show(AtvStarWrite.this, null, false);
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarWrite.this, call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(dlg);
                        new Alert().showAlert(AtvStarWrite.this, AtvStarWrite.this.getString(R.string.alert_network_error));
                    }

                    @Override
                    public void onResponse(int statusCode, String message, JSONObject resJson) {
                        MediaSessionCompat.dismiss(dlg);
                        String strMsg = message;
                        // A non-zero status counts as a server rejection, and the server message
                        // is shown without leaving the screen. A zero status shows the message, or
                        // a default when it is empty, and then closes the screen with RESULT_OK
                        // once the user dismisses the alert.
                        if (statusCode != 0) {
                            Alert alert = new Alert();
                            alert.showAlert(AtvStarWrite.this, strMsg);
                        } else {
                            if (FormatUtil.isNullorEmpty(strMsg)) strMsg = "등록 되었습니다.";
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialog, int value) {
                                    AtvStarWrite.this.setResult(RESULT_OK);
                                    AtvStarWrite.this.finish();
                                }
                            };
                            alert.showAlert(AtvStarWrite.this, strMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setView() {
        setView(R.layout.atv_star_write);
    }

    @Override
    public void onPermissionUpdated(int nRequestCode, boolean bGrant) {
    }

    @Override
    public void onFailedSelectImage(int errorCode, String errorMsg) {
    }

    @Override
    public void onSelectImageDone(Bitmap bitmap, File photoTempFile) {
        // Ignores incomplete results, so a previously attached image and _file stay as they were.
        if (bitmap == null || photoTempFile == null) return;

        Uri uri = Uri.fromFile(photoTempFile);
        // The dimensions are read from the temp file's decode options rather than from the bitmap.
        // Both sides must exceed 320: for example, 400x300 is rejected because 300 is not above
        // 320, while 321x321 is accepted.
        BitmapFactory.Options opt = CommonUtil.getBitmapFactoryFromUri(this, uri);
        int nWidth = opt.outWidth;
        int nHeight = opt.outHeight;

        if (nWidth > 320 && nHeight > 320 ) {
            _imgAttach.setScaleType(ImageView.ScaleType.CENTER_CROP);
            _imgAttach.setImageBitmap(bitmap);
            _file = photoTempFile;
        } else {
            Alert alert = new Alert();
            alert.showAlert(this, getString(R.string.please_photo_width_01));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the gallery pick; only successful results are screened here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    String realPath = CommonUtil.getRealPathFromURI(AtvStarWrite.this, uri);

                    // The file type is derived from the resolved real path. If it cannot be found,
                    // the check is skipped and the image is passed on.
                    String extention = CommonUtil.getMimeType(realPath);
                    if (FormatUtil.isNullorEmpty(extention) == false) {
                        boolean bIsChecked = false;
                        if (extention.toLowerCase().endsWith("jpeg")) bIsChecked = true;
                        else if (extention.toLowerCase().endsWith("jpg")) bIsChecked = true;
                        else if (extention.toLowerCase().endsWith("png")) bIsChecked = true;
                        // Returning here stops an unsupported type from ever reaching the photo
                        // manager, so no crop starts.
                        if(bIsChecked == false) {
                            new Alert().showAlert(AtvStarWrite.this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                            return;
                        }
                    }
                } else {
                    // When the result has no URI, the alert is shown but execution still continues
                    // to the photo manager call below.
                    String guideTxt = "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.";
                    new Alert().showAlert(AtvStarWrite.this, guideTxt);
                }
            }
        }

        // UCrop.REQUEST_CROP: crop result, 2: gallery pick result
        if (requestCode == UCrop.REQUEST_CROP || requestCode == 2) {
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for confirmation only when text has been entered. A close value of 1 finishes the
     * activity, and any other value keeps the user on the screen; with empty text it finishes at
     * once, without checking the image or the artist.
     */
    public final void onBackCheck() {
        String strMsg = _edtContent.getText().toString();
        if (FormatUtil.isNullorEmpty(strMsg) == false) {
            final String[] strBtnName = new String[] {
                    "확인",
                    "아니오, 계속 입력합니다."
            };

            final Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int value) {
                    if (value == 1) finish();
                }
            };

            alert.showAlert(this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, strBtnName);
        } else finish();
    }

    @Override
    public void onBackPressed() {
        onBackCheck();
    }

    @Override
    public void onDestroy() {
        // Deletes the photo manager's temporary image before the base teardown; the manager may be
        // null if init never ran.
        if( m_photoManger != null ) {
            m_photoManger.removeTempFile();
        }
        super.onDestroy();
    }
}
