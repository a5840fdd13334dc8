/*
 * The activity shows a left drawer menu next to a content frame, and the frame holds the window of
 * an embedded child activity started through the local activity manager. On creation it reads a
 * "login" extra, may show a version notice from stored preferences, builds the views and starts
 * request type 1 on requestHelper. The drawer list has a user header row and seven menu rows. The
 * header and rows 1 to 6 check whether the stored user type is "1" and send other users to the
 * login screen. requestCallback serves both request types and branches on requestHelper's current
 * type, while Back closes an open drawer or needs a second press within two seconds to exit.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v4.widget.DrawerLayout.SimpleDrawerListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivityGroup;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.entitys.ShareInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O01_PersonalCenterActivity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O06_MyNewsActivity;
import com.ct.iptv.module.own.activity.O07_MyCollectionActivity;
import com.ct.iptv.module.own.activity.O08_MySetupActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O14_AppointmentActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.view.dialog.DialogUtils;
import com.ct.iptv.view.dialog.ShareDialog;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.tencent.stat.StatService;

public class A03_MainActivity1 extends BaseActivityGroup implements OnItemClickListener {

	private DrawerLayout drawerLayout;
	private ListView menuList;
	private MenuAdapter menuAdapter;
	private ViewGroup mainFrame;
	/**
	 * Mirrors whether the drawer is open. Only the drawer listener callbacks set it, and
	 * dispatchKeyEvent reads it to decide whether Back closes the drawer or counts toward exiting.
	 */
	private boolean drawerOpen = false;
	/**
	 * Defaults to an empty string so the equals check in onCreate works when the intent carries no
	 * extras.
	 */
	private String loginFlag = "";
	/**
	 * Time in milliseconds of the last Back press that showed the exit hint. It starts at 0, so
	 * the first press always falls outside the 2000 ms window and only shows the hint.
	 */
	private long lastBackPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a03_main_activity);
		if (getIntent().getExtras() != null) {
			// The default of "" keeps loginFlag non-null when the extras lack a "login" key.
			loginFlag = getIntent().getExtras().getString("login", "");
		}
		// The version notice needs preferences to report the version as checked and a system
		// version object to be present. The dialog shows that object's text, and its button clears
		// the checked flag in preferences.
		if (activity != null && AppPreferences.getInstance(activity) != null) {
			AppPreferences.getInstance(activity).checkUpdate();
			Log.d("onCreate: ", AppPreferences.getInstance(activity).isVersionChecked() + "");

			if (AppPreferences.getInstance(activity).isVersionChecked() && AppPreferences.getInstance(activity).getSystemVersion() != null) {

				DialogUtils.showDialog(activity, new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppPreferences.getInstance(activity).setVersionChecked(false);
						Log.d("onCreate: ", AppPreferences.getInstance(activity).isVersionChecked() + "");
					}
				}, AppPreferences.getInstance(activity).getSystemVersion().getText(), "知道了", false);

			}
		}

		// With login="login", the login screen starts on top at once, but the views below are
		// still built and the start-page request still runs.
		if (loginFlag.equals("login")) {
			startActivity(new Intent(activity, O04_LoginActivity.class));
		}
		// The views are built and tab 0 is loaded before request type 1 starts. The callback later
		// reads that type back from requestHelper to pick the server call.
		initViews();
		requestHelper.start(1, requestCallback);
	}

	private void initViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
		mainFrame = (ViewGroup) findViewById(R.id.main_framelayout);
		drawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
		// Keeps drawerOpen in step with the drawer's open and closed callbacks, which the Back
		// handling depends on.
		drawerLayout.setDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				drawerOpen = false;
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerOpen = true;
			}
		});
		menuList = (ListView) findViewById(R.id.a03_main_item);

		findViewById(R.id.a03_left_setbtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, O08_MySetupActivity.class));
			}
		});

		findViewById(R.id.a03_left_exitbtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit button in the drawer uses the same exit path as a confirmed double Back
				// press.
				AppManager.getInstance().exitApp(activity);
			}
		});
		// The frame is cleared before adding so it only ever holds one child activity's window.
		mainFrame.removeAllViews();
		mainFrame.addView(createTabView(0));
		menuAdapter = new MenuAdapter();
		menuList.setAdapter(menuAdapter);
	}

	/**
	 * Types 3 and 4 rebind the menu so the header re-reads the user info from preferences. Type 32
	 * opens the drawer from the start edge, and all other types are ignored. The null check covers
	 * a message arriving before initViews has created the adapter.
	 */
	@Override
	protected void onMessage(Context context, int type) {
		switch (type) {
		case 3:
		case 4:
			if (menuAdapter != null) {
				menuAdapter.notifyDataSetChanged();
			}
			break;
		case 32:
			drawerLayout.openDrawer(Gravity.START);
			break;

		default:
			break;
		}
	}

	/**
	 * Has a fixed eight rows with no backing data list. Each row is built only from its position,
	 * and getItem returns the position itself.
	 */
	private class MenuAdapter extends BaseAdapter {

		public MenuAdapter() {
		}

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the header layout and the item layout in separate recycle pools.
			// The casts of the view tag in getView depend on this, since a header view is only
			// ever handed back for position 0.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Position 0 is the user header, and positions 1 to 7 are menu rows.
			if (position == 0) {
				HeadViewHolder holder;
				if (view == null) {
					view = LayoutInflater.from(activity).inflate(R.layout.a03_main_left_head, null);
					holder = new HeadViewHolder();
					holder.headImage = (ImageView) view.findViewById(R.id.a03_left_headimg);
					holder.extraIcon = (ImageView) view.findViewById(R.id.img1);
					holder.titleText = (TextView) view.findViewById(R.id.text1);
					holder.vipBadge = (ImageView) view.findViewById(R.id.a03_vip_own);
					view.setTag(holder);
				} else {
					holder = (HeadViewHolder) view.getTag();
				}
				// The header reloads its photo and text from the stored user info on every bind,
				// so notifyDataSetChanged shows login changes.
				ImageLoader.display(AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(), holder.headImage,
						ImageLoader.defaultOptions());
				// User type "1" is treated as logged in and shows the nickname, while other users
				// see a login prompt. Both branches hide extraIcon.
				if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
					holder.extraIcon.setVisibility(View.GONE);
					holder.titleText.setText(AppPreferences.getInstance(activity).getUserInfo().getNickName());
				} else {
					holder.extraIcon.setVisibility(View.GONE);
					holder.titleText.setText("点击登陆");
				}
				// A new listener is set on every bind and reads the user type at click time, so a
				// login that happens after binding is still honoured.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {

							startActivity(new Intent(activity, O01_PersonalCenterActivity.class));
						} else {

							startActivity(new Intent(activity, O04_LoginActivity.class));
						}
					}
				});
			} else {
				ItemViewHolder holder;
				if (view == null) {
					view= LayoutInflater.from(activity).inflate(R.layout.a03_main_left_conent, null);
					holder = new ItemViewHolder();
					holder.icon = (ImageView) view.findViewById(R.id.a03_main_conimg);
					holder.label = (TextView) view.findViewById(R.id.a03_main_context);
					holder.badge = (ImageView) view.findViewById(R.id.liuliang);
					view.setTag(holder);
				} else {
					holder = (ItemViewHolder) view.getTag();
				}
				// Item views are recycled across rows 1 to 7, so each case resets the badge, icon,
				// label and click listener. If a case left any of them out, the row would keep the
				// previous row's value.
				switch (position) {
				case 1:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.liuliang));
					holder.label.setText(getString(R.string.a03_string_06));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// On row 1, a logged-in user with an empty phone number goes to phone
							// binding first. Only a user with a phone reaches the O16 screen.
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
								if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals("")) {
									startActivity(new Intent(activity, O11_BindingPhoneActivity.class));
								} else {
									startActivity(new Intent(activity, O16_LiuliangActivity.class));
								}
							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 2:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.my_message));
					holder.label.setText(getString(R.string.a03_string_08));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {

								startActivity(new Intent(activity, O06_MyNewsActivity.class));
							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 3:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.my_favorites));
					holder.label.setText(getString(R.string.a03_string_09));
					view.setOnClickListener(new OnClickListener() {
						// 收藏
						@Override
						public void onClick(View v) {
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {

								startActivity(new Intent(activity, O07_MyCollectionActivity.class));
							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 4:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.icons_orange_shopping));
					holder.label.setText(getString(R.string.a03_string_10));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 有赞
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {

								Intent intent = new Intent(activity, YZ_WebActivity.class);
								// Builds the shop URL by appending the user code, the fixed
								// apptype "iptv" and the stored union id as query parameters.
								intent.putExtra(
										"url",
										"https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS&userid="
												+ AppPreferences.getInstance(activity).getUserInfo().getUserCode()
												+ "&apptype=" + "iptv" + "&unionId="
												+ AppPreferences.getInstance(activity).getUnionId());

								startActivity(intent);

							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 5:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.linke_tv));
					holder.label.setText(getString(R.string.a03_string_11));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
								// Row 5 starts request type 3 on the shared requestHelper. The
								// shared callback's onSuccess then opens the remote control, phone
								// binding or the code scanner.
								requestHelper.start(3, requestCallback);
							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 6:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.schedule));
					holder.label.setText(getString(R.string.a03_string_12));
					view.setOnClickListener(new OnClickListener() {
						// 预约
						@Override
						public void onClick(View v) {
							if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {

								startActivity(new Intent(activity, O14_AppointmentActivity.class));
							} else {

								startActivity(new Intent(activity, O04_LoginActivity.class));
							}
						}
					});
					break;
				case 7:
					holder.badge.setVisibility(View.GONE);
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.app_share));
					holder.label.setText(getString(R.string.a03_string_13));
					view.setOnClickListener(new OnClickListener() {
						// 分享
						@Override
						public void onClick(View v) {
							// Row 7 has no login check. It uses its own TimeoutRequest and
							// callback, so it does not change the type that requestHelper reports
							// to requestCallback.
							new TimeoutRequest().start(1, new RequestCallback() {

								@Override
								public void onStart() {
								}

								@Override
								public Message doRequest() {
									return new ServerApi().getShareInfo(activity, AppPreferences
											.getInstance(activity).getUserInfo().getUserCode(), "app", "null");
								}

								@Override
								public void onSuccess(Message message) {
									// Both dialog buttons share the same ShareInfo. The first
									// sends the page to a chat session and the second to the
									// timeline, each with the same title, content, URL and
									// thumbnail.
									final ShareInfo info = (ShareInfo) message.obj;
									ShareDialog.show(activity, new OnClickListener() {

										@Override
										public void onClick(View v) {
											new ShareHelper().shareWebpageWithThumbUrlToSession(activity, info.getTitleTemp(), info
													.getContentTemp(), info.getShareUrl(), info.getPhotoPath(),
													0);
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View v) {
											new ShareHelper().shareWebpageWithThumbUrlToTimeline(activity, info.getTitleTemp(), info
													.getContentTemp(), info.getShareUrl(), info.getPhotoPath(),
													0);
										}
									});
								}

								@Override
								public void onFailure(Message message) {
									// Unlike requestCallback, this request tells the user when it
									// fails.
									ToastUtil.show(activity, "获取分享信息失败");
								}
							});

						}
					});
					break;
				default:
					break;
				}
			}

			return view;
		}

		/**
		 * Caches the header's child views, which are looked up once per inflated view and then
		 * read back from the tag.
		 */
		private class HeadViewHolder {
			private ImageView headImage;
			private ImageView vipBadge;
			private ImageView extraIcon;
			private TextView titleText;
		}

		private class ItemViewHolder {
			private ImageView icon;
			private ImageView badge;
			private TextView label;
		}

	}

	/**
	 * Starts the child activity for the given index and returns its window's decor view for
	 * mainFrame. Only cases 0 and 1 build an intent, with case 1 passing type 0 to A08. Every case
	 * sets the frame background to transparent.
	 */
	private View createTabView(int index) {
		Intent intent = null;
		View v = null;
		switch (index) {
		case 0:
			intent = new Intent(activity, A04_MainActivity2.class);
			mainFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		case 1:
			intent = new Intent(activity, A08_FinefoodActivity.class);
			intent.putExtra("type", 0);
			mainFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
			
		case 3:

			mainFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;

		case 4:
			mainFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		}
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The child id is the index as a string, so index 1 gives "1".
			v = getLocalActivityManager().startActivity("" + index, intent).getDecorView();
		} catch (RuntimeException re) {
			// If starting throws a RuntimeException, the child with that id is destroyed and the
			// method calls itself again for the same index.
			getLocalActivityManager().destroyActivity("" + index, true);
			v = createTabView(index);
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions 0 and 1 swap what the frame shows. Any position then closes the drawer.
		switch (position) {
		case 0:
			mainFrame.removeAllViews();
			mainFrame.addView(createTabView(0));
			break;

		case 1:
			mainFrame.removeAllViews();
			mainFrame.addView(createTabView(1));
			break;
		}

		drawerLayout.closeDrawers();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only Back key-down events are consumed here, returning false without calling super, and
		// all other events go to super. Example: the first press at 10000 ms (last 0, gap 10000 >
		// 2000) shows the hint and stores 10000. A second press at 11500 ms (gap 1500) exits.
		// While the drawer is open, a press only closes the drawer.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (drawerOpen) {
				drawerLayout.closeDrawers();
				return false;
			} else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show(activity, R.string.exit_process_message);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().exitApp(activity);
				return false;
			}
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing that onResume begins, and the page name "首页" must match in both
		// calls for the pair to be tracked.
		StatService.trackEndPage(activity, "首页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "首页");
	}

	// Request type 1 loads the start page, request type 3 checks the TV binding
	private RequestCallback requestCallback = new RequestCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public Message doRequest() {
			Message message = null;
			// One callback serves both request types and reads the type at run time, so the type
			// set by the latest start call decides how the result is used. Other types give a
			// null message.
			switch (requestHelper.getRequestType()) {
			case 1:
				message = new ServerApi().getStartPage(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode());
				break;
			case 3:
				message = new ServerApi()
						.checkBind(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode());
				break;
			}
			return message;
		}

		@Override
		public void onSuccess(Message message) {
			switch (requestHelper.getRequestType()) {
			case 1:
				// For type 1, the response object is stored in preferences as its string form.
				AppPreferences.getInstance(activity).setStartPageJson(message.obj.toString());
				break;
			case 3:
				BindInfo info = (BindInfo) message.obj;
				// A null info or an isBind value other than "1" counts as not bound. A bound user
				// goes to the remote control with the mac and topUserId extras.
				if (info != null && info.getIsBind().equals("1")) {
					Intent intent = new Intent(activity, Remote_control_Activity.class);
					intent.putExtra("mac", info.getMac());
					intent.putExtra("topUserId", info.getTopUserId());
					startActivity(intent);
				} else {
					// An unbound user without a phone number must bind one first. A user with a
					// phone number goes to the code scanner to bind.
					if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals("")) {
						startActivity(new Intent(activity, O11_BindingPhoneActivity.class));
					} else {
						Intent intentMi = new Intent(activity, CaptureActivity.class);
						startActivity(intentMi);
					}
				}
				break;
			}

		}

		// Failures of both request types end here with no message to the user.
		@Override
		public void onFailure(Message message) {

		}
	};
}
