/*
 * Lets the user view and change their notification preferences, using four category toggle buttons
 * plus an "all" toggle that mirrors them. init fetches the saved flags from the server and turns
 * on the matching buttons. The confirm button sends the current selections back as "Y"/"N" values.
 * Between load and save, the buttons' selected state is the only place the choices are held.
 * configureListener and init dereference the button fields, so findView must have filled them
 * before either runs.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvMoreAlramSet extends AtvBase {
	/**
	 * _btnAll holds no setting of its own: it is selected exactly when all four category buttons
	 * are selected.
	 */
	public ImageButton _btnAll = null, _btnArtist = null, _btnBoard = null, _btnEvent = null, _btnEtc = null;
	public Button _btnConfirm = null;
	
	@Override
	public void configureListener() {
		
		_btnAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new state of _btnAll is copied to every category. For example, with only
				// artist and board on, a tap turns all five on; a tap when all are on turns them
				// all off.
				boolean is_select = !_btnAll.isSelected(); 
				_btnAll.setSelected(is_select);
				_btnArtist.setSelected(is_select);
				_btnBoard.setSelected(is_select);
				_btnEvent.setSelected(is_select);
				_btnEtc.setSelected(is_select);
			}
		});
		
		_btnArtist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_btnArtist.setSelected(!_btnArtist.isSelected());
				// After one category is toggled, _btnAll is recomputed from the four. With board,
				// event and etc on, turning artist on selects _btnAll, and turning it off again
				// clears it.
				if( _btnArtist.isSelected() && _btnBoard.isSelected() && _btnEvent.isSelected() && _btnEtc.isSelected() )
					_btnAll.setSelected(true);
				else
					_btnAll.setSelected(false);
			}
		});
		
		_btnBoard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_btnBoard.setSelected(!_btnBoard.isSelected());
				if( _btnArtist.isSelected() && _btnBoard.isSelected() && _btnEvent.isSelected() && _btnEtc.isSelected() )
					_btnAll.setSelected(true);
				else
					_btnAll.setSelected(false);
			}
		});
		
		_btnEvent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_btnEvent.setSelected(!_btnEvent.isSelected());
				if( _btnArtist.isSelected() && _btnBoard.isSelected() && _btnEvent.isSelected() && _btnEtc.isSelected() )
					_btnAll.setSelected(true);
				else
					_btnAll.setSelected(false);
			}
		});
		
		_btnEtc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_btnEtc.setSelected(!_btnEtc.isSelected());
				if( _btnArtist.isSelected() && _btnBoard.isSelected() && _btnEvent.isSelected() && _btnEtc.isSelected() )
					_btnAll.setSelected(true);
				else
					_btnAll.setSelected(false);
			}
		});
		
		_btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flags are passed in the order artist, board, event, a fixed "Y", then etc, so
				// the fifth argument does not depend on any button.
				Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberAlram_set_all(
						SPUtil.getInstance().getUserNoEnc(AtvMoreAlramSet.this)
						, _btnArtist.isSelected() ? "Y" : "N"
						, _btnBoard.isSelected() ? "Y" : "N"
						, _btnEvent.isSelected() ? "Y" : "N"
						, "Y"
						, _btnEtc.isSelected() ? "Y" : "N"
				);
				// The dialog is dismissed in both the failure and the response callback.
				final Dialog dialog = MediaSessionCompat.show(AtvMoreAlramSet.this, null);
				call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreAlramSet.this, call.toString()) {

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						MediaSessionCompat.dismiss(dialog);
					}
					
					@Override
					public void onResponse(int result, String msg, JSONObject data) {
						MediaSessionCompat.dismiss(dialog);
						// A nonzero result shows the server message and leaves the screen open, so
						// the user can press confirm again.
						if( result != 0) {
							new Alert().showAlert(AtvMoreAlramSet.this, msg);
							return;
						}
						// An empty success message falls back to a fixed Korean "saved" text.
						if( FormatUtil.isNullorEmpty(msg))
							msg = "저장 되었습니다.";
						Alert alert = new Alert();
						// The screen finishes only when the user closes the success alert, not as
						// soon as the save returns.
						alert._closeListener = new InterfaceSet.OnCloseListener() {
							
							@Override
							public void onClose(DialogInterface dlg, int idx) {
								AtvMoreAlramSet.this.finish();
							}
						};
						alert.showAlert(AtvMoreAlramSet.this, msg);
					}
				});
			}
		});
	}

	@Override
	public void findView() {
		_btnAll = (ImageButton) this.findViewById(R.id.btnAll);
		_btnArtist = (ImageButton) this.findViewById(R.id.btnArtist);
		_btnBoard = (ImageButton) this.findViewById(R.id.btnBoard);
		_btnEvent = (ImageButton) this.findViewById(R.id.btnEvent);
		_btnEtc = (ImageButton) this.findViewById(R.id.btnEtc);
		_btnConfirm = (Button) this.findViewById(R.id.btnConfirm);
	}

	@Override
	public void init() {
		
		_txtTopTitle.setText("알림 설정");
		_baseTopBottom.setVisibility(View.GONE);
		
		// Loads the saved flags for the user id stored in SPUtil.
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
				.memberAlram_get(SPUtil.getInstance().getUserNoEnc(this));
		final Dialog dialog = MediaSessionCompat.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				MediaSessionCompat.dismiss(dialog);
			}
			
			@Override
			public void onResponse(int result, String msg, JSONObject data) {
				MediaSessionCompat.dismiss(dialog);
				
				JSONObject info = MediaSessionCompat.getJSONObject(data, "data");
				String favorite_yn = MediaSessionCompat.getString(info, "favorite_yn");
				String etc_yn = MediaSessionCompat.getString(info, "etc_yn");
				String admin_yn = MediaSessionCompat.getString(info, "admin_yn");
				String event_yn = MediaSessionCompat.getString(info, "event_yn");
				String community_yn = MediaSessionCompat.getString(info, "community_yn");
				// Only a "Y" value selects a button; nothing here deselects one, so a button whose
				// flag is not "Y" keeps the state it already had. admin_yn is read but never
				// applied to a button.
				if(favorite_yn.equals("Y"))
					_btnArtist.setSelected(true);
				if(etc_yn.equals("Y"))
					_btnEtc.setSelected(true);
				if(event_yn.equals("Y"))
					_btnEvent.setSelected(true);
				if(community_yn.equals("Y"))
					_btnBoard.setSelected(true);
				
				// This applies the same all-four rule as the category listeners, so _btnAll
				// matches the loaded flags.
				if( _btnArtist.isSelected() && _btnBoard.isSelected() && _btnEvent.isSelected() && _btnEtc.isSelected() )
					_btnAll.setSelected(true);
				else
					_btnAll.setSelected(false);
			}
		});
	}

	@Override
	public void setView() {
		setView(R.layout.atv_more_alram_set);
	}
}
