/*
 * Shows the signed-in member's daily mission list and lets the member claim the reward for
 * finishing every mission. The mission-list call fills a header text and the list rows, and each
 * row's tap opens the screen that completes that mission. Ad-gated missions first show a
 * full-screen ad and act only when it closes, reading the shared _action_code field. The reward
 * call, the ad-movie check and refresh() all reload the list through callApi_memberMission_get,
 * whose _isLoading flag drops any call made while another is still in flight.
 */
package com.solvira.mytrot_msub.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_msub.atv.event.AtvEventPP;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAction;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgMission extends FrgBase implements GListView.IMakeView
{

	public GListView	_list 		= null;
	public View 		_header 	= null;
	public TextView 	_txtMissionDesc = null;
	/**
	 * Holds the last reward_yn from either API; "Y" means today's reward is already claimed.
	 */
	public String 	_reward_yn = "";
	/**
	 * Template URL from the mission-list response; the ad-close handler fills its "[mt_member_no]"
	 * placeholder before opening it.
	 */
	public String 	_podong_url = "";

	public Button 	_btnReceive = null;

	/**
	 * True from the moment a list request is enqueued until either callback runs, so overlapping
	 * reloads from onResume, refresh and the reward flow are ignored, not queued.
	 */
	public boolean	_isLoading = false;
	/**
	 * Set on each row tap and read later by the ad-close listener, so the action follows the last
	 * tapped ad mission, not the code captured with the listener.
	 */
	public String _action_code = "";
	@SuppressLint("ValidFragment")
	public FrgMission()
	{
	}

	/**
	 * Loads missions, reward amounts and claim state, then fills the header and list; isClear
	 * empties the list first so rows are replaced, not appended.
	 */
	public final void callApi_memberMission_get(final boolean isClear)
	{
		if (_isLoading) return;
		_isLoading = true;

		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call< JsonObject > call = apiService.memberMission_get(SPUtil.getInstance().getUserNoEnc(getContext()));
		// The progress dialog is dismissed in both onResponse and onFailure.
		final Dialog dialog = MediaSessionCompat.show(getContext(), null);

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int statusCode, String message, JSONObject response)
			{
				try
				{
					_isLoading = false;
					MediaSessionCompat.dismiss(dialog);
					JSONObject data = MediaSessionCompat.getJSONObject(response, "data");

					// Defaults to -1, so a missing count skips the "members rewarded today" line
					// below.
					int success_cnt = MediaSessionCompat.getInteger(data, "success_cnt", -1);
					JSONArray list = MediaSessionCompat.getJSONArray(data, "list");
					JSONObject reward = MediaSessionCompat.getJSONObject(data, "reward");
					_reward_yn = MediaSessionCompat.getString(data, "reward_yn");
					String can_reward_yn = MediaSessionCompat.getString(data, "can_reward_yn");
					_podong_url = MediaSessionCompat.getString(data, "podong_url");

					// Only the claimed state is applied here; when reward_yn is not "Y" the button
					// keeps its current text and colour.
					if(_reward_yn.equals("Y"))
					{
						_btnReceive.setText("미션 보상 받기 완료");
						_btnReceive.setTextColor(getResources().getColor(R.color.black));
					}



					if(_txtMissionDesc != null)
					{
						String strReward = "";
						int reward_vote = MediaSessionCompat.getInteger(reward, "reward_vote");
						int reward_point = MediaSessionCompat.getInteger(reward, "reward_point");
						// Example: reward_vote 3 and reward_point 100 render "투표권 3장" and "포인트
						// 100P" in red bold through Html.fromHtml.
						strReward = "오늘의 미션 모두를 100% 달성 시<br>"+String.format("<b>투표권 <font color='red'>%d장</font></b>과 <b>포인트 <font color='red'>%dP</font></b>를 선물로 드려요~", reward_vote, reward_point);
						if(success_cnt > 0)
						{
							strReward += "<br>오늘 <font color='red'><b>"+ FormatUtil.toPriceFormat(success_cnt)+"명</b></font>이 미션 달성 보상을 받았습니다.";
						}

						_txtMissionDesc.setText(Html.fromHtml(strReward));
					}

					if (isClear && _list != null)
						_list.removeAll();

					_list.addItems(list);
					// Shows the no-data view when the list holds no rows after the update.
					_list.setNoDataVisibility(_list.getCountAll() < 1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call< JsonObject > call, Throwable t)
			{
				_isLoading = false;
				MediaSessionCompat.dismiss(dialog);
			}

		});
	}



	@Override
	public void setView()
	{
		setView(R.layout.frg_mission);
	}

	@Override
	public void init()
	{

	}

	@Override
	public void findView()
	{
		// Runs before configureListener and before any API callback, which all dereference _list
		// and _btnReceive.
		_list = (GListView) findViewById(R.id.list);
		_btnReceive = (Button) findViewById(R.id.btnReceive);

		_header = MediaSessionCompat.inflate(getContext(), R.layout.header_mission, null);
		_txtMissionDesc = _header.findViewById(R.id.txtMissionDesc);

		// The header carries _txtMissionDesc, which the list callback fills.
		_list.addHeaderView(_header);
		_list.setViewMaker(R.layout.row_mission, this);
	}

	@Override
	public void configureListener()
	{

		_btnReceive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callApi_memberMission_bonus();
			}
		});
	}

	/**
	 * Claims the all-missions reward; on "Y" it marks the button claimed, reloads the list and
	 * shows a popup, otherwise it shows the server message if one came back.
	 */
	private void callApi_memberMission_bonus()
	{
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call< JsonObject > call = apiService.memberMission_bonus(SPUtil.getInstance().getUserNoEnc(getContext()));
		final Dialog dialog = MediaSessionCompat.show(getContext(), null);



		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int statusCode, String message, JSONObject response)
			{
				try
				{
					MediaSessionCompat.dismiss(dialog);
					JSONObject data = MediaSessionCompat.getJSONObject(response, "data");
					String reward_yn = MediaSessionCompat.getString(data, "reward_yn");
					if ("Y".equals(reward_yn))
					{
						_reward_yn = reward_yn;
						_btnReceive.setText("미션 보상 받기 완료");
						_btnReceive.setTextColor(getResources().getColor(R.color.black));
						// Reloads with isClear true so row states match the server after the
						// claim; it is dropped if a list load is already running.
						callApi_memberMission_get(true);

						AlertAction alertAction = new AlertAction();
						int drawableResourceId = 0;
						int minute = FormatUtil.getCurrentMinute();
						// Picks the popup image by the parity of the current minute, e.g. minute
						// 14 gives img_pop_point_1 and minute 15 gives img_pop_point_2.
						if( (minute%2) == 0)
						{
							drawableResourceId = R.drawable.img_pop_point_1;
						}
						else
						{
							drawableResourceId = R.drawable.img_pop_point_2;
						}
						alertAction.showAlertAction(getContext(), "미션 100% 달성", message, drawableResourceId);
					}
					else
					{
						if (!FormatUtil.isNullorEmpty(message))
							new Alert().showAlert(getContext(), message);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(Call< JsonObject > call, Throwable t)
			{
				MediaSessionCompat.dismiss(dialog);
			}
		});
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on each resume so progress made in screens opened from a row shows on return.
		callApi_memberMission_get(true);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void refresh()
	{
		try
		{
			// Same reload as onResume, with any exception printed rather than thrown.
			callApi_memberMission_get(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public View makeView(GListView.GListAdapter adapter, int index, View view, ViewGroup parent)
	{
		// Binds one mission row and sets its tap action from the mission code.
		JSONObject item = adapter.getItem(index);

		View baseRow = view.findViewById(R.id.baseRow);
		TextView txtMission = view.findViewById(R.id.txtMission);
		TextView txtMissionStatus = view.findViewById(R.id.txtMissionStatus);



		final String code = MediaSessionCompat.getString(item, "code");
		final String name = MediaSessionCompat.getString(item, "name");
		String unit = MediaSessionCompat.getString(item, "unit");
		int stat = MediaSessionCompat.getInteger(item, "stat", 0);
		int cnt = MediaSessionCompat.getInteger(item, "cnt", 0);
		String complete_yn = MediaSessionCompat.getString(item, "complete_yn");

		// Example: name "투표", cnt 5, unit "회" gives "투표 - 5회".
		txtMission.setText(name +" - "+cnt+ unit);

		// A row counts as done when progress reaches the target or the server flags it; e.g. stat
		// 3 and cnt 3 shows "완료", stat 2 and cnt 3 shows "2 / 3" on an orange row.
		if (stat >= cnt || complete_yn.equals("Y"))
		{
			txtMissionStatus.setText("완료");
			txtMissionStatus.setBackgroundResource(R.drawable.bg_typebox_sing);
			txtMissionStatus.setTextColor(getResources().getColor(R.color.violet_blue));
			baseRow.setBackgroundResource(R.drawable.btn_gray);
		}
		else
		{
			txtMissionStatus.setText(String.format("%d / %d", stat, cnt));
			txtMissionStatus.setBackgroundResource(R.drawable.bg_typebox_ent);
			txtMissionStatus.setTextColor(getResources().getColor(R.color.tangerine));
			baseRow.setBackgroundResource(R.drawable.btn_orange);
		}

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_action_code = "";
				// These three codes only act after a full-screen ad closes; with no ad available a
				// toast is shown and nothing else runs.
				if("READ_PODONG".equals(code) || "READ_LUCKY".equals(code)  || "READ_AD_MOVIE".equals(code))
				{
					_action_code = code;
					if(_adFullManager != null && _adFullManager.canShowAdCount() > 0)
					{
						// The listener is cleared after one close, so each ad triggers at most one
						// mission action.
						_adFullManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener()
						{
							@Override
							public void onAdClose()
							{
								if("READ_PODONG".equals(_action_code))
								{
									// The podong mission is reported before the web page opens;
									// the URL gets the plain member number while the API calls use
									// getUserNoEnc.
									callApi_memberMission_check_mission_podong();
									int member_no = SPUtil.getInstance().getUserNo(getContext());
									String podongUrl = _podong_url.replace("[mt_member_no]", String.valueOf(member_no));
									Intent intent = new Intent();
									intent.setClass(getContext(), AtvWeb.class);
									intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
									intent.putExtra("EXTRAS_URL", podongUrl);
									startActivity(intent);
								}
								else if("READ_LUCKY".equals(_action_code))
								{
									Intent intent = new Intent();
									intent.setClass(getContext(), AtvLuckyNumber.class);
									startActivity(intent);
								}
								else if("READ_AD_MOVIE".equals(_action_code))
								{
									callApi_memberMission_check_mission_ad_movie();
								}
								_adFullManager._onAdCompleteMissionListener = null;
							}
						};
						_adFullManager.showAdOrder();
					}
					else
						Alert.toast(getContext(), getString(R.string.alert_ad_no_fill), 2);

				}
				else if("READ_BLOG".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvWeb.class);
					intent.putExtra("EXTRAS_TYPE", "blog");
					startActivity(intent);

					// The blog page is started first and the visit is reported without waiting for
					// a result, since both callbacks are empty.
					callApi_memberMission_check_mission_view_blog();
				}
				else if("GET_CERTI".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvMore.class);
					startActivity(intent);
					// finishAffinity closes this activity and the ones below it in the task that
					// share its affinity, leaving AtvMore in front.
					getActivity().finishAffinity();
				}
				else if("PPOBKKI".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvEventPP.class);
					startActivity(intent);
				}
				else if("VOTE".equals(code) || "GET_AD_BONUS".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvVote.class);
					startActivity(intent);
				}
				else if("DONATION".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvVote.class);
					// EXTRAS_FRG_INDEX picks the tab AtvVote opens on: DONATION passes 1,
					// CHEERUP_WRTE passes 2, and VOTE or GET_AD_BONUS pass none.
					intent.putExtra("EXTRAS_FRG_INDEX", 1);
					startActivity(intent);
				}
				else if("CHEERUP_WRTE".equals(code))
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvVote.class);
					intent.putExtra("EXTRAS_FRG_INDEX", 2);
					startActivity(intent);
				}


			}
		});

		return view;
	}

	// callApi_memberMission_check_mission_view_blog
	public void callApi_memberMission_check_mission_view_blog()
	{
		// Fire-and-forget report of the blog mission; the response is ignored and the list is not
		// reloaded here.
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call< JsonObject > call = apiService.memberMission_check_mission_view_blog(SPUtil.getInstance().getUserNoEnc(getContext()));

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int statusCode, String message, JSONObject response)
			{
			}

			@Override
			public void onFailure(Call< JsonObject > call, Throwable t)
			{
			}

		});
	}

	// callApi_memberMission_check_mission_ad_movie
	public void callApi_memberMission_check_mission_ad_movie()
	{
		// Reports the watched ad movie and then reloads the list, whether the call succeeds or
		// fails.
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call< JsonObject > call = apiService.memberMission_check_mission_ad_movie(SPUtil.getInstance().getUserNoEnc(getContext()));

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int statusCode, String message, JSONObject response)
			{
				// Refresh the mission list shortly after the server records the mission
				new Handler().postDelayed(new Runnable()
				{
					// new Handler() binds to the Looper of the thread running onResponse, so
					// refresh runs on that thread after 400 ms.
					@Override
					public void run()
					{
						refresh();
					}
				}, 400);
			}

			@Override
			public void onFailure(Call< JsonObject > call, Throwable t)
			{
				// Reloads at once on failure, so the list still reflects the server's current
				// state.
				refresh();
			}

		});
	}

	// callApi_memberMission_check_mission_podong
	public void callApi_memberMission_check_mission_podong()
	{
		// Fire-and-forget report of the podong mission; the list picks up the change on the next
		// onResume or refresh.
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call< JsonObject > call = apiService.memberMission_check_mission_podong(SPUtil.getInstance().getUserNoEnc(getContext()));

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int statusCode, String message, JSONObject response)
			{
			}

			@Override
			public void onFailure(Call< JsonObject > call, Throwable t)
			{
			}

		});
	}
}
