/*
 * Runs a form screen where the user submits proof of a promotion: a community name, a description,
 * an optional URL and up to three screenshots, all uploaded in one multipart request. Three
 * ImageBean slots are paired with three SquareImageViews. Tapping a slot records its index, and
 * SelectPhotoManager then opens the gallery. onActivityResult filters the result and hands it back
 * to the manager, which reports to onSelectImageDone, and that stores the bitmap and file in the
 * recorded slot. At most once per day, init offers a list of example screenshots kept in shared
 * preferences.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.bean.ImageBean;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.SelectPhotoManager;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the photo callback so the shared SelectPhotoManager can report picked or cropped
 * images and failures back to this screen.
 */
public class AtvMorePromoWrite extends AtvBase implements SelectPhotoManager.PhotoSelectCallback {
    /**
     * Fixed three slots; slot i is bound to attach view i+1 in init, and submit reads them in
     * array order into pic1, pic2 and pic3.
     */
    public ImageBean[] _imgBeanArr = {new ImageBean(), new ImageBean(), new ImageBean()};
    /**
     * Holds the slot that was tapped last, so the picker result lands in the right slot. It stays
     * -1 until an attach view is tapped (and again after the activity is recreated), and
     * onActivityResult rejects a gallery or crop result while it is still negative.
     */
    public int _selectedPhotoIndex = -1;

    public ScrollView _scrollView = null;
    public EditText _edtTitle = null;
    public TextView _txtExample = null;
    public TextView _txtExample02 = null;
    public SquareImageView _imgAttach01 = null;
    public SquareImageView _imgAttach02 = null;
    public SquareImageView _imgAttach03 = null;
    public EditText _edtContent = null;
    public EditText _edtUrl = null;
    public Button _btnWrite = null;

    @Override
    public void findView() {
        _scrollView = findViewById(R.id.scrollView);
        _edtTitle = findViewById(R.id.edtTitle);
        _imgAttach01 = (SquareImageView) findViewById(R.id.imgAttach01);
        _imgAttach02 = (SquareImageView) findViewById(R.id.imgAttach02);
        _imgAttach03 = (SquareImageView) findViewById(R.id.imgAttach03);
        _edtContent = findViewById(R.id.edtContent);
        _edtUrl = findViewById(R.id.edtUrl);
        _btnWrite = findViewById(R.id.btnWrite);

        _txtExample = findViewById(R.id.txtExample);
        _txtExample02 = findViewById(R.id.txtExample02);
    }

    @Override
    public void init() {
        _menuIndex = 1;
        _txtTopTitle.setText("홍보 인증 등록");
        _baseTopBottom.setVisibility(View.GONE);

        _imgAttach01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach01.setClipToOutline(true);
        _imgAttach02.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach02.setClipToOutline(true);
        _imgAttach03.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach03.setClipToOutline(true);


        // Links each slot bean to its view, so slot index 0, 1 and 2 match the tap handlers that
        // set _selectedPhotoIndex to the same values.
        _imgBeanArr[0].imgView = _imgAttach01;
        _imgBeanArr[1].imgView = _imgAttach02;
        _imgBeanArr[2].imgView = _imgAttach03;

        // The manager is created once here; the tap handlers and onActivityResult recreate it if
        // it is null, for example after the activity was rebuilt.
        if (m_photoManger == null) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        _txtExample.setText(Html.fromHtml("- <u><font color='#FF6300'>스크린샷 예시를 반드시 확인</font></u>해주시고, 업로드 바랍니다."));
        _txtExample02.setText(Html.fromHtml("- <u><font color='#FF6300'>마이트롯 활동 인증서를 반드시 포함해서 홍보해주세요.</font></u>스크린샷에 포함되어 있어야 보상이 지급됩니다."));

        // The prompt appears at most once per calendar day: the stored date is compared with today
        // and overwritten right after the alert is shown, so either answer suppresses it until the
        // date changes.
        String today = FormatUtil.getCurrentDate();
        String todayRead = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", "");
        if (!today.equals(todayRead)) {
            JSONArray list = new JSONArray();
            try {
                list = SPUtil.getInstance().readJSONArray(this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or unreadable example list ends init before the date is written, so the
            // check runs again on the next launch; nothing follows this block, so returning skips
            // no setup.
            if (list == null || list.length() <= 0) return;
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which) {
                    // Only a close value of 1 opens the example list; any other value just closes
                    // the dialog.
                    if (which == 1)
                        AtvMorePromoWrite.this.getMarketStartList();
                }
            };
            alert.showAlert(this, "스크린샷 예시를 확인해보시겠습니까?", true, new String[]{"확인", "취소"});
            SPUtil.getInstance().writeString(this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", today);
        }
    }

    /**
     * 스크린샷 예시 목록을 보여주고, 선택한 항목의 상세 화면으로 이동
     */
    private void getMarketStartList() {
        // Reads the same preference array as init; a read exception leaves the empty array, so the
        // method returns without showing anything.
        JSONArray list = new JSONArray();
        try {
            list = SPUtil.getInstance().readJSONArray(this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null || list.length() <= 0) return;
        final JSONArray marketList = list;
        Alert alert = new Alert();
        // Titles are stored at the same positions as their entries, so the dialog index maps
        // straight back to the JSON entry: with titles {A, B}, choosing index 1 opens entry B.
        String[] arr = new String[marketList.length()];
        for (int i = 0; i < marketList.length(); i++) {
            JSONObject json = MediaSessionCompat.getJSONObject(marketList, i);
            String title = MediaSessionCompat.getString(json, "title");
            arr[i] = title;
        }
        alert._closeListener = new InterfaceSet.OnCloseListener() {
            @Override
            public void onClose(DialogInterface dialog, int which) {
                // A negative index means nothing was chosen, and the helper may return null for an
                // entry, so both cases skip navigation.
                if (which > -1) {
                    JSONObject json = MediaSessionCompat.getJSONObject(marketList, which);
                    if (json != null) {
                        Intent in = new Intent();
                        in.setClass(AtvMorePromoWrite.this, AtvStarInfo.class);
                        // Passes the whole chosen entry as a JSON string for the detail screen to
                        // parse.
                        in.putExtra("EXTRAS_JSON_STRING", json.toString());
                        AtvMorePromoWrite.this.startActivity(in);
                    }
                }
            }
        };
        alert.showSeletItem(this, arr);
    }


    @Override
    public void configureListener() {
        // Lets the user reopen the example list at any time, bypassing the once-per-day check in
        // init.
        _txtExample.setOnClickListener(v -> {
            AtvMorePromoWrite.this.getMarketStartList();
        });

        // The three slot handlers differ only in the index they record and the bean they test for
        // existing data.
        _imgAttach01.setOnClickListener(v -> {
            _selectedPhotoIndex = 0;
            System.out.println("onPhotoSelected");
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                m_photoManger.mCallback = AtvMorePromoWrite.this;
            }
            String[] itemsDelete = new String[]{"앨범에서 선택", "삭제", "취소"};
            String[] itemsNoDelete = new String[]{"앨범에서 선택", "취소"};
            String s[] = itemsNoDelete;
            // The delete option is offered only when the slot already holds data.
            if (_imgBeanArr[0].isExistsData()) s = itemsDelete;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
            alertDialog.setItems(s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The flags are set before every pick because one manager serves all three
                        // slots and keeps its settings between calls; no crop step is requested
                        // here.
                        m_photoManger.m_isCrop = false;
                        m_photoManger.m_isCrop_Freestyle = true;
                        m_photoManger.doPickFromGallery();
                    } else if (which == 1) {
                        // Uses the index recorded at tap time, which is this handler's own slot.
                        _imgBeanArr[_selectedPhotoIndex].remove();
                    }
                }
            });
            alertDialog.show();
        });

        _imgAttach02.setOnClickListener(v -> {
            _selectedPhotoIndex = 1;
            System.out.println("onPhotoSelected");
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                m_photoManger.mCallback = AtvMorePromoWrite.this;
            }
            String[] itemsDelete = new String[]{"앨범에서 선택", "삭제", "취소"};
            String[] itemsNoDelete = new String[]{"앨범에서 선택", "취소"};
            String s[] = itemsNoDelete;
            if (_imgBeanArr[1].isExistsData()) s = itemsDelete;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
            alertDialog.setItems(s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        m_photoManger.m_isCrop = false;
                        m_photoManger.m_isCrop_Freestyle = true;
                        m_photoManger.doPickFromGallery();
                    } else if (which == 1) {
                        _imgBeanArr[_selectedPhotoIndex].remove();
                    }
                }
            });
            alertDialog.show();
        });

        _imgAttach03.setOnClickListener(v -> {
            _selectedPhotoIndex = 2;
            System.out.println("onPhotoSelected");
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                m_photoManger.mCallback = AtvMorePromoWrite.this;
            }
            String[] itemsDelete = new String[]{"앨범에서 선택", "삭제", "취소"};
            String[] itemsNoDelete = new String[]{"앨범에서 선택", "취소"};
            String s[] = itemsNoDelete;
            if (_imgBeanArr[2].isExistsData()) s = itemsDelete;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
            alertDialog.setItems(s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        m_photoManger.m_isCrop = false;
                        m_photoManger.m_isCrop_Freestyle = true;
                        m_photoManger.doPickFromGallery();
                    } else if (which == 1) {
                        _imgBeanArr[_selectedPhotoIndex].remove();
                    }

                }
            });
            alertDialog.show();
        });

        // Scrolls the content field into view when it is tapped, with offset 0.
        _edtContent.setOnClickListener(v -> CommonUtil.scrollToView(_edtContent, _scrollView, 0));

        // The top back button and the system back key both go through the same unsaved-content
        // check.
        _btnTopBack.setOnClickListener(v -> onBackCheck());

        _btnWrite.setOnClickListener(v -> {
            // Checks run in order: title present, title of at least 3 chars, content present,
            // content of at least 5 chars. The first failure alerts and returns, so a title "ab"
            // is rejected even when the content is valid.
            String title = _edtTitle.getText().toString();
            String content = _edtContent.getText().toString();

            if (FormatUtil.isNullorEmpty(title)) {
                Alert alert = new Alert();
                alert.showAlert(this, "마이트롯을 홍보해주신 SNS 커뮤니티 이름을 입력해 주세요.");
                return;
            } else if (title.length() < 3) {
                Alert alert = new Alert();
                alert.showAlert(this, "마이트롯을 홍보해주신 SNS 커뮤니티 이름을 최소 3자 이상 입력해 주세요.");
                return;
            } else if (FormatUtil.isNullorEmpty(content)) {
                Alert alert = new Alert();
                alert.showAlert(this, "마이트롯을 홍보해주신 내용을 간략히 입력해 주세요.");
                return;
            } else if (content.length() < 5) {
                Alert alert = new Alert();
                alert.showAlert(this, "마이트롯을 홍보해주신 내용을 간략히(5자 이상) 입력해 주세요.");
                return;
            }

            // idx counts from 1, so slot 0 becomes fileA, slot 1 fileB and slot 2 fileC; an empty
            // slot leaves its file null.
            int idx = 0;
            File fileA = null;
            File fileB = null;
            File fileC = null;
            for (ImageBean bean : _imgBeanArr) {
                idx++;
                if (idx == 1) fileA = bean.file;
                else if (idx == 2) fileB = bean.file;
                else if (idx == 3) fileC = bean.file;
            }

            // Only the first slot is mandatory; slots 2 and 3 may have gaps, so with slots 1 and 3
            // filled only pic1 and pic3 are sent.
            if (!_imgBeanArr[0].isExistsData()) {
                Alert alert = new Alert();
                alert.showAlert(this, "첫번째 사진을 등록해 주세요.");
                return;
            } else {
                // 동일한 파일이 있는지 확인
                ArrayList<String> arr = new ArrayList<>();
                // Duplicates are compared by localUri string, and only among beans that have both
                // a file and a non-empty localUri; the same URI in slots 1 and 3 triggers the
                // alert when slot 3 is reached.
                for (ImageBean bean : _imgBeanArr) {
                    if (bean.file != null && !FormatUtil.isNullorEmpty(bean.localUri)) {
                        if (arr.contains(bean.localUri)) {
                            Alert alert = new Alert();
                            alert.showAlert(this, "중복되는 사진이 있습니다.\n동일한 사진은 1장만 등록해 주세요.");
                            return;
                        } else {
                            arr.add(bean.localUri);
                        }
                    }
                }

                // The nickname is read from the user info JSON stored in preferences.
                String nick = MediaSessionCompat.getString(SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO"), "nick");

                String strName = title;
                String strDesc = content;
                // The URL is optional, and an empty field is sent as an empty text part.
                String strUrl = _edtUrl.getText().toString();

                if (FormatUtil.isNullorEmpty(strDesc)) strDesc = strName;

                // Each text field becomes a text/plain part; the first part names the server
                // action for this insert.
                RequestBody _act = RequestBody.create(MediaType.parse("text/plain"), "boardPromo.ins");
                RequestBody _userNo = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(this));
                RequestBody _nick = RequestBody.create(MediaType.parse("text/plain"), nick);
                RequestBody _title = RequestBody.create(MediaType.parse("text/plain"), strName);
                RequestBody _desc = RequestBody.create(MediaType.parse("text/plain"), strDesc);
                RequestBody _url = RequestBody.create(MediaType.parse("text/plain"), strUrl);
                // File parts stay null for empty slots and are passed to the call that way.
                MultipartBody.Part _mFilePart01 = null;
                MultipartBody.Part _mFilePart02 = null;
                MultipartBody.Part _mFilePart03 = null;
                if (fileA != null) {
                    fileA.getAbsolutePath();
                    RequestBody _fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileA);
                    _mFilePart01 = MultipartBody.Part.createFormData("pic1", fileA.getName(), _fileBody);
                }
                if (fileB != null) {
                    fileB.getAbsolutePath();
                    RequestBody _fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileB);
                    _mFilePart02 = MultipartBody.Part.createFormData("pic2", fileB.getName(), _fileBody);
                }
                if (fileC != null) {
                    fileC.getAbsolutePath();
                    RequestBody _fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileC);
                    _mFilePart03 = MultipartBody.Part.createFormData("pic3", fileC.getName(), _fileBody);
                }

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> response = apiInterface.boardPromo_ins(_act, _userNo, _nick, _title, _desc, _url, _mFilePart01, _mFilePart02, _mFilePart03);
                // The progress dialog is shown before the asynchronous enqueue and dismissed in
                // both the response and failure callbacks.
                Dialog dialog = MediaSessionCompat.show(this, null, false);
                response.enqueue(new CustomJsonHttpResponseHandler(this, response.toString()) {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject json) {
                        MediaSessionCompat.dismiss(dialog);
                        // Status 0 counts as success: the server message, or a default thank-you
                        // text when it is empty, is shown, and closing it returns RESULT_OK and
                        // finishes. Any other status shows the server message and keeps the form
                        // filled.
                        if (statusCode == 0) {
                            if (FormatUtil.isNullorEmpty(msg))
                                msg = "관리자 확인 후, 투표권과 포인트를 적립해 드리겠습니다.";
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            alert.showAlert(AtvMorePromoWrite.this, msg);
                        } else {
                            Alert alert = new Alert();
                            alert.showAlert(AtvMorePromoWrite.this, msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        // A transport failure removes the progress dialog and shows the network
                        // error message; the form stays filled.
                        MediaSessionCompat.dismiss(dialog);
                        new Alert().showAlert(AtvMorePromoWrite.this, getString(R.string.alert_network_error));
                    }
                });

            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the gallery pick, which is later forwarded to the manager with the
        // same code.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data.getData() == null) {
                new Alert().showAlert(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
            } else {
                // A lost slot index, for example after the activity was recreated, stops the
                // result here so it is never stored in a slot.
                if (_selectedPhotoIndex < 0) {
                    new Alert().showAlert(this, "사진을 다시 선택해주세요.");
                    return;
                }
                String path = data.getData().toString();
                path = CommonUtil.getRealPathFromURI(this, data.getData());
                // The type check runs only when a MIME type is found and is case-insensitive:
                // "image/png" passes, "image/gif" returns before the manager sees the result, and
                // an unknown type skips the check.
                String ext = CommonUtil.getMimeType(path);
                if (!FormatUtil.isNullorEmpty(ext)) {
                    if (!ext.toLowerCase().endsWith("jpeg") && !ext.toLowerCase().endsWith("jpg") && !ext.toLowerCase().endsWith("png")) {
                        new Alert().showAlert(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                        return;
                    }
                }
            }
        }

        // For a crop result, an OK result with no slot index is stopped; cancelled results and
        // valid ones go to the manager.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK && _selectedPhotoIndex < 0) {
                new Alert().showAlert(this, "사진을 다시 선택해주세요.");
                return;
            }
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(this);
            }
            // The callback is set again each time because the manager may have been recreated just
            // above without it.
            m_photoManger.mCallback = this;
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            if (m_photoManger == null) {
                m_photoManger = new SelectPhotoManager(this);
            }
            m_photoManger.mCallback = this;
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void onBackCheck() {
        // Only the content field counts as unsaved input; a filled title or images alone close the
        // screen without asking.
        if (!FormatUtil.isNullorEmpty(_edtContent.getText().toString())) {
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which) {
                    // Only a close value of 1 discards the input and finishes; any other value
                    // keeps the user on the form.
                    if (which == 1) {
                        finish();
                    }
                }
            };
            alert.showAlert(AtvMorePromoWrite.this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[]{"확인", "아니오, 계속 입력합니다."});
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackCheck();
    }

    @Override
    public void setView() {
        setView(R.layout.atv_more_promo_write);
    }

    // region 이미지 선택관련
    public SelectPhotoManager m_photoManger = null;

    /**
     * Selection failures are ignored, so the slot keeps whatever it held before.
     */
    @Override
    public void onFailedSelectImage(int activityRequestCode, String errMessage) {

    }

    @Override
    public void onSelectImageDone(Bitmap bitmap, File imageFile) {
        // Called by the manager after a pick; a null bitmap or a null file clears the selected
        // slot instead.
        if (bitmap != null && imageFile != null) {
            // Dimensions are read from the saved file rather than the bitmap, and an image is
            // rejected when either side is at most 320 px: 1080x320 is rejected, 321x321 is
            // accepted. A rejected image leaves the slot unchanged.
            final BitmapFactory.Options imgSize = CommonUtil.getBitmapFactoryFromUri(this, Uri.fromFile(imageFile));
            int inWidth = imgSize.outWidth;
            int inHeight = imgSize.outHeight;
            if (inWidth <= 320 || inHeight <= 320) {
                Alert alert = new Alert();
                alert.showAlert(this, getString(R.string.please_photo_width_01));
                return;
            }
            // The slot shows the bitmap, and its file is what the submit handler uploads for that
            // position.
            _imgBeanArr[_selectedPhotoIndex].setImageBitmap(bitmap);
            _imgBeanArr[_selectedPhotoIndex].status = "MODY";
            _imgBeanArr[_selectedPhotoIndex].file = imageFile;
        } else {
            _imgBeanArr[_selectedPhotoIndex].remove();
        }
    }

    /**
     * Permission changes need no handling on this screen.
     */
    @Override
    public void onPermissionUpdated(int _currentReq, boolean granted) {

    }

    @Override
    public void onDestroy() {
        // The cleanup runs only if a manager was ever created, and it runs before the base class
        // teardown.
        if (m_photoManger != null) {
            m_photoManger.removeTempFile();
        }
        super.onDestroy();
    }
    // endregion
}
