/*
 * Runs a screen for reporting either a member or a board post: the user picks a reason from a code
 * list, may type details and attach up to three photos, and submits everything as one multipart
 * request. getBundle reads the target and report type from the launching intent, init titles the
 * screen and binds the three image slots to their views, and configureListener wires the taps.
 * Gallery results pass through onActivityResult into SelectPhotoManager, which calls back
 * onSelectImageDone to fill the slot chosen by _selectedPhotoIndex. That index is recomputed from
 * the filled-slot count before each pick, and deletions keep filled slots packed at the front.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.bean.ImageBean;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.CodeUtil;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.SelectPhotoManager;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the photo-select callback so SelectPhotoManager can hand picked images back;
 * onPermissionUpdated and onFailedSelectImage do nothing here.
 */
public class AtvReport extends AtvBase implements SelectPhotoManager.PhotoSelectCallback {
    public ScrollView  _scrollView = null;
    public RelativeLayout _baseReason = null;
    public TextView _txtReason = null;
    public EditText _edtContent = null;
    public RelativeLayout _basePhone = null;
    public Button _btnFile = null;
    public SquareImageView _img01 = null;
    public SquareImageView _img02 = null;
    public SquareImageView _img03 = null;
    public RelativeLayout _base_bottom = null;
    public Button _btnConfirm = null;
    public View _basePhoto01=null;
    public View _basePhoto02=null;
    /**
     * Three photo slots in display order; on submit, slot positions map to the upload fields pic1,
     * pic2 and pic3, and removeImage keeps filled slots ahead of empty ones.
     */
    public ImageBean[] _imgBeanArr = { new ImageBean(), new ImageBean(), new ImageBean() };
    public SelectPhotoManager m_photoManger = null;

    /**
     * Set from the intent, -1 when that extra is absent, and sent unchanged as the board number.
     */
    public int _boardNo = 0;
    /**
     * Stays 0 until a reason is chosen; submit is refused while it is below 1.
     */
    public int _reasonCode = 0;
    /**
     * The default is replaced by the intent extra in getBundle, which rejects a missing value.
     */
    public String _accuse_type = "B"; // M=유저신고, B=게시물신고
    public String _target_member_no = "";
    public String _artist_board_id = "";
    /**
     * Kept in 0..2 by setSelectedPhotoIndex; onSelectImageDone advances it by one after storing a
     * photo.
     */
    public int _selectedPhotoIndex = 0; // 선택된 사진 인덱스

    @Override
    public void configureListener() {
        _edtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 입력강제이동
                CommonUtil.scrollToView(_edtContent, _scrollView, 0);
            }
        });

        _btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputing first makes the pick land in the first empty slot, or in the last
                // slot when all three are full.
                setSelectedPhotoIndex();
                m_photoManger.doPickFromGallery();
            }
        });

        _img01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int index = 0;
                // Tapping an empty slot does not target that slot itself; setSelectedPhotoIndex
                // points the pick at the first free slot by count. A filled slot asks for delete
                // confirmation instead.
                if (!_imgBeanArr[index].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();
                } else {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            // Choice 1 from the dialog deletes: the slot is cleared, later photos
                            // shift forward, and the pick index is recomputed so the next photo
                            // fills the new first gap.
                            if (which == 1) {
                                _imgBeanArr[index].remove();
                                removeImage(_imgBeanArr);
                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인","취소"});
                }
            }
        });
        // Same flow as the first slot, for slot index 1.
        _img02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int index = 1;
                if (!_imgBeanArr[index].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();
                } else {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if (which == 1) {
                                _imgBeanArr[index].remove();
                                removeImage(_imgBeanArr);
                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인","취소"});
                }
            }
        });
        // Same flow as the first slot, for slot index 2.
        _img03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int index = 2;
                if (!_imgBeanArr[index].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();
                } else {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if (which == 1) {
                                _imgBeanArr[index].remove();
                                removeImage(_imgBeanArr);
                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인","취소"});
                }
            }
        });

        _baseReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReasonSelectList();
            }
        });

        _btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reason codes start at 1, so 0 means none has been chosen and the request is not
                // sent.
                if (_reasonCode < 1) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvReport.this, "신고사유를 선택해 주세요.");
                    return;
                }

                File file01 = null;
                File file02 = null;
                File file03 = null;
                int idx = 0;
                // Copies the slot files in order into the three upload arguments; a slot whose
                // file is null produces no upload part in reqAccuseIns.
                for (ImageBean imageBean : _imgBeanArr) {
                    idx++;
                    if (idx == 1) {
                        file01 = imageBean.file;
                    } else if (idx == 2) {
                        file02 = imageBean.file;
                    } else if (idx == 3) {
                        file03 = imageBean.file;
                    }
                }

                reqAccuseIns(file01, file02, file03);
            }
        });
    }

    @Override
    public void findView() {
        _scrollView = (ScrollView) findViewById(R.id.scrollView);
        _baseReason = (RelativeLayout) findViewById(R.id.baseReason);
        _txtReason = (TextView) findViewById(R.id.txtReason);
        _edtContent = (EditText) findViewById(R.id.edtContent);
        _basePhone = (RelativeLayout) findViewById(R.id.basePhone);
        _btnFile = (Button) findViewById(R.id.btnFile);
        _img01 = (SquareImageView) findViewById(R.id.img01);
        _img02 = (SquareImageView) findViewById(R.id.img02);
        _img03 = (SquareImageView) findViewById(R.id.img03);
        _base_bottom = (RelativeLayout) findViewById(R.id.base_bottom);
        _btnConfirm = (Button) findViewById(R.id.btnConfirm);
        _basePhoto01=findViewById(R.id.basePhoto01);
        _basePhoto02=findViewById(R.id.basePhoto02);
    }

    @Override
    public void setView() {
        setView(R.layout.atv_report);
    }

    /**
     * Returns false when the target member number or the report type extra is missing or empty;
     * the board number and board id are optional.
     */
    @Override
    public boolean getBundle() {
        _target_member_no = getIntent().getStringExtra("EXTRAS_MEMBER_NO");
        _accuse_type = getIntent().getStringExtra("EXTRAS_ACCUSE_TYPE");
        // -1 marks a launch without a board number.
        _boardNo = getIntent().getIntExtra("EXTRAS_BOARD_NO", -1);
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID"); // 별방 게시물인경우

        if (FormatUtil.isNullorEmpty(_target_member_no)) {
            return false;
        }
        return (!FormatUtil.isNullorEmpty(_accuse_type)) ;
    }

    @Override
    public void init() {
        // Type M titles the screen as a member report; any other type is a post report, retitled
        // with the alternate label when a board id came with the intent.
        if (_accuse_type.equals("M")) {
            _txtTopTitle.setText("회원 신고");
        } else {
            _txtTopTitle.setText("갤러리 신고");
            if (!FormatUtil.isNullorEmpty(_artist_board_id)) {
                _txtTopTitle.setText("별방 신고");
            }
        }

        _baseTopBottom.setVisibility(View.GONE);

        // The manager is created once and holds this activity as its callback target.
        if (m_photoManger == null) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        // Each slot is tied to its own thumbnail view, in the same order as the slot array.
        _imgBeanArr[0].imgView = _img01;
        _imgBeanArr[1].imgView = _img02;
        _imgBeanArr[2].imgView = _img03;
        _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img01.setClipToOutline(true);
        _img02.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img02.setClipToOutline(true);
        _img03.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img03.setClipToOutline(true);

        // 사진 불필요한경우 hide
        if (_accuse_type.equals("B")) {
            _basePhoto01.setVisibility(View.GONE);
            _basePhoto02.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 2 is the gallery pick; on success its type is checked before the URI is
     * recorded, and both that code and the crop result are then passed on to the photo manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 2: {
                    // A success without a URI only shows an error; the photo manager below still
                    // receives the result.
                    if (data.getData() == null) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvReport.this, "사진을 가져오는 동안 오류가 발생하였습니다.");
                    } else {
                        Uri imageUri = data.getData();
                        String realPath = CommonUtil.getRealPathFromURI(AtvReport.this, data.getData());
                        String mimeType = CommonUtil.getMimeType(realPath);
                        // Rejects only a known MIME type that does not end in jpeg, jpg or png; an
                        // empty type passes. Example: image/gif ends in none of them and is
                        // refused, while image/png passes. A rejected file returns early, so the
                        // photo manager never sees it.
                        if (!FormatUtil.isNullorEmpty(mimeType) &&
                                (mimeType.toLowerCase().endsWith("jpeg") || mimeType.toLowerCase().endsWith("jpg") || mimeType.toLowerCase().endsWith("png"))
                                    == false) {
                            Alert alert = new Alert();
                            alert.showAlert(AtvReport.this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                            return;
                        }
                        // The gallery URI is stored on the target slot only once the type check passed.
                        _imgBeanArr[_selectedPhotoIndex].localUri = imageUri.toString();
                    }
                }
            }
        }

        // The manager is created here when null, and the callback is reattached before the result
        // is forwarded.
        if (requestCode == UCrop.REQUEST_CROP || requestCode == 2) {
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(this);
            }
            m_photoManger.mCallback = this;
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Temp files held by the photo manager are removed before the base teardown.
        if (m_photoManger != null) {
            m_photoManger.removeTempFile();
        }
        super.onDestroy();
    }

    /**
     * Closes the single gap left by one deletion by shifting later slots forward. Example: slots
     * A, empty, C become A, C, empty through the second check; empty, B, C become B, C, empty
     * through the first, after which slot 1 is filled and the second check does nothing.
     */
    private void removeImage(ImageBean[] imageBeanArr) {
        if (!imageBeanArr[0].isExistsData()) {
            imageBeanArr[0].setImageBitmap(imageBeanArr[1].bitmap);
            imageBeanArr[0].localUri = imageBeanArr[1].localUri;
            imageBeanArr[0].setFile(imageBeanArr[1].file);

            imageBeanArr[1].setImageBitmap(imageBeanArr[2].bitmap);
            imageBeanArr[1].localUri = imageBeanArr[2].localUri;
            imageBeanArr[1].setFile(imageBeanArr[2].file);
            imageBeanArr[2].remove();
        }

        if (!imageBeanArr[1].isExistsData()) {
            imageBeanArr[1].setImageBitmap(imageBeanArr[2].bitmap);
            imageBeanArr[1].localUri = imageBeanArr[2].localUri;
            imageBeanArr[1].setFile(imageBeanArr[2].file);
            imageBeanArr[2].remove();
        }
    }

    @Override
    public void onSelectImageDone(Bitmap bitmap, File file) {
        // A null bitmap or file clears the current target slot instead of storing anything.
        if (bitmap != null && file != null) {
            final Uri imageUri = Uri.fromFile(file);
            BitmapFactory.Options options = CommonUtil.getBitmapFactoryFromUri(AtvReport.this, imageUri);
            // Both dimensions must exceed 320 pixels; a 1000x320 image is refused because its
            // height equals the limit.
            if (options.outWidth <= 320 || options.outHeight <= 320) {
                Alert alert = new Alert();
                alert.showAlert(AtvReport.this, getString(R.string.please_photo_width_01));
                return;
            }
            _imgBeanArr[_selectedPhotoIndex].setImageBitmap(bitmap);
            _imgBeanArr[_selectedPhotoIndex].status = "MODY";
            _imgBeanArr[_selectedPhotoIndex].file = file;
            // Moves the target past the slot just filled; after the third photo it reaches 3 until
            // setSelectedPhotoIndex caps it at 2 on the next pick.
            _selectedPhotoIndex++;
        } else {
            _imgBeanArr[_selectedPhotoIndex].remove();
        }
    }

    @Override
    public void onPermissionUpdated(int requestCode, boolean updated) {

    }

    /**
     * Targets the first free slot by counting filled ones, which equals its position because slots
     * stay packed. Example: two filled gives 2; three filled gives 3, capped to 2, so a new photo
     * replaces the last one.
     */
    public final void setSelectedPhotoIndex() {
        int cnt = 0;
        for(ImageBean imageBean : _imgBeanArr) {
            if (imageBean.isExistsData()) cnt++;
        }
        _selectedPhotoIndex = cnt;
        if (_selectedPhotoIndex > 2) _selectedPhotoIndex = 2;
    }

    @Override
    public void onFailedSelectImage(int requestCode, String msg) {
    }

    /**
     * Lists report reasons by name in CodeUtil order; the picked position is mapped to its code,
     * and the label turns black to show that a choice was made.
     */
    private void showReasonSelectList() {
        AlertDialog.Builder alertSelection = new AlertDialog.Builder(this);
        String[] arr = new String[CodeUtil.codeReportBoardArr.length];
        for (int i=0; i < CodeUtil.codeReportBoardArr.length; i++) {
            arr[i] = CodeUtil.codeReportBoardArr[i].codeName;
        }
        alertSelection.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _reasonCode = CodeUtil.getReportBoardCode(which);
                String reasonName = "-";
                try {
                    // The shown name falls back to a dash if this lookup throws.
                    reasonName = CodeUtil.codeReportBoardArr[which].codeName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _txtReason.setText(reasonName);
                _txtReason.setTextColor(getResources().getColor(R.color.black));
            }
        });
        alertSelection.show();
   }

    /**
     * Builds each form field as a plain-text part and each photo as an optional file part, then
     * sends them all in one accuse_ins call.
     */
    private void reqAccuseIns(File pic1, File pic2, File pic3) {
        // The API operation name travels as a form field of its own.
        final RequestBody url = RequestBody.create(MediaType.parse("text/plain"), "accuse.ins");
        final RequestBody memberNo = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(this));
        String content = _edtContent.getText().toString();
        // Blank content is replaced by a fixed default so the field is never sent empty.
        if (FormatUtil.isNullorEmpty(content)) content = "빠른신고";
        // memberNo above is the reporting user from SPUtil; this part carries the reported member
        // number taken from the intent.
        final RequestBody memberNoEnc = RequestBody.create(MediaType.parse("text/plain"), _target_member_no);
        final RequestBody accuseType = RequestBody.create(MediaType.parse("text/plain"), _accuse_type);
        final RequestBody depCodes = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_reasonCode));
        final RequestBody accuseContent = RequestBody.create(MediaType.parse("text/plain"), content);
        final RequestBody boardNo = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_boardNo));
        // A missing board id is sent as an empty string rather than left out.
        String artistBoardId = (FormatUtil.isNullorEmpty(_artist_board_id) ? "" : _artist_board_id);
        RequestBody artistBoardIdBody = RequestBody.create(MediaType.parse("text/plain"), artistBoardId);
        MultipartBody.Part pic1Part = null;
        // A null file leaves its part null, so only attached photos are uploaded under pic1, pic2
        // or pic3.
        if (pic1 != null) {
            RequestBody reqFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), pic1);
            pic1Part = MultipartBody.Part.createFormData("pic1", pic1.getName(), reqFile1);
        }
        MultipartBody.Part pic2Part = null;
        if (pic2 != null) {
            RequestBody reqFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), pic2);
            pic2Part = MultipartBody.Part.createFormData("pic2", pic2.getName(), reqFile2);
        }
        MultipartBody.Part pic3Part = null;
        if (pic3 != null) {
            RequestBody reqFile3 = RequestBody.create(MediaType.parse("multipart/form-data"), pic3);
            pic3Part = MultipartBody.Part.createFormData("pic3", pic3.getName(), reqFile3);
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        final Call<JsonObject> call = apiInterface.accuse_ins(url, memberNo, memberNoEnc, accuseType, depCodes, accuseContent, boardNo, pic1Part, pic2Part, pic3Part, artistBoardIdBody);

        // The returned dialog stays open during the request and is dismissed in both callbacks.
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                // Status 0 means the report was accepted, and closing the notice finishes the
                // activity; any other status shows the server message and keeps the form open for
                // another try.
                if (statusCode == 0) {
                    if (FormatUtil.isNullorEmpty(msg)) {
                        // Used only when the server sends no message of its own.
                        msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                    }
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    alert.showAlert(AtvReport.this, msg);
                } else {
                    Alert alert = new Alert();
                    alert.showAlert(AtvReport.this, msg);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                MediaSessionCompat.dismiss(dialog);
                // Transport failures show a generic network message and leave the form as it was.
                new Alert().showAlert(AtvReport.this, getString(R.string.alert_network_error));
            }
        });
    }
}
