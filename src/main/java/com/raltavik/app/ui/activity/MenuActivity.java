/*
 * Hosts the main tab screen: five fragments sit in one container and are switched by a
 * NestRadioGroup whose listener hides the current fragment and shows the selected one, adding it
 * on first use. onCreate binds views, registers on EventBus and runs init. init shows the update,
 * onboarding and do-not-disturb dialogs, starts the heartbeat, builds the fragments, then fetches
 * offline data. That data posts sticky type-1108 events back to onEvent to light tab badges, and
 * init also settles any pending dial charge kept in preferences. Activity results go to the
 * onboarding dialogs and to the last selected fragment, and a double back press ends the process.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.CallBackReqDto;
import com.http.model.request.DeleteFreshnewReqDto;
import com.http.model.request.SetDisurbReqDto;
import com.http.model.response.AllCurrentLbResponseDto;
import com.http.model.response.FlushingoResponseDto;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.service.HeartbeatService;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AddPhotosDialog;
import com.raltavik.app.ui.dialog.AddSkillVideosDialog;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.GetRewardsDialog;
import com.raltavik.app.ui.dialog.UpdateAkpDialog;
import com.raltavik.app.ui.fragment.DiscoverFragment;
import com.raltavik.app.ui.fragment.InvitationFragment;
import com.raltavik.app.ui.fragment.MainFragment;
import com.raltavik.app.ui.fragment.MeFragment;
import com.raltavik.app.ui.fragment.MessageFragment;
import com.raltavik.app.ui.model.CheckDialStatus;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.OrderMessageInfo;
import com.raltavik.app.ui.model.PushNewBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.NestRadioGroup;
import com.raltavik.app.ui.widghts.RedPoint;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MenuActivity extends BaseActivity {
	/**
	 * The EXTRA_VALUE constants are positions in the fragments array built by initFragment: task
	 * 0, message 1, order 2, discovery 3, me 4. Changing one without reordering that array makes
	 * tabs show the wrong fragment.
	 */
	public static final int EXTRA_VALUE_MESSAGE  = 1;
	public static final int EXTRA_VALUE_DISCOVERY  = 3;
	public static final int EXTRA_VALUE_ME  = 4;
	public static final int EXTRA_VALUE_TASK  = 0;
	public static final int EXTRA_VALUE_ORDER  = 2;
	MainFragment mainFragment;
	MessageFragment messageFragment;
	InvitationFragment invitationFragment;
	DiscoverFragment discoverFragment;
	MeFragment meFragment;

	private AddPhotosDialog addPhotosDialog;
	private AddSkillVideosDialog addSkillVideosDialog;

	/**
	 * Holds the five tab fragments, indexed by the EXTRA_VALUE constants.
	 */
	private Fragment[] fragments;
	/**
	 * The position of the fragment that is currently shown; the tab listener compares it with
	 * index before it changes fragments.
	 */
	private int currentTabIndex;
	/**
	 * The last tab chosen by the listener. onActivityResult also uses it to pick which fragment
	 * gets results.
	 */
	private int index;
	/**
	 * Set on every check change; onClick ignores taps that come within 50 ms of it.
	 */
	private long lastTabChangeTime;

	private static GetRewardsDialog getRewardsDialog;

	@Bind(R.id.redpoint_message)
	RedPoint redpointMessage;

	@Bind(R.id.redpoint_task)
	RedPoint redpointTask;

	@Bind(R.id.redpoint_discover)
	RedPoint redpointDiscover;

	@Bind(R.id.redpoint_user)
	RedPoint redpointUser;

	@Bind(R.id.main_radio)
	NestRadioGroup mainRadio;

	/**
	 * Results with this code are forwarded to addPhotosDialog in onActivityResult.
	 */
	public final int REQUEST_CODE_ADD_PHOTOS = 1024;
	public final int REQUEST_CODE_ADD_ID_PHOTO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Binding must come before init, which reads mainRadio and the red points.
		ButterKnife.bind(this);
		// Registration lets onEvent receive EventBusMsgInfo posts, including the sticky ones sent
		// from getOffLineMessage; onDestroy undoes it.
		EventBus.getDefault().register(this);
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Events can come from any thread, so the badge work is moved onto the UI thread. For type
	 * 1108 the code is a radio button id, and that tab's badge is shown only if the tab is not
	 * already checked. Example: code radio_discover while discover is checked leaves
	 * redpointDiscover as it is. The message case refreshes conversations whether or not the badge
	 * is shown.
	 */
	public void onEvent(final EventBusMsgInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					if (info.getType() == 1108) {
						switch (info.getCode()) {
							case R.id.radio_message:
								messageFragment.refreshConversations();
								if(mainRadio.getCheckedRadioButtonId() != R.id.radio_message){
									redpointMessage.setVisibility(View.VISIBLE);
								}
								break;
							case R.id.radio_order:
								if(mainRadio.getCheckedRadioButtonId() != R.id.radio_order){
									redpointTask.setVisibility(View.VISIBLE);
								}
								break;
							case R.id.radio_discover:
								if(mainRadio.getCheckedRadioButtonId() != R.id.radio_discover){
									redpointDiscover.setVisibility(View.VISIBLE);
								}
								break;
							case R.id.radio_me:
								if(mainRadio.getCheckedRadioButtonId() != R.id.radio_me){
									redpointUser.setVisibility(View.VISIBLE);
								}
								break;
						}
					}
				}
			}
		});
    }

	private void init() {
		String isFirst = UserInfo.getInstance().getIsFirst();
		boolean  hasLogIn = UserInfo.getInstance().isHasLogIn();
		// showDialog shows it only when the config's version is newer than this app's.
		new UpdateAkpDialog(this).showDialog();
		// "3" means the photos and skill of the first login are saved. Otherwise the photos dialog
		// opens, and it opens the skill dialog once the album is saved.
		if (hasLogIn && !"3".equals(isFirst)) {
			// The skill dialog is built first because the photos dialog is given it to open next.
			addSkillVideosDialog = new AddSkillVideosDialog(this);
			addPhotosDialog = new AddPhotosDialog(this, addSkillVideosDialog);
			addPhotosDialog.show();
		}
		String  disturb = UserInfo.getInstance().getDisturb();
		// "1" marks do-not-disturb as on. Confirming sends a request carrying "1", and only on
		// success is the local value stored as "0".
		if ("1".equals(disturb)){
			new AlertCommonDialog(this, "您现在为免打扰模式，是否关闭？", "确认", "取消") {
				@Override
				public void onPositiveClick() {
					SetDisurbReqDto setDisurbReqDto=new SetDisurbReqDto();
					setDisurbReqDto.setDisturb("1");
					YunDanUrlService.SERVICE.setDisturb(setDisurbReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>(MenuActivity.this,true) {
						@Override
						public void onSuccess(Object o) throws Exception {
							super.onSuccess(o);
							showToast("已关闭免打扰模式");
							UserInfo.getInstance().setDisturb("0");
						}

						@Override
						public void onFailure(int code, String message) throws Exception {
							super.onFailure(code, message);
							DebugLog.toast("关闭防打扰模式失败："+code+message);
						}
					});
				}

				@Override
				public void onNegativeClick() {

				}
			}.show();
		}
		// The heartbeat service runs only for a logged-in user.
		if (hasLogIn){
			startService(new Intent(this, HeartbeatService.class));
		}
		// initFragment checks the task tab before this listener is attached, so that first check
		// never passes through it and currentTabIndex is set directly.
		initFragment();
		mainRadio.setOnCheckedChangeListener(new NestRadioGroup.OnSelectChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				lastTabChangeTime = System.currentTimeMillis();
				switch (checkedId){
					case R.id.radio_task:
						index = EXTRA_VALUE_TASK;
						break;
					case R.id.radio_message:
						// The badge is cleared on selection even when the login check fails.
						if (redpointMessage.getVisibility() == View.VISIBLE) {
							redpointMessage.setVisibility(View.GONE);
						}
						if (LogInActivity.hasLogIn(MenuActivity.this)){
							index = EXTRA_VALUE_MESSAGE;
							resetFragment();
						} else {
							mainRadio.check(R.id.radio_task);
						}
						break;
					case R.id.radio_order:
						if(redpointTask.getVisibility() == View.VISIBLE){
							redpointTask.setVisibility(View.GONE);
						}
						if (LogInActivity.hasLogIn(MenuActivity.this)){
							index = EXTRA_VALUE_ORDER;
						} else {
							mainRadio.check(R.id.radio_task);
						}
						break;
					case R.id.radio_discover:
						if(redpointDiscover.getVisibility() == View.VISIBLE){
							redpointDiscover.setVisibility(View.GONE);
						}
						if (LogInActivity.hasLogIn(MenuActivity.this)){
							index = EXTRA_VALUE_DISCOVERY;
						} else {
							mainRadio.check(R.id.radio_task);
						}
						break;
					case R.id.radio_me:
						if (redpointUser.getVisibility() == View.VISIBLE) {
							redpointUser.setVisibility(View.GONE);
						}
						if (LogInActivity.hasLogIn(MenuActivity.this)){
							index = EXTRA_VALUE_ME;
						} else {
							mainRadio.check(R.id.radio_task);
						}
						// Each visit to the me tab while logged in refreshes balance, popularity
						// and rate through updateBalancePop.
						if (UserInfo.getInstance().isHasLogIn()) {
							updateBalancePop();
						}
						break;
				}
				// Tabs other than task are added to the container lazily. Example: going from task
				// (0) to discover (3) hides fragments[0], adds discoverFragment if it isn't added,
				// shows it, and currentTabIndex becomes 3.
				if (currentTabIndex != index) {
					FragmentTransaction trx = getSupportFragmentManager()
							.beginTransaction();
					trx.hide(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.fm_container, fragments[index]);
					}
					trx.show(fragments[index]).commit();
				}
				currentTabIndex = index;
			}
		});
		// messageFragment, which onEvent refreshes when a message event arrives, already exists at
		// this point because initFragment ran above.
		getOffLineMessage();

		//先判断是否应答回拨
		checkDialStatus();
	}
	/**
	 * TB_CHECK_DIAL holds a CheckDialStatus as JSON. An entry with hasSend false is still pending
	 * and is sent on every init until a request succeeds, because only the success handlers store
	 * it with hasSend true.
	 */
	private void checkDialStatus() {
		if (UserInfo.getInstance().isHasLogIn()) {
			PreferencesHelper p=new PreferencesHelper(DouQuApplication.getAppInstance(),"TB_DOUQU_CONFIG");
			String status= p.getValue("TB_CHECK_DIAL", "");
			if (!StringUtils.isEmpty(status)) {
				CheckDialStatus st = JsonUtils.fromJSON(CheckDialStatus.class, status);
				if (!st.isHasSend()){
					// An answered call-back is charged through respondBack, the caller's call
					// through callBack.
					if (st.isCallBack()) {
						respondBack(st);
					} else {
						callBack(st);
					}
				}
			}
		}
	}

	/**
	 * Sends the stored cId and cTime. On success the entry is saved as sent and the balance is
	 * updated if a non-empty currentLB comes back. On failure nothing is saved, so the next init
	 * sends it again.
	 */
	private void callBack(final CheckDialStatus status) {
		CallBackReqDto callBackReqDto=new CallBackReqDto();
		callBackReqDto.setcId(status.getcId());
		callBackReqDto.setcTime(status.getcTime());
		YunDanUrlService.SERVICE.callBack(callBackReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(this, false) {
			@Override
			public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
				super.onSuccess(allCurrentLbResponseDto);
				status.setHasSend(true);
				PreferencesHelper p=new PreferencesHelper(DouQuApplication.getAppInstance(),"TB_DOUQU_CONFIG");
				p.setValue("TB_CHECK_DIAL", JsonUtils.toJson(status));
				if (allCurrentLbResponseDto !=null && !StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())){
					UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());
				}
			}
		});
	}
	/**
	 * Does the same work as callBack but through the respondBack endpoint, for a dial status
	 * marked as a call-back.
	 */
	private void respondBack(final CheckDialStatus status) {
		CallBackReqDto callBackReqDto=new CallBackReqDto();
		callBackReqDto.setcId(status.getcId());
		callBackReqDto.setcTime(status.getcTime());
		YunDanUrlService.SERVICE.respondBack(callBackReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(this, false) {
			@Override
			public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
				super.onSuccess(allCurrentLbResponseDto);
				status.setHasSend(true);
				PreferencesHelper p=new PreferencesHelper(DouQuApplication.getAppInstance(),"TB_DOUQU_CONFIG");
				p.setValue("TB_CHECK_DIAL", JsonUtils.toJson(status));
				if (!StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())){
					UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());
				}
			}
		});
	}

	/**
	 * Copies current balance, popularity and money-to-RMB rate from the flush response into
	 * UserInfo, where other screens read them.
	 */
	private void updateBalancePop() {
		BasePostParam basePostParam = new BasePostParam();
		YunDanUrlService.SERVICE.flushInfo(basePostParam)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new ResponseSubscriber<FlushingoResponseDto>(this, false) {
					@Override
					public void onSuccess(FlushingoResponseDto flushingoResponseDto) throws Exception {
						super.onSuccess(flushingoResponseDto);
						UserInfo.getInstance().setCurrentBalanceLB(flushingoResponseDto.getCurrentBalance());
						UserInfo.getInstance().setPopular(flushingoResponseDto.getPopularity());
						UserInfo.getInstance().setMoneyToRmbRate(flushingoResponseDto.getMoneyToRmbRate());
					}

					@Override
					public void onFailure(int code, String message) throws Exception {
						super.onFailure(code, message);
					}
				});
	}

	/**
	 * 登录后获取离线消息、发现动态和未读通话数，并显示对应标签的红点
	 */
	private void getOffLineMessage(){
		if (UserInfo.getInstance().isHasLogIn()){
			BasePostParam basePostParam=new BasePostParam();
			YunDanUrlService.SERVICE.offlineOrderMsg(basePostParam).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>(this,true) {
				@Override
				public void onSuccess(Object o) throws Exception {
					super.onSuccess(o);
					// The response comes as a generic Object, so it is turned back into JSON text
					// with Gson to read its keys.
					JSONObject jsonObject=new JSONObject(new Gson().toJson(o));
					if (jsonObject!=null && jsonObject.has("takeNotesIsReadCount")){
						// A positive unread-call count sets TB_UNREAD_PHONE and lights the me-tab
						// badge through onEvent.
						int num = StringUtils.stringToInt(jsonObject.getString("takeNotesIsReadCount"));
						if (num > 0) {
							PreferencesHelper p=new PreferencesHelper(MenuActivity.this,"TB_DOUQU_CONFIG");
							p.setBooleanValue("TB_UNREAD_PHONE",true);
							EventBusMsgInfo busMsgInfo = new EventBusMsgInfo();
							busMsgInfo.setType(1108);
							busMsgInfo.setCode(R.id.radio_me);
							EventBus.getDefault().postSticky(busMsgInfo);
						}
					}
					if (jsonObject!=null && jsonObject.has("pushFreshNewsModel")){
						// The news item travels to the discover side in the static
						// EventBusMsgInfo.pushNew, not inside the event. It is only sent when it
						// has a non-empty avatar.
						PushNewBean pushNew=JsonUtils.fromJSON(PushNewBean.class,jsonObject.getJSONObject("pushFreshNewsModel").toString());
						if (pushNew!=null && !StringUtils.isEmpty(pushNew.getUserAvatar())){
							EventBusMsgInfo busMsgInfo = new EventBusMsgInfo();
							busMsgInfo.setType(1108);
							busMsgInfo.setCode(R.id.radio_discover);
							EventBusMsgInfo.pushNew = pushNew;
							EventBus.getDefault().postSticky(busMsgInfo);
						}
					}
					if (jsonObject!=null && jsonObject.has("list")){
						List<OrderMessageInfo> infos=JsonUtils.getListFromJSON(OrderMessageInfo.class,jsonObject.getJSONArray("list").toString());
						if (infos!=null && infos.size()!=0){
							PreferencesHelper p=new PreferencesHelper(DouQuApplication.getAppInstance(),"TB_DOUQU_CONFIG");
							// The unread counter grows by the whole list size, even for ids
							// already stored. Example: 2 stored plus 3 received gives 5.
							int messageUnreadNum = p.getIntValue("TB_UNREAD_MESSAGE");
							p.setIntValue("TB_UNREAD_MESSAGE", messageUnreadNum + infos.size());
							try {
								// Each message is tagged with the current account's phone and
								// inserted only if no row has its id yet, so a repeated delivery
								// does not create a duplicate.
								for (OrderMessageInfo info : infos) {
									info.setAccountPhone(UserInfo.getInstance().getPhone());
									OrderMessageInfo orderMessageInfo = (OrderMessageInfo) DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getDao(OrderMessageInfo.class).queryBuilder()
											.where()
											.eq("id", info.getId())
											.queryForFirst();
									if (orderMessageInfo == null) {
										DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao(OrderMessageInfo.class).create(info);
									}
								}
								EventBusMsgInfo busMsgInfo = new EventBusMsgInfo();
								busMsgInfo.setType(1108);
								busMsgInfo.setCode(R.id.radio_message);
								EventBus.getDefault().postSticky(busMsgInfo);
								// The first item's id is reported as the last read message. A
								// SQLException skips this report and the badge, but the counter
								// above is already raised.
								sendReadedMsg(infos.get(0).getId()+"");
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}

				}

				@Override
				public void onFailure(int code, String message) throws Exception {
					super.onFailure(code, message);
					DebugLog.toast(message);
				}
			});
		}
	}

	/**
	 * Reports the given message id to lastReadedMsg; success is only logged and failure is shown
	 * through DebugLog.toast.
	 */
	private void sendReadedMsg(String id) {
		DeleteFreshnewReqDto deleteFreshnewReqDto=new DeleteFreshnewReqDto();
		deleteFreshnewReqDto.setId(id);
		YunDanUrlService.SERVICE.lastReadedMsg(deleteFreshnewReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>(this,false) {
			@Override
			public void onSuccess(Object o) throws Exception {
				super.onSuccess(o);
				DebugLog.d("lastReadedMsg","onSuccess");
			}

			@Override
			public void onFailure(int code, String message) throws Exception {
				super.onFailure(code, message);
				DebugLog.toast(message);
			}
		});
	}

	private void resetFragment() {
	}


	/**
	 * A tap acts only when it lands on the tab that is already checked and more than 50 ms after
	 * the last tab change. A re-tap then posts an OnRefresh for order or discover, and the tap
	 * that just switched tabs is not counted.
	 */
	@OnClick({R.id.radio_discover,R.id.radio_order})
	public void onClick(View view) {
		long ms = System.currentTimeMillis();
		if (view.getId() == mainRadio.getCheckedRadioButtonId() && ms - lastTabChangeTime > 50) {
			switch (view.getId()){
				case R.id.radio_order:
					EventBus.getDefault().post(new MenuActivity.OnRefresh(MenuActivity.OnRefresh.ORDER));
					break;
				case R.id.radio_discover:
					EventBus.getDefault().post(new MenuActivity.OnRefresh(MenuActivity.OnRefresh.DISCOVER));
					break;
			}
		}
	}

	/**
	 * Plain non-sticky event, so only subscribers registered at post time get it. type is ORDER or
	 * DISCOVER.
	 */
	public static class OnRefresh{
		public static final String ORDER = "ORDER";
		public static final String DISCOVER = "DISCOVER";
		public String type;
		public OnRefresh(String type){
			this.type = type;
		}
	}

	private void initFragment(){
		// Clears the list the fragment manager returns before the five fragments are built again.
		if (getSupportFragmentManager().getFragments()!=null && getSupportFragmentManager().getFragments().size()>0){
			getSupportFragmentManager().getFragments().clear();
		}
		mainFragment = new MainFragment();
		messageFragment = new MessageFragment();
		invitationFragment = new InvitationFragment();
		discoverFragment = new DiscoverFragment();
		meFragment = new MeFragment();
		// The array order must match the EXTRA_VALUE constants.
		fragments = new Fragment[] { mainFragment, messageFragment, invitationFragment,discoverFragment,meFragment };
		// Only the task fragment is added here; the others are added by the tab listener the first
		// time they are shown.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fm_container,mainFragment)
				.commit();
		mainRadio.check(R.id.radio_task);
		currentTabIndex = EXTRA_VALUE_TASK;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The onboarding dialogs get no results of their own: the picker's and the recorder's
		// are passed on to them.
		if (requestCode == REQUEST_CODE_ADD_PHOTOS && addPhotosDialog != null) {
			addPhotosDialog.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1110 && addSkillVideosDialog != null) {
			addSkillVideosDialog.onActivityResult(requestCode, resultCode, data);
		}
		switch (index){
			case EXTRA_VALUE_TASK:
				mainFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case EXTRA_VALUE_MESSAGE:
				messageFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case EXTRA_VALUE_ORDER:
				invitationFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case EXTRA_VALUE_DISCOVERY:
				discoverFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case EXTRA_VALUE_ME:
				meFragment.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}

	/*----------------------------以下是处理返回的逻辑-----------------------------*/
	private boolean isExit = false;
	/**
	 * One Timer is shared by every back press. Each first press schedules a new task that clears
	 * isExit after 2000 ms on the timer's thread.
	 */
	private Timer timer = new Timer();
	private TimerTask timeTask = null;

	/**
	 * Back is consumed on key-down. The first press arms isExit for 2000 ms. A second press inside
	 * that window closes all activities, logs out of signaling (which runs on its own thread) and
	 * ends the process 3000 ms later. Other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isExit) {
				ActivityCollector.removeAllActivity();
				AgoraHelper.getInstance().getAgoraAPIOnlySignal().logout();
				// The Handler is made on the thread running dispatchKeyEvent, so the kill runs on
				// that thread's looper. JPush is told about the process ending before killProcess
				// and System.exit.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JPushInterface.onKillProcess(DouQuApplication.getAppInstance());
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, 3000);
			} else {
				// 双击返回键退出
				isExit = true;
				showToast("再按一次退出去约单");

				timeTask = new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				};
				timer.schedule(timeTask, 2000);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
}
