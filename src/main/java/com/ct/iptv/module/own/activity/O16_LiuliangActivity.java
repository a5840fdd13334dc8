/*
 * Shows two product cards from the server and lets the user order one. On creation a type 2
 * request fetches the product list. Its success fills cards and builds the views, wiring each
 * order button to a type 1 request for that card's product code. The server's message for an order
 * is shown as a toast on both success and failure. In MultiCardMenu the titles switch as a card is
 * shown, and hiding one card shows the other.
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.entitys.ProductPrompt;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.view.cardmenuview.MultiCardMenu;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class O16_LiuliangActivity extends BaseActivity {
	private MultiCardMenu cardMenu;
	private TextView titleText, title2Text, title3Text, text1, text2, text3,text4;
	/**
	 * Product code read by the type 1 request; it is set just before start.
	 */
	private String selectedId;
	/**
	 * Holds the "type" extra, where "start" makes back navigation open A03_MainActivity1 first.
	 */
	private String type = "";
	/**
	 * Product entries from the type 2 request. updateViews reads indexes 0 and 1, so the list
	 * needs at least two entries.
	 */
	private List<ProductPrompt> cards;

	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public Message doRequest() {
			Message msg = null;
			switch (requestHelper.getRequestType()) {
			case 1: //确定
				msg = new ServerApi().orderProduct(activity,AppPreferences.getInstance(activity).getUserInfo().getUserCode(), selectedId);
				break;
			case 2://初始化获取所有信息
				msg = new ServerApi().getFlowInfo(activity,AppPreferences.getInstance(activity).getUserInfo().getUserCode());
				break;
			default:
				break;
			}
			return msg;
		}

		@Override
		public void onSuccess(Message msg) {
			switch (requestHelper.getRequestType()) {
			case 1:
				// The result object is shown as text through toString, on both success and
				// failure.
				ToastUtil.show(activity, msg.obj.toString());
				break;
			case 2:
				cards.clear();
				cards.addAll((List<ProductPrompt>) msg.obj);
				updateViews();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Message msg) {
			switch (requestHelper.getRequestType()) {
			case 1:
				ToastUtil.show(activity, msg.obj.toString());
				break;
			case 2:
				// A failed fetch leaves cards empty and updateViews never runs, so the order
				// buttons get no listeners.
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views are looked up and bound here, once the product list has arrived, rather than in
	 * onCreate.
	 */
	private void updateViews() {
		titleText = (TextView) findViewById(R.id.title);
		title2Text = (TextView) findViewById(R.id.title2);
		title3Text = (TextView) findViewById(R.id.title3);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		cardMenu = (MultiCardMenu) findViewById(R.id.multi_card_menu);
		cardMenu.setOnDisplayOrHideListener(new MultiCardMenu.OnDisplayOrHideListener() {
			@Override
			public void onDisplay(int pos) {
				// Showing card 0 reveals title3, which holds card 0's name, and hides title2. Any
				// other index does the reverse.
				if (pos == 0) {
					title2Text.setVisibility(View.GONE);
					title3Text.setVisibility(View.VISIBLE);
				} else {
					title2Text.setVisibility(View.VISIBLE);
					title3Text.setVisibility(View.GONE);
				}
			}

			@Override
			public void onHide(int pos) {
				// Calls cardMenu.show with the other of the two indexes: 0 gives 1, and any other
				// gives 0.
				if (pos == 0) {
					cardMenu.show(1);
				} else {
					cardMenu.show(0);
				}
			}

			@Override
			public void onTouchCard(int pos) {}
		});
		TextView button = (TextView) findViewById(R.id.o16_agree_btn);
		// Index 1 backs button, title2, text1 and text3. A confirm flag of "1" gives the coloured
		// background and lets a tap order it. Any other flag gives the grey background, and taps
		// do nothing.
		if (cards.get(1).getConfirmFlag().equals("1")) {
			button.setBackground(getResources().getDrawable(R.drawable.radio_00bcd4_00bcd4_4));
		} else {
			button.setBackground(getResources().getDrawable(R.drawable.radio_eeeeee_eeeeee_4));
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cards.get(1).getConfirmFlag().equals("1")) {
					selectedId = cards.get(1).getProductCode();
					requestHelper.start(1, requestCallback);
				}
			}
		});
		TextView button1 = (TextView) findViewById(R.id.o16_agree_btn1);
		// Index 0 backs button1, title3, text2 and text4, with the same flag rule.
		if (cards.get(0).getConfirmFlag().equals("1")) {
			button1.setBackground(getResources().getDrawable(R.drawable.radio_ff5722_ff5722_4));
		} else {
			button1.setBackground(getResources().getDrawable(R.drawable.radio_eeeeee_eeeeee_4));
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cards.get(0).getConfirmFlag().equals("1")) {
					selectedId = cards.get(0).getProductCode();
					requestHelper.start(1, requestCallback);
				}
			}
		});
		titleText.setText("会员流量专享");
		title3Text.setText(cards.get(0).getName());
		title2Text.setText(cards.get(1).getName());
		text2.setText(cards.get(0).getTitle());
		text1.setText(cards.get(1).getTitle());
		text4.setText(cards.get(0).getText());
		text3.setText(cards.get(1).getText());
	}

	@Override
	public void onBackPressed() {
		if (type.equals("start")) {
			startActivity(new Intent(activity, A03_MainActivity1.class));
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o16_liuliangactivity);
		setPadding(findViewById(R.id.ic_title_public));
		// Extras may be absent here, and type then stays "".
		if(getIntent().getExtras()!=null){
			type = getIntent().getExtras().getString("type", "");
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// cards is created before the fetch starts, so onSuccess has a list to clear and fill.
		cards = new ArrayList<ProductPrompt>();
		requestHelper.start(2, requestCallback);
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page-view tracking started in onResume.
		StatService.trackEndPage(activity, "流量订购页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "流量订购页");
	}
}
