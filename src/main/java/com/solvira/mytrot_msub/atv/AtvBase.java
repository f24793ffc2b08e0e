/*
 * Abstract base activity that places every screen inside a shared frame: a top bar, a content area
 * and a five-tab bottom menu. onCreate runs a fixed sequence of subclass hooks (setView, findView,
 * init, configureListener) around the shared view lookup and the ad manager setup, and then wires
 * the bottom menu. On tab-root screens, back presses go through a quit flow that alternates
 * between a review dialog and a press-twice-to-exit toast. That flow relies on the static
 * _quit_try_count and the _isFinish flag, both also updated by m_hndBackKey. The class also
 * provides login, in-app review and search helpers for its subclasses and for the network handlers
 * in this package.
 */
package com.solvira.mytrot_msub.atv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.artist.AtvArtist;
import com.solvira.mytrot_msub.atv.artist.AtvArtistVod;
import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.star.AtvStar;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.AdFullManager;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertQuit;
import com.solvira.mytrot_msub.util.AlertQuitCountHandler;
import com.solvira.mytrot_msub.util.AlertQuitDismissListener;
import com.solvira.mytrot_msub.util.AlertQuitReviewClickListener;
import com.solvira.mytrot_msub.util.AlertSearch;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.android.gms.ads.AdSize;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

import retrofit2.Call;

public abstract class AtvBase extends FragmentActivity {
	/**
	 * Static, so the value survives across activity instances. An even value makes the next back
	 * press on the vote tab show the review dialog, and both that dialog and each m_hndBackKey
	 * message increment it.
	 */
	public static int _quit_try_count;
	/**
	 * Set by a subclass in findView or init to mark a tab-root screen. onCreate then hides the
	 * back button, and onBackPressed runs the quit or redirect logic instead of a plain finish.
	 */
	public boolean _canFinish = false;
	/**
	 * Selected bottom tab, 0 to 4 for baseMenu01 to baseMenu05. It must be set before onCreate
	 * reaches initMenuBottom, and the value 2 also enables the quit flow in onBackPressed.
	 */
	public int _menuIndex = 0;

	public TextView _txtTopTitle = null;
	public ImageView _imgTopTitle = null;
	public ImageButton _btnTopBack = null;
	public TextView _txtCountAlrim;
	public TextView _txtAlrimNew = null;


	public ImageButton _btnTopRight = null;
	public View _baseReportRight = null;
	public TextView _txtTopRight = null;
	public TextView _txtTopHeartCount = null;

	public LinearLayout mBaseLinear = null;
	public View _baseTopTitle = null;
	public View _baseTopBottom = null;


	public AdFullManager _adFullManager = null;

	public View baseMenu01 = null;
	public View baseMenu02 = null;
	public View baseMenu03 = null;
	public View baseMenu04 = null;
	public View baseMenu05 = null;

	public TextView _txtMenu01 = null;
	public TextView _txtMenu02 = null;
	public TextView _txtMenu03 = null;
	public TextView _txtMenu04 = null;
	public TextView _txtMenu05 = null;


	/**
	 * Subclass hook that supplies the screen content, typically through setView(int); it runs
	 * before the shared views are looked up.
	 */
	abstract public void setView();

	abstract public void findView();

	abstract public void init();

	abstract public void configureListener();

	/**
	 * Subclasses override this to check their incoming extras. Returning false skips the remaining
	 * hooks, shows a retry toast and finishes the activity.
	 */
	public boolean getBundle() {
		return true;
	}


	/**
	 * Every id looked up here must exist in the final hierarchy, because the three visibility
	 * calls below use the results without a null check.
	 */
	public final void baseFindViewByID()
	{
		_txtTopTitle	= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtTopTitle);
		_imgTopTitle 	= (ImageView) findViewById(com.solvira.mytrot_msub.R.id.imgTopTitle);
		_btnTopRight	= (ImageButton) findViewById(com.solvira.mytrot_msub.R.id.btnTopRight);

		_btnTopBack		= (ImageButton) findViewById(com.solvira.mytrot_msub.R.id.btnTopBack);
		_txtAlrimNew	= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtAlrimNew);

		_baseTopTitle 	= findViewById(com.solvira.mytrot_msub.R.id.baseTopTitle);
		_baseTopBottom 	= findViewById(com.solvira.mytrot_msub.R.id.baseTopBottom);

		_txtTopHeartCount	= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtTopHeartCount);
		_txtTopRight	= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtTopRight);

		_baseReportRight 	= findViewById(com.solvira.mytrot_msub.R.id.baseReportRight);

		_txtCountAlrim			= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtCountAlrim);

		baseMenu01 		= findViewById(com.solvira.mytrot_msub.R.id.baseMenu01);
		baseMenu02 		= findViewById(com.solvira.mytrot_msub.R.id.baseMenu02);
		baseMenu03 		= findViewById(com.solvira.mytrot_msub.R.id.baseMenu03);
		baseMenu04 		= findViewById(com.solvira.mytrot_msub.R.id.baseMenu04);
		baseMenu05 		= findViewById(com.solvira.mytrot_msub.R.id.baseMenu05);

		_txtMenu01		= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtMenu01);
		_txtMenu02		= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtMenu02);
		_txtMenu03		= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtMenu03);
		_txtMenu04		= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtMenu04);
		_txtMenu05		= (TextView) findViewById(com.solvira.mytrot_msub.R.id.txtMenu05);

		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_txtTopHeartCount.setVisibility(View.GONE);


		// The fourth tab is hidden when the stored user level is below the board level from
		// SPUtil, for example lv 1 against a required 3.
		JSONObject userInfo = SPUtil.getInstance().readJSONObject(this,"spu.pn.user","SPU_K_USER_INFO");
		int lv = MediaSessionCompat.getInteger(userInfo, "lv");

		if ( lv < SPUtil.getInstance().getAvailableBoardLevel(this)) {
			this.baseMenu04.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// mBaseLinear must be assigned before setView() runs, because setView(int) adds the
			// inflated content to it.
			setContentView(com.solvira.mytrot_msub.R.layout.atv_base);

			int myNo = SPUtil.getInstance().getUserNo(this);

			// Only a positive stored number replaces APIClient._member_no, so with no stored user
			// the client keeps its current value.
			if(myNo > 0) APIClient._member_no = myNo;

			mBaseLinear = (LinearLayout) findViewById(com.solvira.mytrot_msub.R.id.baseLinear);

			setView();
			// Runs after setView so the lookups see both the base frame and any content the
			// subclass added. The back listener on the next line needs _btnTopBack from this call.
			baseFindViewByID();
			_btnTopBack.setOnClickListener(new BackClickListener(this));

			getAdSize();
			if (getBundle()) {
				findView();
				try {

					if(_adFullManager != null)
					{
						_adFullManager._onAdCompleteListener = null;
						_adFullManager._onAdCompleteMissionListener = null;
					}

					// A new AdFullManager is created on every onCreate with both completion
					// listeners cleared. A failure here is only printed, so init() still runs.
					_adFullManager = new AdFullManager(this,this);
					_adFullManager._onAdCompleteListener = null;
					_adFullManager._onAdCompleteMissionListener  = null;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				init();
				// _canFinish is read after init(), so a subclass must set it no later than there.
				if (_canFinish) {
					_btnTopBack.setVisibility(View.GONE);
				}

				configureListener();
			} else {
				Alert.toast(this, "다시 시도해 주세요.", 1);
				this.finish();
			}

			// Runs in both branches, including after finish() when getBundle() returns false.
			initMenuBottom();

		} catch (Exception e) {
			// Any exception from the hooks is printed and swallowed, leaving the activity open in
			// whatever state setup reached.
			e.printStackTrace();
		}
	}

	public final void initMenuBottom() {
		String pause_yn = MediaSessionCompat.getString(SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO"), "pause_yn");

		baseMenu01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finishAffinity() clears the task, so switching tabs replaces the back stack
				// rather than growing it.
				Intent i = new Intent();
				i.setClass(AtvBase.this,AtvMain.class);
				startActivity(i);
				finishAffinity();
			}
		});

		baseMenu02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(AtvBase.this,AtvArtist.class);
				startActivity(i);
				finishAffinity();
			}
		});

		baseMenu03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(AtvBase.this, AtvVote.class);
				startActivity(i);
				finishAffinity();
			}
		});

		baseMenu04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(AtvBase.this,AtvStar.class);
				startActivity(i);
				finishAffinity();
			}
		});

		baseMenu05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(AtvBase.this,AtvMore.class);
				startActivity(i);
				finishAffinity();
			}
		});

		// Colors and bolds the label of the current tab by wrapping its text in a b tag. An index
		// outside 0 to 4 highlights nothing.
		switch (_menuIndex)
		{
			case 0:
				_txtMenu01.setTextColor(getResources().getColor(com.solvira.mytrot_msub.R.color.purpley));
				_txtMenu01.setText(Html.fromHtml("<b>" + _txtMenu01.getText().toString() + "</b>"));
				break;
			case 1:
				_txtMenu02.setTextColor(getResources().getColor(com.solvira.mytrot_msub.R.color.purpley));
				_txtMenu02.setText(Html.fromHtml("<b>" + _txtMenu02.getText().toString() + "</b>"));
				break;
			case 2:
				_txtMenu03.setTextColor(getResources().getColor(com.solvira.mytrot_msub.R.color.purpley));
				_txtMenu03.setText(Html.fromHtml("<b>" + _txtMenu03.getText().toString() + "</b>"));
				break;
			case 3:
				_txtMenu04.setTextColor(getResources().getColor(com.solvira.mytrot_msub.R.color.purpley));
				_txtMenu04.setText(Html.fromHtml("<b>" + _txtMenu04.getText().toString() + "</b>"));
				break;
			case 4:
				_txtMenu05.setTextColor(getResources().getColor(com.solvira.mytrot_msub.R.color.purpley));
				_txtMenu05.setText(Html.fromHtml("<b>" + _txtMenu05.getText().toString() + "</b>"));
				break;
		}
	}

	public final AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the
		// ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to a density-independent width; for example, 1080 px at density 3.0
		// gives 360 dp.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				this, adWidth);
	}

	public AdSize _adSize = null;

	/**
	 * Computes the banner size on the first call and returns the cached _adSize afterwards.
	 */
	public AdSize getAdSizeInfo() {
		if (_adSize == null) _adSize = getAdSize();

		_adSize.toString();

		return _adSize;
	}

	/**
	 * A resource id of 0 or less adds nothing. The view is inflated without a parent and then
	 * added with MATCH_PARENT params, because inflating with a null root drops the layout's own
	 * root layout parameters.
	 */
	public void setView(int resource) {
		if (resource > 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View targetView = inflater.inflate(resource, null);

			if(targetView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mBaseLinear.addView(targetView, params);
			}
		}
	}


	/**
	 * Created on the main thread when the activity is constructed. The what-0 message sent 2 s
	 * after the exit toast closes the press-again window. It also increments _quit_try_count, so
	 * the following back press shows the review dialog again.
	 */
	public Handler m_hndBackKey = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) _isFinish = false;
			_quit_try_count++;
		}
	};

	public boolean _isFinish = false;
	/**
	 * Opens this app's Play Store page through a market URI.
	 */
	public void gotoStore()
	{
		Intent local_intent = new Intent(Intent.ACTION_VIEW);
		local_intent.setData(Uri.parse("market://details?id=com.solvira.mytrot_msub"));
		startActivity(local_intent);
	}

	public  ReviewManager _manager = null;

	/**
	 * When isForce is true, it goes straight to the store. Otherwise the stored review type
	 * decides: "native" runs the Play in-app review flow, and any other value, including the
	 * default "store", opens the store page. A failed review request does nothing further.
	 */
	public void openReviewStoreOrApi(boolean isForce)
	{
		Context context = getApplicationContext();
		 if(context == null) context = this;

		// Kept in a field so the completion callback below can reach the manager through base.
		_manager = ReviewManagerFactory.create(context);

		if(isForce) {
			gotoStore();
			return ;
		}

		String reviewType = SPUtil.getInstance().readString(this,"spu.pn.sys","SPU_K_REVIEW_TYPE","store");

		AtvBase base = this;

		if( "native".equals(reviewType) ) {

			// Request the in-app review flow
			Task<ReviewInfo> requestTask = _manager.requestReviewFlow();


			requestTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
				@Override
				public void onComplete(Task<ReviewInfo> task) {
					if (task.isSuccessful()) {
						// We can get the ReviewInfo object

						ReviewInfo reviewInfo = task.getResult();

						reviewInfo.toString();

						// Ask user to rate.

						Task<Void> flowTask = base._manager.launchReviewFlow(base, reviewInfo);

						ReviewCompleteListener l = new ReviewCompleteListener(this);

						flowTask.addOnCompleteListener(l);
					}
					else
					{
						// There was some problem, continue regardless of the result.
					}
				}
			});
		}
		else
		{

			base.gotoStore();

		}
	}

	@Override
	public void onResume() {
		// Disables the transition animation when this activity returns to the foreground.
		overridePendingTransition(0, 0);
		super.onResume();
		try {
			// Exceptions from the ad SDK are ignored so the lifecycle callback still completes;
			// onPause does the same.
			IronSource.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// On tab-root screens other than the vote tab, back opens the vote screen and clears the
		// task. On the vote tab with _quit_try_count at 0, the first press shows the review dialog
		// and sets the count to 1. The next press shows the exit toast and opens a 2 s window in
		// which another press calls finishAffinity(). When the window expires, the handler raises
		// the count to 2, so the review dialog appears again.
		if (_canFinish) {
			if(this._menuIndex == 2) {
				AlertQuit alertQuit = new AlertQuit();

				// Result 1 quits the app, 2 opens the store page directly, and 3 opens an external
				// web address and then quits. Any other result leaves the app open.
				alertQuit._closeListener = new InterfaceSet.OnCloseListener() {
					@Override
					public void onClose(DialogInterface dialog, int resultType) {
						if (resultType == 1) {
							AtvBase.this.finishAffinity();
						} else if (resultType == 2) {

							AtvBase.this.openReviewStoreOrApi(true);
						}
						else if (resultType == 3) {

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("http://www.promo.example/ad.php?from=TROT"));
							AtvBase.this.startActivity(i);

							AtvBase.this.finishAffinity();
						}
					}
				};

				if(_quit_try_count % 2 == 0) {

					alertQuit.mContext = this;

					Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setContentView(R.layout.alert_quit_review);

					alertQuit._btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
					alertQuit._btnStore = (Button) dialog.findViewById(R.id.btnStore);

					TextView txtHint = (TextView) dialog.findViewById(R.id.txtHintReview);



					// When the review reward flag is "Y", the review action is sent to the server
					// with a loading dialog shown during the call, and the reward hint is made
					// visible.
					boolean isUseReviewReward = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y");
					if(isUseReviewReward)
					{
						Call<JsonObject> logAndRewardApiCall = APIClient.getClient().create(APIInterface.class).logClick_my_action_info(SPUtil.getInstance().getUserNoEnc(alertQuit.mContext), "REVIEW");

						final Dialog dialogLoading = MediaSessionCompat.show(alertQuit.mContext, null);

						logAndRewardApiCall.enqueue(new	AlertQuitCountHandler(alertQuit,alertQuit.mContext,logAndRewardApiCall.toString(),dialogLoading,"REVIEW"));

						txtHint.setVisibility(View.VISIBLE);
					}
					else {
						txtHint.setVisibility(View.GONE);
					}

					alertQuit._btnConfirm.setOnClickListener(new AlertQuitDismissListener(alertQuit, dialog));
					alertQuit._btnStore.setOnClickListener(new AlertQuitReviewClickListener(alertQuit, dialog));

					dialog.setCancelable(true);

					dialog.show();

					// Moving to an odd count sends the next back press down the toast path.
					_quit_try_count++;
				}
				else
				{
					if (_isFinish == false) {
						_isFinish = true;
						Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
						m_hndBackKey.sendEmptyMessageDelayed(0, 2000);
					} else {
						this.finishAffinity();
					}
				}

			}
			else {
				Intent i = new Intent();
				i.setClass(this,AtvVote.class);
				startActivity(i);
				finishAffinity();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			IronSource.onPause(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the login request asynchronously. A non-zero result code shows the server message and
	 * returns without calling the listener.
	 */
	public void callApi_login(String email, String pw, String loginType, String snsId, final InterfaceSet.OnCompleteListener listener)
	{
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_login(email, pw, loginType, snsId);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
			@Override
			public void onResponse(int resultCode, String resultMsg, JSONObject jo) {
				if (resultCode != 0) {
					new Alert().showAlert(AtvBase.this, resultMsg);
					return;
				}

				JSONObject jUserInfo = MediaSessionCompat.getJSONObject(jo, "data");
				int no = MediaSessionCompat.getInteger(jUserInfo, "no");
				String member_no = MediaSessionCompat.getString(jUserInfo, "member_no");

				// On success, the login flag, numeric user number, full user info and the
				// member_no string under SPU_K_USER_NO_ENC are all stored before the optional
				// listener runs, so the listener can read them.
				SPUtil.getInstance().writeBoolean(AtvBase.this, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
				SPUtil.getInstance().writeInt(AtvBase.this, "spu.pn.sys", "SPU_K_USER_NUMBER", no);
				SPUtil.getInstance().setUserInfo(AtvBase.this, jUserInfo);
				SPUtil.getInstance().writeString(AtvBase.this, "spu.pn.sys", "SPU_K_USER_NO_ENC", member_no);

				if (listener != null) {
					listener.onComplete();
				}
			}
		});
	}

	/**
	 * Opens the search dialog. A result of 1 starts AtvArtistVod with artist number -1 and the
	 * chosen text as both title and keyword.
	 */
	public void showPopSearch()
	{
		AlertSearch alertSearch = new AlertSearch();
		alertSearch._stringListener = new InterfaceSet.OnStringListener() {
			@Override
			public void onClose(DialogInterface dialog, int resultType, String selectedStr) {

				if(resultType == 1)
				{
					Intent i = new Intent();
					i.setClass(AtvBase.this,AtvArtistVod.class);
					i.putExtra("EXTRAS_ARTIST_NO",-1);
					i.putExtra("EXTRAS_TITLE",selectedStr);
					i.putExtra("EXTRAS_KEYWORD",selectedStr);
					AtvBase.this.startActivity(i);
				}
			}
		};
		alertSearch.confirm(this);
	}


}
