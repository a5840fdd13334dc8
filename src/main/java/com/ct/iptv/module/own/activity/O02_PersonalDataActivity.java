/*
 * Shows the signed-in user's stored profile and lets the user edit the avatar, nickname, sex,
 * birthday, address and signature, one field at a time. Each row click opens an input: the shared
 * dialog, a wheel popup, or the camera or gallery followed by a crop screen. Confirming stores the
 * input in a field and calls requestHelper.start with a numeric type. The single requestCallback
 * switches on that type: doRequest reads the stored field and sends it, and onSuccess refreshes
 * the rows from the returned UserInfo. A new avatar takes two requests: type 1 uploads the cropped
 * file, and its success starts type 2 to save the returned URL.
 */
package com.ct.iptv.module.own.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.BitmapSaver;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.ShengFenPO;
import com.ct.iptv.module.own.ShiPO;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.view.dialog.ImagePickDialog;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.iptv.view.wheel.OnWheelChangedListener;
import com.ct.iptv.view.wheel.OnWheelScrollListener;
import com.ct.iptv.view.wheel.WheelView;
import com.ct.iptv.view.wheel.adapter.TextWheelAdapter;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** 个人资料修改界面 */
public class O02_PersonalDataActivity extends BaseActivity implements OnClickListener {
    /**
     * Clickable rows, each registered with this activity as listener; onClick tells them apart by
     * view id.
     */
    private RelativeLayout avatarLayout; // 头像
    private RelativeLayout nameLayout; // 昵称
    private RelativeLayout sexLayout; // 性别
    private RelativeLayout birthdayLayout; // 生日
    private RelativeLayout addressLayout; // 地址
    private RelativeLayout signatureLayout; // 签名
    /**
     * One Dialog is reused for the nickname, sex and signature editors: its window content is
     * replaced on each click, and onSuccess dismisses it after a save.
     */
    private Dialog dialog;
    private Window dialogWindow;

    /**
     * Preview text of whichever wheel popup is open, written by both popups' scroll listeners; no
     * request reads it.
     */
    private String selectedDate; // 日期,地址（不是真正选择的）

    private ImageView avatarView; // 头像
    private TextView nameView; // 昵称
    private TextView sexView; // 性别
    private TextView birthdayView; // 生日
    private TextView addressView; // 地址
    /**
     * Confirmed address built from the wheel_string_04 format; request type 6 splits it at the
     * first '-', so the formatted text must contain a '-' between province and city.
     */
    private String selectedAddress; // 地址
    private TextView signatureView; // 签名

    /**
     * Set by a successful type 1 upload and sent to the profile by the type 2 request that
     * follows.
     */
    private String avatarUrl; // 上传头像成功后返回URL
    private String capturePath; // 拍照图片的路径
    /**
     * Set just before the camera is launched, because the camera result (request code 1) carries
     * no image and the crop step reads this file instead.
     */
    private File captureFile; // 拍照图片的文件
    /**
     * Built from the path the crop screen returns; the type 1 request uploads it under the key
     * "file1".
     */
    private File avatarFile; // 要上传到服务器的头像文件
    private LoadingDialog loadingDialog;

    private EditText editText;

    /**
     * Backing lists for the birthday wheels. The wheel adapters hold these same list objects, so
     * clearing and refilling them changes what the wheels show, and each wheel's getCurrentItem()
     * is an index into its list.
     */
    private List<Integer> years = new ArrayList<Integer>(); // 出生年
    private List<Integer> days = new ArrayList<Integer>(); // 出生日
    private List<Integer> months = new ArrayList<Integer>(); // 出生月

			/**
			 * Backing lists for the address wheels; provinces is filled by loadProvinceData and
			 * must be set before either address list is built.
			 */
			private List<String> cityNames = new ArrayList<String>();
			private List<String> provinceNames = new ArrayList<String>();
			private List<ShengFenPO> provinces; 

    public int editMode = 0; // 点击编辑框模式
    private  Button okButton;
    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    /**
     * Null until a radio button in the sex dialog is checked; request type 4 refuses to send while
     * it is null.
     */
    String gender = null;
    /**
     * An empty string means no date has been confirmed; request type 5 sends only a non-empty
     * value.
     */
    private String birthday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o02_personaldata_activity);
        setBackButton(0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showTitle(getString(R.string.o02_string_01), R.color.white);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared request helper before teardown, because its callback updates this
        // activity's views and dialogs.
        requestHelper.stop();
        super.onDestroy();
    }

    /** 初始化 */
    private void initViews() {
        // Each row takes its first text from the UserInfo cached in AppPreferences. The address is
        // shown as province, two spaces, city; after a save, onSuccess writes province and city
        // with no separator.
        setPadding(findViewById(R.id.ic_title_public));
        dialog = new Dialog(this);
        dialogWindow = dialog.getWindow();
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_replacehead);
        avatarLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_person_img);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_uasename);
        nameLayout.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_username);

        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexLayout.setOnClickListener(this);
        sexView = (TextView) findViewById(R.id.tv_sex);

        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayLayout.setOnClickListener(this);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        addressLayout.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.tv_address);

        signatureLayout = (RelativeLayout) findViewById(R.id.rl_autograph);
        signatureLayout.setOnClickListener(this);
        signatureView = (TextView) findViewById(R.id.tv_autograph);

        ImageLoader.display(AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(), avatarView,
                ImageLoader.avatarOptions());
        nameView.setText(AppPreferences.getInstance(activity).getUserInfo().getNickName());
        sexView.setText(AppPreferences.getInstance(activity).getUserInfo().getSex());
        birthdayView.setText(AppPreferences.getInstance(activity).getUserInfo().getBirthday());
        addressView.setText(AppPreferences.getInstance(activity).getUserInfo().getProvince() + "  "
                + AppPreferences.getInstance(activity).getUserInfo().getCity());
        signatureView.setText(AppPreferences.getInstance(activity).getUserInfo().getTitle());
    }

    /** 裁剪图片 * */
    private void cropPicture(Uri picUid) {
        // Request code 3; onActivityResult reads the cropped image path from the result's "data"
        // extra.
        Intent intent = new Intent(activity, O03_CutPictureActivity.class);
        intent.setData(picUid);
        startActivityForResult(intent, 3);
    }

    /** 更新天数 */
    private void updateDays(WheelView year, WheelView month, WheelView day, List<Integer> days) {
        // Sizes the day wheel from the selected year and month. Months hold 1 to 12, hence the
        // minus one for Calendar's zero-based MONTH. The list is refilled in place so the field
        // keeps the same object.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, years.get(year.getCurrentItem()));
        calendar.set(Calendar.MONTH, months.get(month.getCurrentItem()) - 1);
        int maxNum = calendar.getActualMaximum(Calendar.DATE);
        if (days == null) {
            days = new ArrayList<Integer>();
        } else {
            days.clear();
        }
        for (int i = 1; i <= maxNum; i++) {
            days.add(i);
        }
        IntegerWheelAdapter integerWheelAdapter = new IntegerWheelAdapter(activity, days);
        day.setViewAdapter(integerWheelAdapter);

        // Keeps the chosen day where it still exists. Example: day index 30 (day 31) with a new
        // maximum of 30 gives min(30, 31) = 30, so the wheel moves to index 29.
        int curDay = Math.min(maxNum, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /** 更新月份 */
    private void updateMonths(WheelView year, WheelView month, List<Integer> months) {
        // Refills the month list with 1 to 12 and puts the month wheel back on January whenever
        // the year changes. The caller then rebuilds the day wheel.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = year.getCurrentItem() == 0 ? c.get(Calendar.MONTH) + 1 : 12;

        if (months == null) {
            months = new ArrayList<Integer>();
        } else {
            months.clear();
        }
        for (int i = 1; i < 13; i++) {
            months.add(i);
        }
        IntegerWheelAdapter integerWheelAdapter = new IntegerWheelAdapter(activity, months);
        month.setViewAdapter(integerWheelAdapter);
        month.setCurrentItem(0);
    }

    /** 显示出生日期选择栏 */
    @SuppressLint("InflateParams")
    private PopupWindow showBirthdayPopup() {
        // Builds the three-wheel birthday picker in a full-screen popup. Confirm sends request
        // type 5; cancel clears birthday and sends nothing.
        View parent = activity.getLayoutInflater().inflate(R.layout.date_layout, null);

        final String[] weeks;
        // Weekday names, indexed by Calendar.DAY_OF_WEEK minus one, so DAY_OF_WEEK 1 (Sunday)
        // reads entry 0.
        weeks = activity.getResources().getStringArray(R.array.week);

        final PopupWindow popWin = new PopupWindow(parent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        final Calendar calendar = Calendar.getInstance();

        final TextView dateText = (TextView) parent.findViewById(R.id.date_wheel_class);
        final WheelView month = (WheelView) parent.findViewById(R.id.month);
        final WheelView year = (WheelView) parent.findViewById(R.id.year);
        final WheelView day = (WheelView) parent.findViewById(R.id.day);

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Months must be reset before days are recomputed, because updateDays reads the
                // month wheel's position.
                updateMonths(year, month, months);
                updateDays(year, month, day, days);
            }
        };
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, days);
            }
        };
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When any of the three wheels stops, the header preview and birthday are rebuilt
                // from the current positions of all three wheels.
                int curYear = years.get(year.getCurrentItem());
                int curMonth = months.get(month.getCurrentItem());
                int curDay = days.get(day.getCurrentItem());
                // Example: wheels at year Y, month 5, day 12 set the calendar to month index 4,
                // and its weekday selects the name in weeks.
                calendar.set(curYear, curMonth - 1, curDay);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                selectedDate = String.format(activity.getResources().getString(R.string.wheel_string_02), curYear,
                        curMonth, curDay, weeks[dayOfWeek - 1]);
                birthday = String.format(activity.getResources().getString(R.string.wheel_string_03), curYear,
                        curMonth, curDay);
                dateText.setText(selectedDate);
            }
        };
        year.setWheelBackground(R.drawable.wheel_bg_holo);
        year.setWheelForeground(R.drawable.box_left);
        year.setShadowColors(0x80FFFFFF, 0x99FFFFFF, 0x40FFFFFF);
        month.setWheelBackground(R.drawable.wheel_bg_holo);
        month.setWheelForeground(R.drawable.box_middle);
        month.setShadowColors(0x80FFFFFF, 0x99FFFFFF, 0x40FFFFFF);
        day.setWheelBackground(R.drawable.wheel_bg_holo);
        day.setWheelForeground(R.drawable.box_right);
        day.setShadowColors(0x80FFFFFF, 0x99FFFFFF, 0x40FFFFFF);
        int currentYear = calendar.get(Calendar.YEAR);

        // Sixty years, newest first: if the current year is Y, the list is Y, Y-1, … Y-59, so
        // index 0 is the current year.
        years.clear();
        for (int i = 0; i < 60; i++) {
            years.add(currentYear - i);
        }
        IntegerWheelAdapter integerWheelAdapter = new IntegerWheelAdapter(activity, years);
        year.setViewAdapter(integerWheelAdapter);
        // 设置当前年份
        int yearPos = currentYear ;
        // yearPos equals the current year, so indexOf returns 0 and the year wheel starts at the
        // top.
        year.setCurrentItem(years.indexOf(yearPos));
        year.addChangingListener(yearListener);
        year.addScrollingListener(scrollListener);

        updateMonths(year, month, months);
        month.addScrollingListener(scrollListener);

        updateDays(year, month, day, days);
        day.addScrollingListener(scrollListener);

        month.addChangingListener(monthListener);

        // The header starts with today's date and weekday until a wheel finishes scrolling.
        calendar.set(yearPos, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dateText.setText(String.format(activity.getResources().getString(R.string.wheel_string_02), yearPos,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), weeks[dayOfWeek - 1]));

        View cancelBtn = parent.findViewById(R.id.date_wheel_cance);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                birthday = "";
                popWin.dismiss();
            }
        });

        View submitBtn = parent.findViewById(R.id.date_wheel_confirm);
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recomputes the date from the wheel positions at the moment of confirmation, not
                // from the last scroll preview, then starts request type 5, which sends birthday.
                int curYear = years.get(year.getCurrentItem());
                int curMonth = months.get(month.getCurrentItem());
                int curDay = days.get(day.getCurrentItem());
                birthday = String.format(activity.getResources().getString(R.string.wheel_string_03), curYear,
                        curMonth, curDay);
                requestHelper.start(5, requestCallback);
                popWin.dismiss();

            }
        });

        // Shown at the bottom of the screen, focusable and dismissable by an outside touch.
        popWin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_wheel_bg));
        popWin.showAtLocation(birthdayLayout, Gravity.BOTTOM, 0, 0);
        popWin.setAnimationStyle(R.style.popwin_anim_style);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        popWin.update();
        return popWin;
    }

    /** 更新城市 */
    private void updateCities(WheelView province, WheelView city, List<String> cityNames) {
        // Rebuilds the city list from the ShiPO entries of the province under the province wheel
        // and moves the city wheel to its first entry. This throws if provinces has not been
        // loaded.
        int pCurrent = province.getCurrentItem();
        if (cityNames == null) {
            cityNames = new ArrayList<String>();
        } else {
            cityNames.clear();
        }
        List<ShiPO> cities = provinces.get(pCurrent).getCities();
        for (int i = 0; i < cities.size(); i++) {
            cityNames.add(cities.get(i).getName());
        }
        StringWheelAdapter mAdapter = new StringWheelAdapter(activity, cityNames);
        city.setViewAdapter(mAdapter);
        city.setCurrentItem(0);
    }

    /** 地址选择弹框 */
    private PopupWindow showAddressPopup() {
        // Builds the province/city picker. Confirm stores the formatted address, starts request
        // type 6 and shows the text on the row before the server replies.
        View parent = activity.getLayoutInflater().inflate(R.layout.address_layout, null);
        
        final PopupWindow popWin = new PopupWindow(parent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        final TextView addressText = (TextView) parent.findViewById(R.id.address_wheel_class);
        final WheelView province = (WheelView) parent.findViewById(R.id.province);
        final WheelView city = (WheelView) parent.findViewById(R.id.city);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province makes the old city list invalid, so the city wheel is rebuilt on
                // every province change.
                updateCities(province, city, cityNames);
            }
        };
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads both wheels after either one stops scrolling; cityNames always matches the
                // current province because the change listener rebuilt it.
                String provinceName = provinceNames.get(province.getCurrentItem());
                String cityName = cityNames.get(city.getCurrentItem());
                selectedDate = String.format(activity.getResources().getString(R.string.wheel_string_04), provinceName,
                        cityName);
                addressText.setText(selectedDate);
            }
        };
        province.setWheelBackground(R.drawable.wheel_bg_holo);
        province.setWheelForeground(R.drawable.box_left);
        province.setShadowColors(0x80FFFFFF, 0x99FFFFFF, 0x40FFFFFF);
        city.setWheelBackground(R.drawable.wheel_bg_holo);
        city.setWheelForeground(R.drawable.box_middle);
        city.setShadowColors(0x80FFFFFF, 0x99FFFFFF, 0x40FFFFFF);
        // 每次打开弹框都重新填充省份列表
        provinceNames.clear();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getName());
        }
        StringWheelAdapter mAdapter = new StringWheelAdapter(activity, provinceNames);
        province.setViewAdapter(mAdapter);
        province.setCurrentItem(0);

        province.addChangingListener(listener);
        province.addScrollingListener(scrollListener);
        // Fills the city wheel for the first province before the city scroll listener is attached.
        updateCities(province, city, cityNames);
        city.addScrollingListener(scrollListener);
        addressText.setText(String.format(activity.getResources().getString(R.string.wheel_string_04), "湖南省", "长沙市"));

        View cancelBtn = parent.findViewById(R.id.address_wheel_cance);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the address; no request is started.
                selectedAddress = "";
                popWin.dismiss();
            }
        });
        View submitBtn = parent.findViewById(R.id.address_wheel_confirm);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String provinceName = provinceNames.get(province.getCurrentItem());
                String cityName = cityNames.get(city.getCurrentItem());
                selectedAddress = String.format(activity.getResources().getString(R.string.wheel_string_04),
                        provinceName, cityName);
                // The row text is set at once here; onSuccess later overwrites it with the
                // server's province and city.
                requestHelper.start(6, requestCallback);
                addressView.setText(selectedAddress);
                popWin.dismiss();
            }
        });
        popWin.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_wheel_bg));
        popWin.showAtLocation(birthdayLayout, Gravity.BOTTOM, 0, 0);
        popWin.setAnimationStyle(R.style.popwin_anim_style);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        popWin.update();
        return popWin;
    }

    /** 加载地址 */
    private void loadProvinceData() {
        try {
            // The asset is parsed again on every click of the address row. If it cannot be opened,
            // the exception is printed and the popup is not shown.
            AssetManager asset = getAssets();
            provinces = parseProvinces(asset.open("shengfen.xml"));
            showAddressPopup();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 实现province省级条目返回以及city市级条目返回 */
    public List<ShengFenPO> parseProvinces(InputStream inputStream) {
        // Pull-parses the province/city XML. A "province" start tag starts a new ShengFenPO, each
        // "city" tag adds a ShiPO to it, and the province is added to the list at its end tag.
        // Example: <province name="A"><city name="B"/></province> gives one province A with one
        // city B.
        List<ShengFenPO> provinces = new ArrayList<ShengFenPO>();
        ShengFenPO curProvince = null;
        // 获取 XmlPullParser 实例
        try {
            XmlPullParser parser = Xml.newPullParser();
            // 获取输入流 xml 文件
            parser.setInput(inputStream, "UTF-8");
            // 返回当前事件初始化的类型
            int eventType = parser.getEventType();
            // 如果事件不是文档结束,就做相应的处理
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                // 文档开始
                case XmlPullParser.START_DOCUMENT:
                    break;
                // 开始标签
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("province")) {
                        // 取得province的name属性值
                        curProvince = new ShengFenPO();
                        curProvince.setName(parser.getAttributeValue(null, "name"));

                    } else if (parser.getName().equals("city")) {
                        String cityName = parser.getAttributeValue(null, "name");
                        ShiPO curCity = new ShiPO(cityName);
                        // A city tag before any province leaves curProvince null; the exception is
                        // caught below, parsing stops, and the provinces read so far are returned.
                        curProvince.getCities().add(curCity);
                    }
                    break;
                // 结束标签
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("province")) {
                        provinces.add(curProvince);
                    }
                    break;
                default:
                    break;
                }
                // 如果xml文档没读取完继续向下执行
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /** 处理拍照、选图和裁剪的返回结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code: 1 is the camera, 2 the gallery, 3 the crop screen. A
        // cancelled result at any stage ends the flow.
        if (resultCode == Activity.RESULT_CANCELED) { // 取消
            return;
        }
        if (requestCode == 1) {
            // The camera wrote to captureFile through EXTRA_OUTPUT, so this step does not need
            // data.
            cropPicture(Uri.fromFile(captureFile)); // 来自拍照
        }
        if (data != null) {
            switch (requestCode) {
            case 2:
                cropPicture(data.getData()); // 来自图片
                break;
            case 3:
                if (data.getExtras() != null) {
                    String path = data.getExtras().getString("data");
                    // Turns the crop screen's returned path into the upload file, then starts
                    // request type 1.
                    avatarFile = BitmapSaver.getFile(BitmapSaver.getDirectory(path), path);
                    requestHelper.start(1, requestCallback);
                }
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 数字轮子的适配器类. */
    private class IntegerWheelAdapter extends TextWheelAdapter {
        /**
         * Shares the list it was given, so getItemsCount and getItemText follow any later clear
         * and refill of that list.
         */
        final List<Integer> items;

        /** 数字轮子适配器构造方法. */
        protected IntegerWheelAdapter(Context context, List<Integer> items) {
            // Every row uses the city_textview layout, with the text written into its city_name
            // view.
            super(context, R.layout.city_textview, 0);
            this.items = items;
            setItemTextResource(R.id.city_name);
        }

        /** 根据索引返回条目视图. */
        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        /** 返回的字项目的数量. */
        @Override
        public int getItemsCount() {
            return items.size();
        }

        /** 返回的字符项. */
        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index) + "";
        }
    }

    /** 字符串轮子的适配器类. */
    private class StringWheelAdapter extends TextWheelAdapter {
        // Items
        final List<String> items;

        /** 字符串轮子适配器构造方法.
         * 
         * @param context the current context
         * @param items 字符数组内容 */
        protected StringWheelAdapter(Context context, List<String> items) {
            // Same row layout as the integer adapter; the list is shared, not copied.
            super(context, R.layout.city_textview, 0);
            this.items = items;
            setItemTextResource(R.id.city_name);
        }

        /** 根据索引返回条目视图. */
        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        /** 返回的字项目的数量. */
        @Override
        public int getItemsCount() {
            return items.size();
        }

        /** 返回的字符项. */
        @Override
        protected CharSequence getItemText(int index) {
            return "" + items.get(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Row dispatch. The nickname, sex and signature branches reuse the shared dialog and each
        // sets a fresh OK listener, because the content view is replaced on every open.
        switch (v.getId()) {
        case R.id.rl_replacehead: // 更换头像
            ImagePickDialog.show(activity, new OnClickListener() { // 来自拍照
                        @Override
                        public void onClick(View v) {
                            // File name from the current time plus ".jpg" under the network cache
                            // path; the camera is told to write there, and the result comes back
                            // as request code 1.
                            String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                                    + ".jpg";
                            capturePath = NetworkUtils.getCacheFilePath() + File.separator + fileName;
                            captureFile = new File(capturePath);

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                            startActivityForResult(intent, 1);
                        }
                    }, new OnClickListener() { // 来自图片
                        @Override
                        public void onClick(View v) {
                            // Gallery pick of any image type; the chosen URI comes back as request
                            // code 2 and goes to the crop screen.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 设置数据的类型
                            startActivityForResult(intent, 2);
                        }
                    });
            break;

        case R.id.rl_uasename: // 修改昵称
            // The edit text is cleared on each open; request type 3 reads it in doRequest.
            editMode = 2;
            dialogWindow.setContentView(R.layout.personaldata_window);
            dialogWindow.setBackgroundDrawableResource(R.color.tongmin);
            dialog.show();

            editText = (EditText) dialogWindow.findViewById(R.id.et_edittext);
            editText.setText("");
            editText.setHint("请输入昵称");

            okButton =(Button) dialogWindow.findViewById(R.id.bt_ok);
            okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    System.out.println("修改昵称");
					 requestHelper.start(3, requestCallback);
				}
			});
            break;

        case R.id.rl_sex: // 修改性别
            dialogWindow.setContentView(R.layout.personaldata_window2);
            dialogWindow.setBackgroundDrawableResource(R.color.tongmin);
            dialog.show();

            sexGroup = (RadioGroup) dialogWindow.findViewById(R.id.sex);
            maleButton = (RadioButton) dialogWindow.findViewById(R.id.male);
            femaleButton = (RadioButton) dialogWindow.findViewById(R.id.female);
            // Only records the choice; nothing is sent until OK starts request type 4.
            sexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,int checkedId) {
								if (maleButton.getId() == checkedId) {
									gender = "男";
								} else if (femaleButton.getId() ==checkedId) {
									gender = "女";
								}
							}
            });

            okButton =(Button) dialogWindow.findViewById(R.id.bt_ok);
            okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    System.out.println("修改性别");
                    requestHelper.start(4, requestCallback);
				}
			});
            
            break;

        case R.id.rl_birthday: // 修改出生日期
            showBirthdayPopup();
            break;

        case R.id.rl_address: // 修改地址
            // Parses the province asset and then opens the address popup.
            loadProvinceData();
            break;

        case R.id.rl_autograph: // 修改签名
            dialogWindow.setContentView(R.layout.personaldata_window);
            dialogWindow.setBackgroundDrawableResource(R.color.tongmin);
            dialog.show();
            // Same dialog layout as the nickname editor; request type 7 reads this edit text as
            // the signature.
            editText = (EditText) dialogWindow.findViewById(R.id.et_edittext);
            editText.setText("");
            editText.setHint("请输入签名");
            
            okButton =(Button) dialogWindow.findViewById(R.id.bt_ok);
            okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    System.out.println("修改签名");
                    requestHelper.start(7, requestCallback);
				}
			});
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面访问统计
        StatService.trackBeginPage(activity, "个人资料修改页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面访问统计
        StatService.trackEndPage(activity, "个人资料修改页");
    }

    /** 资料修改请求回调. */
    private RequestCallback requestCallback = new RequestCallback() {

        /** 请求开始. */
        @Override
        public void onStart() {
            // Only the avatar upload shows a loading dialog; onFinish dismisses it for the same
            // type.
            switch (requestHelper.getRequestType()) {
            case 1:
                loadingDialog = new LoadingDialog(activity, getString(R.string.recompose), false);
                break;
            default:
                break;
            }
        }

        /** 执行请求 */
        @Override
        public Message doRequest() {
            // Returns null without calling the server when validation fails. Each saveVideo call
            // passes the user code and eight string slots, with only the edited one filled: 1
            // avatar URL, 2 nickname, 3 signature, 4 gender, 5 province, 6 city, 7 birthday.
            Message msg = null;
            switch (requestHelper.getRequestType()) {
            case 1: // 更换头像
                Map<String, Object> filePathMap = new HashMap<String, Object>();
                filePathMap.put("file1", avatarFile);
                msg = new ServerApi().uploadAvatar(activity, AppPreferences.getInstance(activity).getUserInfo()
                        .getUserCode(), filePathMap);
                break;

            case 2: // 保存头像地址
                msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                        .getUserCode(), avatarUrl, "", "", "", "", "", "", "");
                break;

            case 3: // 修改昵称
                String strNickName = editText.getText().toString();
                if (strNickName == null || strNickName.equals("")) {
                    Toast.makeText(O02_PersonalDataActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                            .getUserCode(), "", strNickName, "", "", "", "", "", "");
                }
                break;

            case 4: // 修改性别
                if (gender == null) {
                    Toast.makeText(O02_PersonalDataActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                } else {
                    msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                            .getUserCode(), "", "", "", gender, "", "", "", "");
                }
                
                break;

            case 5: // 修改出生日期 
                if (!birthday.equals("")) {
                    msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                            .getUserCode(), "", "", "", "", "", "", birthday, "");
                }
                break;

            case 6: // 修改地址
                if (!selectedAddress.equals("")) {
                    String strCity = (String) selectedAddress.subSequence(selectedAddress.indexOf("-") + 1,
                            selectedAddress.length()); // 取省-之后的字符串
                    // Splits at the first '-': for "P-C", strProvince is "P" and strCity is "C".
                    String strProvince = (String) selectedAddress.subSequence(0, selectedAddress.indexOf("-")); // 取省-之前的字符串
                    msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                            .getUserCode(), "", "", "", "", strProvince, strCity, "", "");
                }
                break;

            case 7: // 修改签名
                String strSign = editText.getText().toString();
                if (strSign == null || strSign.equals("")) {
                    Toast.makeText(O02_PersonalDataActivity.this, "请输入签名", Toast.LENGTH_SHORT).show();
                } else {
                    msg = new ServerApi().saveVideo(activity, AppPreferences.getInstance(activity).getUserInfo()
                            .getUserCode(), "", "", strSign, "", "", "", "", "");
                }
                break;
            default:
                break;
            }
            return msg;
        }

        /** 请求成功 */
        @Override
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
            case 1: // 头像接口
                // A successful upload returns the image URL in msg.obj; it is shown at once and
                // chained into request type 2 to save it to the profile.
                avatarUrl = msg.obj.toString();
                ImageLoader.display(avatarUrl, avatarView, ImageLoader.avatarOptions());
                requestHelper.start(2, requestCallback);
                break;
            default:
                // Every save request, including type 2, lands here: msg.obj is cast to UserInfo
                // and all rows are refreshed from it.
                UserInfo info = (UserInfo) msg.obj;
                nameView.setText(info.getNickName());
                sexView.setText(info.getSex());
                birthdayView.setText(info.getBirthday());
                addressView.setText(info.getProvince() + info.getCity());
                signatureView.setText(info.getTitle());
                SocialShareHelper.getInstance().sendMessageBroadcast(activity, 3);
                Toast.makeText(O02_PersonalDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // Closes the shared editor dialog after any save, including saves started from the
                // wheel popups.
                dialog.dismiss();
                break;
            }
        }

        /** 请求失败 */
        @Override
        public void onFailure(Message msg) {
        }

        /** 请求结束 */
        @Override
        public void onFinish() {
            switch (requestHelper.getRequestType()) {
            case 1:
                // Pairs with onStart, which creates loadingDialog only for type 1.
                loadingDialog.dismiss();
                break;
            default:
                break;
            }
        }
    };
}
