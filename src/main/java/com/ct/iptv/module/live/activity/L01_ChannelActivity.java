/*
 * Lets the user reorder, remove and add live columns. onCreate copies both lists out of
 * ChannelCache and shows my columns in a DragGrid and the rest in an OtherGridView. Each grid uses
 * a ChannelGridAdapter over the activity's own list, so taps and drags edit those lists in place.
 * Tapping a column outside edit mode, the title back button and the system back all end in
 * onBackPressed, which compares the edited order with the cached one, saves both lists and returns
 * the extras. DragGrid moves items through the adapter's exchange, which keeps the highlight on
 * the same column.
 */
package com.ct.iptv.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.module.live.cache.ChannelCache;
import com.ct.iptv.module.live.entitys.Channel;
import com.ct.iptv.module.live.owmfile.DragGrid;
import com.ct.iptv.module.live.owmfile.OtherGridView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理: my columns (the live tabs) in a DragGrid, sorted by dragging and removed by a tap in
 * edit mode; the other columns in an OtherGridView, added by a tap. The first two columns (my
 * channels, hot) stay. On leaving, ChannelCache holds both lists and the result gives A06 "flag"
 * (0 = my columns changed, 1 = unchanged), "channels" and "currentItem" (the tab to show).
 */
public class L01_ChannelActivity extends BaseActivity {

    /**
     * Working copies from ChannelCache; the adapters hold these same list objects, so every change
     * made here shows after notifyDataSetChanged.
     */
    private List<Channel> userChannels;
    private List<Channel> otherChannels;
    private ChannelGridAdapter userAdapter;
    private ChannelGridAdapter otherAdapter;
    private DragGrid userGrid;
    private TextView editText;
    /**
     * Whether taps on my columns remove them instead of opening them; toggled by the right title
     * button.
     */
    private boolean editing;
    /** The code of the tab to show on return. */
    private String currentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l01_channel_activity);

        // getChannels and getSysTypes return new lists, so edits here leave the cache untouched
        // until onBackPressed saves them, and the change check there still sees the old order.
        userChannels = ChannelCache.getInstance(activity).getChannels();
        otherChannels = ChannelCache.getInstance(activity).getSysTypes();
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        // An out-of-range index leaves currentCode null; onBackPressed then finds no match and
        // returns tab 0 unless a column is tapped first.
        if (currentItem >= 0 && currentItem < userChannels.size()) {
            currentCode = userChannels.get(currentItem).getTypeCode();
        }

        showTitle(getString(R.string.l01_title), R.color.white);
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showRightTitle(getString(R.string.l01_edit), R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                // userGrid and editText are assigned further down in onCreate, before any click
                // can reach this listener.
                userGrid.setEdit(editing);
                editText.setText(editing ? R.string.l01_done : R.string.l01_edit);
            }
        });
        editText = (TextView) findViewById(R.id.title_right);

        userGrid = (DragGrid) findViewById(R.id.l01_user_grid);
        userAdapter = new ChannelGridAdapter(activity, userChannels, true);
        // Highlights the tab A06 was showing; an out-of-range index matches no cell, so nothing is
        // highlighted.
        userAdapter.setSelectedPosition(currentItem);
        userGrid.setAdapter(userAdapter);
        userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editing) {
                    // 打开该栏目
                    currentCode = userChannels.get(position).getTypeCode();
                    onBackPressed();
                } else if (position > 1) {
                    // The removed column goes to the end of the other list. setSelectedPosition
                    // also refreshes the user grid, and the highlight is dropped because the
                    // positions after the removed cell shift down by one.
                    otherChannels.add(userChannels.remove(position));
                    userAdapter.setSelectedPosition(-1);
                    otherAdapter.notifyDataSetChanged();
                }
            }
        });

        OtherGridView otherGrid = (OtherGridView) findViewById(R.id.l01_other_grid);
        otherAdapter = new ChannelGridAdapter(activity, otherChannels, false);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Added columns go to the end of my columns, in or out of edit mode; both grids
                // refresh because both lists changed.
                userChannels.add(otherChannels.remove(position));
                otherAdapter.notifyDataSetChanged();
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ChannelCache cache = ChannelCache.getInstance(activity);
        // This must run before setChannels replaces the cached list. Codes are compared in order,
        // so a drag alone counts as a change: [a, b, c] against a cached [a, c, b] gives flag 0.
        boolean changed = !codes(userChannels).equals(codes(cache.getChannels()));
        cache.setChannels(userChannels);
        cache.setSysTypes(otherChannels);

        // The tab to show follows its code, not its old index, because drags and removals move it.
        // If that column was removed or never set, indexOf gives -1 and Math.max turns it into 0.
        // Example: currentCode c in [a, b, d, c] gives 3.
        int currentItem = Math.max(0, codes(userChannels).indexOf(currentCode));
        Intent data = new Intent();
        data.putExtra("flag", changed ? 0 : 1);
        // A separate ArrayList goes into the extra, not the working list that the adapter still
        // holds.
        data.putExtra("channels", new ArrayList<Channel>(userChannels));
        data.putExtra("currentItem", currentItem);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Type codes in list order, used both for the change check and to find the current tab's
     * index.
     */
    private static List<String> codes(List<Channel> channels) {
        List<String> codes = new ArrayList<String>();
        for (Channel channel : channels) {
            codes.add(channel.getTypeCode());
        }
        return codes;
    }

    /** The grid adapter of both lists; DragGrid moves its items through exchange while dragging. */
    public static class ChannelGridAdapter extends BaseAdapter {

        private final Context context;
        private final List<Channel> channels;
        /** The first two columns of my columns stay in place. */
        private final boolean fixedHead;
        /**
         * Highlighted cell, or -1 for none.
         */
        private int selectedPosition = -1;
        /** The dragged item's position, hidden until it is dropped. */
        private int holdPosition = -1;
        /**
         * When false, the cell at holdPosition is drawn invisible, leaving a gap where the dragged
         * item will land; it is set through setShowDropItem.
         */
        private boolean showDropItem = true;

        public ChannelGridAdapter(Context context, List<Channel> channels, boolean fixedHead) {
            this.context = context;
            this.channels = channels;
            this.fixedHead = fixedHead;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Channel getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_grid_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text_item);
            text.setText(channels.get(position).getTypeName());
            // In my columns the first two cells are disabled and grey, while every cell of the
            // other list is enabled. The selected colour wins over both, so a fixed tab that is
            // current shows in the selected colour.
            boolean enabled = !fixedHead || position > 1;
            text.setEnabled(enabled);
            text.setSelected(position == selectedPosition);
            text.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.oragne
                    : enabled ? R.color.h333333 : R.color.h999999));
            // Visibility is set on every call because convertView may be a recycled cell that was
            // hidden before.
            convertView.setVisibility(!showDropItem && position == holdPosition ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

        public void setShowDropItem(boolean show) {
            showDropItem = show;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        /** Moves the item at from to to; the items between shift by one. */
        public void exchange(int from, int to) {
            // Removing first and then inserting at to moves one item: from 2 to 4 on [a, b, c, d,
            // e] gives [a, b, d, e, c].
            channels.add(to, channels.remove(from));
            // The highlight follows its column. With selected 3, a move from 1 to 4 shifts that
            // item left, so selected becomes 2; a move from 4 to 1 pushes it to 4.
            if (selectedPosition == from) {
                selectedPosition = to;
            } else if (from < selectedPosition && selectedPosition <= to) {
                selectedPosition--;
            } else if (to <= selectedPosition && selectedPosition < from) {
                selectedPosition++;
            }
            // The moved item stays hidden at its new place while showDropItem is false.
            holdPosition = to;
            notifyDataSetChanged();
        }
    }
}
