/*
 * Shows a full-screen picker between a high-definition and a standard-definition option and
 * forwards the chosen click to the matching listener supplied by the caller. The constructor sets
 * which option is highlighted from type and currentStream. onClick dispatches by view id and then
 * dismisses.
 */
package com.ct.iptv.module.video1.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct.itv.R;

public class StreamSwitchPopup extends PopupWindow implements View.OnClickListener{

    private View contentView;
    private Context context;
    private View.OnClickListener hdListener;
    private View.OnClickListener sdListener;

    public StreamSwitchPopup(Context context, int currentStream, View.OnClickListener hdListener, View.OnClickListener sdListener,String type) {
        this.context = context;
        this.hdListener = hdListener;
        this.sdListener = sdListener;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.video_stream_switch,null);

        TextView highstream = contentView.findViewById(R.id.tvGaoQing);
        TextView lowstream =  contentView.findViewById(R.id.tvBiaoQing);

        // type must be non-null; for "vod" the high option is hidden and gets no click listener,
        // so hdListener is never called in that mode.
        if (type.equals("vod")){
            highstream.setVisibility(View.GONE);
            lowstream.setBackgroundResource(R.drawable.video_stream_background);
        }else {
            // 初始化流布局显示（直播的清晰度3为高清，其余为标清）
            if (currentStream == 3){
                highstream.setBackgroundResource(R.drawable.video_stream_background);
                // Clearing the other background keeps exactly one option highlighted; for example,
                // currentStream 2 highlights the standard option only.
                lowstream.setBackground(null);
            }else {
                lowstream.setBackgroundResource(R.drawable.video_stream_background);
                highstream.setBackground(null);
            }


            highstream.setOnClickListener(this);
        }

        lowstream.setOnClickListener(this);

        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // 点击周边区域关闭Popup
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The listener for each option shown must be non-null, because it is called directly.
        switch (view.getId()){
            // 高清
            case R.id.tvGaoQing:
                hdListener.onClick(view);
                break;
            case R.id.tvBiaoQing:
                sdListener.onClick(view);
                break;
        }
        // Dismisses after either choice; clicks on the two options are consumed by this listener
        // and do not reach the background's dismiss listener.
        dismiss();
    }
}
