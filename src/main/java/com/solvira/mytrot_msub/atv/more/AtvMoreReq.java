/*
 * Runs one screen that sends either a trot video request (category "1") or an inquiry (category
 * "2") to the server as a multipart upload. getBundle reads the category from the intent extra,
 * init reshapes the layout for it, and configureListener wires buttons that check the text and,
 * for inquiries, up to three attached photos before calling reqPostReg. The photo slots share
 * _selectedPhotoIndex: a slot tap sets it, gallery and crop results pass through onActivityResult
 * to SelectPhotoManager, and onSelectImageDone stores the bitmap and file into that slot's
 * ImageBean. Leaving with typed text asks for confirmation first.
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
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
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

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 영상 등록/문의
 * */
public class AtvMoreReq
		extends AtvBase
		implements SelectPhotoManager.PhotoSelectCallback {

	//====================================================
	// Extra Data
	//====================================================
	public String _category = "1";	// 1(영상 신청), 2(문의)
	/**
	 * Index into _imgBeanArr of the attachment slot the user last tapped. It stays -1 until a slot
	 * is tapped (and again after the activity is recreated), and onActivityResult rejects a gallery
	 * or crop result while it is still negative.
	 */
	public int _selectedPhotoIndex = -1;

	//====================================================
	// General
	//====================================================
	public EditText _edtContents = null;
	public Button _btnCancel = null, _btnConfirm = null;
	public TextView _txtTip = null;
	public TextView _txtGotoSearch = null;
	/**
	 * Three attachment slots. Positions 0, 1 and 2 match imgAttach01 to imgAttach03 and the pic1
	 * to pic3 form parts, and their views are bound only in inquiry mode.
	 */
	public ImageBean[] _imgBeanArr = {new ImageBean(), new ImageBean(), new ImageBean()};

	public View _baseFiles = null;
	public SquareImageView _imgAttach01 = null, _imgAttach02 = null, _imgAttach03 = null;
	/**
	 * Created lazily in init (inquiry mode only), in each slot tap and in onActivityResult, so it
	 * can still be null in request mode; onDestroy uses it to remove temp files.
	 */
	public SelectPhotoManager m_photoManger = null;

	@Override
	public boolean getBundle()
	{
		// Replaces the default "1" with the extra; the rest of the screen compares it with "1" and
		// "2".
		_category = getIntent().getStringExtra("EXTRAS_TYPE");
		
		return true;
	}

	@Override
	public void setView()
	{
		setView(R.layout.atv_req);
	}

	@Override
	public void findView()
	{
		_edtContents = findViewById(R.id.edtContents);
		_btnCancel = findViewById(R.id.btnCancel);
		_btnConfirm = findViewById(R.id.btnConfirm);
		_txtTip = findViewById(R.id.txtTip);
		_txtGotoSearch = findViewById(R.id.txtGotoSearch);
		_imgAttach01 = findViewById(R.id.imgAttach01);
		_imgAttach02 = findViewById(R.id.imgAttach02);
		_imgAttach03 = findViewById(R.id.imgAttach03);
		_baseFiles = findViewById(R.id.baseFiles);
	}

	@Override
	public void init()
	{
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);

		_txtGotoSearch.setText(Html.fromHtml("<b><u>검색 바로 가기</u></b>"));
		// Request mode hides the attachment area. Any other value gets the inquiry layout here,
		// but the confirm handler collects photos only for exactly "2".
		if(_category.equals("1")) {
			_txtTopTitle.setText("트롯 영상 추가해 주세요.");
			_baseFiles.setVisibility(View.GONE);
		} else {
			_txtTopTitle.setText("문의하기");
			_baseFiles.setVisibility(View.VISIBLE);
			_txtGotoSearch.setVisibility(View.GONE);
			_txtTip.setVisibility(View.GONE);
			_edtContents.setHint("문의하실 내용을 입력해 주세요.");

			_imgAttach01.setBackground(getDrawable(R.drawable._s_background_rounding));
			_imgAttach01.setClipToOutline(true);

			_imgAttach02.setBackground(getDrawable(R.drawable._s_background_rounding));
			_imgAttach02.setClipToOutline(true);

			_imgAttach03.setBackground(getDrawable(R.drawable._s_background_rounding));
			_imgAttach03.setClipToOutline(true);

			// Each bean is given its slot's view; beans are later filled and cleared by index.
			_imgBeanArr[0].imgView = _imgAttach01;
			_imgBeanArr[1].imgView = _imgAttach02;
			_imgBeanArr[2].imgView = _imgAttach03;

			if(m_photoManger == null) {
				m_photoManger = new SelectPhotoManager(this);
				m_photoManger.mCallback = this;
			}
		}
	}

	@Override
	public void configureListener()
	{
		_btnTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackCheck();
			}
		});
		_txtGotoSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving for search discards typed text, so the user is asked first. Only the first
				// button ("이동") leaves.
				if(!FormatUtil.isNullorEmpty(_edtContents.getText().toString())) {
					Alert alert = new Alert();
					alert._closeListener = new InterfaceSet.OnCloseListener() {
						@Override
						public void onClose(DialogInterface dialog, int which) {
							if(which == 1) {
								setResult(RESULT_OK);
								finish();
							}
						}
					};
					alert.showAlert(AtvMoreReq.this
							, "입력 중인 내용이 있습니다.\n\n검색 화면으로 이동하시겠습니까?\n\n입력 중인 내용은 삭제됩니다."
							, true, new String[] {"이동", "취소"});
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		_btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String contents = _edtContents.getText().toString();
				// Empty text stops here with an alert, before any photo checks.
				if(FormatUtil.isNullorEmpty(contents)) {
					new Alert().showAlert(AtvMoreReq.this, "내용을 입력해 주세요.");
					return;
				}

				File pic1 = null, pic2 = null, pic3 = null;
				// Slot files are copied by position, so an empty middle slot is sent as null, e.g.
				// slots {A, none, C} give pic1=A, pic2=null, pic3=C.
				if(_category.equals("2")) {
					int tempCount = 0;
					for(ImageBean item : _imgBeanArr) {
						tempCount++;
						if(tempCount == 1) {
							pic1 = item.file;
						} else if(tempCount == 2) {
							pic2 = item.file;
						} else if(tempCount == 3) {
							pic3 = item.file;
						}
					}

					// Refuses the send when two filled slots share a localUri, e.g. the same
					// gallery image picked for slots 0 and 2; slots lacking a file or localUri are
					// skipped.
					ArrayList<String> arrTemp = new ArrayList<>();
					for(ImageBean item : _imgBeanArr) {
						if (item.file != null && !FormatUtil.isNullorEmpty(item.localUri)) {
							if(arrTemp.contains(item.localUri)) {
								new Alert().showAlert(AtvMoreReq.this
										, "중복되는 사진이 있습니다.\n동일한 사진은 1장만 등록해 주세요.");
								return;
							} else {
								arrTemp.add(item.localUri);
							}
						}
					}
				}
				// In request mode all three pictures are passed as null.
				reqPostReg(_category, contents, pic1, pic2, pic3);
			}
		});
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackCheck();
			}
		});

		_imgAttach01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field because the result callbacks arrive after the gallery and crop
				// screens return.
				_selectedPhotoIndex = 0;
				System.out.println("onPhotoSelected, _selectedPhotoIndex : " + _selectedPhotoIndex);

				if(m_photoManger == null) {
					m_photoManger = new SelectPhotoManager(AtvMoreReq.this);
					m_photoManger.mCallback = AtvMoreReq.this;
				}
				String[] arrItem = {"앨범에서 선택", "취소"};
				// A filled slot gets an extra "삭제" entry at index 1.
				if(_imgBeanArr[0].isExistsData()) {
					arrItem = new String[] {"앨범에서 선택", "삭제", "취소"};
				}

				AlertDialog.Builder aDialog = new AlertDialog.Builder(AtvMoreReq.this);
				aDialog.setItems(arrItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 starts a gallery pick with free-style cropping; the result comes
						// back through onActivityResult.
						if(which == 0) {
							m_photoManger.m_isCrop_Freestyle = true;
							m_photoManger.doPickFromGallery();
						} else if(which == 1) {
							_imgBeanArr[_selectedPhotoIndex].remove();
						}
					}
				});
				aDialog.show();
			}
		});
		// Same flow as the first slot, for index 1.
		_imgAttach02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_selectedPhotoIndex = 1;
				System.out.println("onPhotoSelected, _selectedPhotoIndex : " + _selectedPhotoIndex);

				if(m_photoManger == null) {
					m_photoManger = new SelectPhotoManager(AtvMoreReq.this);
					m_photoManger.mCallback = AtvMoreReq.this;
				}
				String[] arrItem = {"앨범에서 선택", "취소"};
				if(_imgBeanArr[1].isExistsData()) {
					arrItem = new String[] {"앨범에서 선택", "삭제", "취소"};
				}

				AlertDialog.Builder aDialog = new AlertDialog.Builder(AtvMoreReq.this);
				aDialog.setItems(arrItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							m_photoManger.m_isCrop_Freestyle = true;
							m_photoManger.doPickFromGallery();
						} else if(which == 1) {
							_imgBeanArr[_selectedPhotoIndex].remove();
						}
					}
				});
				aDialog.show();
			}
		});
		// Same flow as the first slot, for index 2.
		_imgAttach03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_selectedPhotoIndex = 2;
				System.out.println("onPhotoSelected, _selectedPhotoIndex : " + _selectedPhotoIndex);

				if(m_photoManger == null) {
					m_photoManger = new SelectPhotoManager(AtvMoreReq.this);
					m_photoManger.mCallback = AtvMoreReq.this;
				}
				String[] arrItem = {"앨범에서 선택", "취소"};
				if(_imgBeanArr[2].isExistsData()) {
					arrItem = new String[] {"앨범에서 선택", "삭제", "취소"};
				}

				AlertDialog.Builder aDialog = new AlertDialog.Builder(AtvMoreReq.this);
				aDialog.setItems(arrItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							m_photoManger.m_isCrop_Freestyle = true;
							m_photoManger.doPickFromGallery();
						} else if(which == 1) {
							_imgBeanArr[_selectedPhotoIndex].remove();
						}
					}
				});
				aDialog.show();
			}
		});
	}

	/**
	 * Shared by the top back button, the cancel button and the system back key. It finishes at
	 * once when the text is empty; otherwise it asks and finishes only when the alert closes with
	 * which == 1.
	 */
	public final void onBackCheck()
	{
		if(!FormatUtil.isNullorEmpty(_edtContents.getText().toString())) {
			Alert alert = new Alert();
			alert._closeListener = new InterfaceSet.OnCloseListener() {
				@Override
				public void onClose(DialogInterface dialog, int which) {
					if(which == 1) {
						finish();
					}
				}
			};
			alert.showAlert(AtvMoreReq.this
					, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?"
					, true, new String[] {"확인", "아니오, 계속 입력합니다."});
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackCheck();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2: gallery pick result
		if(resultCode == RESULT_OK && requestCode == 2) {
			// A pick without a Uri only shows an alert here; the result still reaches
			// m_photoManger.onActivityResult below.
			if(data.getData() == null) {
				new Alert().showAlert(AtvMoreReq.this
						, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
			} else {
				if(_selectedPhotoIndex < 0) {
					new Alert().showAlert(AtvMoreReq.this
							, "사진을 다시 선택해주세요.");
					return;
				}

				// Only the MIME type from the resolved real path is checked.
				String mimeType = CommonUtil.getMimeType(
						CommonUtil.getRealPathFromURI(this, data.getData()));

				// The empty branch accepts a blank MIME type or one ending in jpeg, jpg or png, in
				// any case. For example image/PNG passes, while image/gif returns before the photo
				// manager sees the result.
				if(FormatUtil.isNullorEmpty(mimeType)
						|| (mimeType.toLowerCase().endsWith("jpeg")
						|| mimeType.toLowerCase().endsWith("jpg")
						|| mimeType.toLowerCase().endsWith("png") )) {
				} else {
					new Alert().showAlert(AtvMoreReq.this
							, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
					return;
				}
			}
		}
		// A crop result with no slot chosen (the screen was recreated) is refused the same way.
		if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && _selectedPhotoIndex < 0) {
			new Alert().showAlert(AtvMoreReq.this
					, "사진을 다시 선택해주세요.");
			return;
		}
		// 69: crop result, 2: gallery pick result
		if(requestCode == UCrop.REQUEST_CROP
				|| requestCode == 2) {
			// The manager can be null here, e.g. after the activity was recreated, so it is
			// rebuilt before the result is forwarded.
			if(m_photoManger == null) {
				m_photoManger = new SelectPhotoManager(this);
				m_photoManger.mCallback = this;
			}
			m_photoManger.onActivityResult(requestCode, resultCode, data);
		}
	}

	//==================================================
  	// Multi Photo Select CallBack
 	//==================================================
	@Override
	public void onFailedSelectImage(final int code, String msg)
	{
	}
	/**
	 * Called by SelectPhotoManager when a selection finishes; it writes into the slot chosen by
	 * _selectedPhotoIndex.
	 */
	@Override
    public void onSelectImageDone(Bitmap bitmap, File file) {
        if (bitmap != null && file != null) {

			Uri uri = Uri.fromFile(file);
            BitmapFactory.Options bfo = CommonUtil.getBitmapFactoryFromUri(AtvMoreReq.this, uri);
            int imgWidth = bfo.outWidth;
            int imgHeight = bfo.outHeight;

			// Both sides must exceed 320 pixels: 1080x320 is rejected and 321x321 is accepted. A
			// rejected image leaves the slot unchanged.
			if(imgWidth <= 320 || imgHeight <= 320) {
				new Alert().showAlert(AtvMoreReq.this
						, getString(R.string.please_photo_width_01));
				return;
			}

			_imgBeanArr[_selectedPhotoIndex].setImageBitmap(bitmap);
			// Marks the slot as modified; the file set next is what the confirm handler uploads.
			_imgBeanArr[_selectedPhotoIndex].status = "MODY";
			_imgBeanArr[_selectedPhotoIndex].file = file;

        } else {
			// A null bitmap or file clears the slot.
			_imgBeanArr[_selectedPhotoIndex].remove();
        }
    }
	@Override
	public void onPermissionUpdated(int requestCode, boolean allGranted) {}

	@Override
	public void onDestroy() {
		// Removes the manager's temporary files before teardown; skipped when no manager was ever
		// created.
		if(m_photoManger != null) {
			m_photoManger.removeTempFile();
		}

		super.onDestroy();
	}

	//=====================================
	// Common Action
	//=====================================
	//===============================
	// 영상 요청하기
	//===============================
	private void reqPostReg(String type, String comment
			, File pic01, File pic02, File pic03) {
		//type 요청/문의 구분 (1:요청 , 2: 문의)
		RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "shuttle.put");
		// Each text field goes as a text/plain part, and the action part is fixed to
		// "shuttle.put".
		RequestBody userno = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(this));
		RequestBody _type = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(type));
		RequestBody _comment = RequestBody.create(MediaType.parse("text/plain"), comment);
		// A picture part is built only for a non-null file, under the form name pic1, pic2 or pic3
		// with the file's own name; absent parts are passed to shuttle_put as null.
		MultipartBody.Part pic1 = null;
		if(pic01 != null) {
			RequestBody _pic01 = RequestBody.create(MediaType.parse("multipart/form-data"), pic01);
			pic1 = MultipartBody.Part.createFormData("pic1", pic01.getName(), _pic01);
		}
		MultipartBody.Part pic2 = null;
		if(pic02 != null) {
			RequestBody _pic02 = RequestBody.create(MediaType.parse("multipart/form-data"), pic02);
			pic2 = MultipartBody.Part.createFormData("pic2", pic02.getName(), _pic02);
		}
		MultipartBody.Part pic3 = null;
		if(pic03 != null) {
			RequestBody _pic03 = RequestBody.create(MediaType.parse("multipart/form-data"), pic03);
			pic3 = MultipartBody.Part.createFormData("pic3", pic03.getName(), _pic03);
		}

		final APIInterface service = APIClient.getClient().create(APIInterface.class);
		final Call<JsonObject> call = service.shuttle_put(action, userno, _type, _comment, pic1, pic2, pic3);
		// The dialog shown here is dismissed in both the failure and the response callbacks.
		final Dialog proDialog = MediaSessionCompat.show(AtvMoreReq.this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreReq.this, call.toString())
		{
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				MediaSessionCompat.dismiss(proDialog);
				new Alert().showAlert(AtvMoreReq.this, getString(R.string.alert_network_error));
			}

			@Override
			public void onResponse(int result, String message, JSONObject jsonObject) {
				MediaSessionCompat.dismiss(proDialog);

				// A nonzero result is treated as a server-side error, and its message is shown
				// without finishing.
				if(result != 0) {
					new Alert().showAlert(AtvMoreReq.this, message);
					return;
				}
				// An empty success message falls back to a text chosen by category. The screen
				// finishes only when the user closes this alert.
				if(FormatUtil.isNullorEmpty(message)) {
					if(_category.equals("1"))
						message = "트롯 영상 추가 요청이 접수 되었습니다.";

					if(_category.equals("2"))
						message = "문의 내용이 등록되었습니다.\n\n관리자가 확인 후 회신 드릴 예정입니다.";
				}
				Alert alert = new Alert();
				alert._closeListener = new InterfaceSet.OnCloseListener() {
					@Override
					public void onClose(DialogInterface dialog, int which) {
						finish();
					}
				};
				alert.showAlert(AtvMoreReq.this, message);
			}
		});
	}
}
