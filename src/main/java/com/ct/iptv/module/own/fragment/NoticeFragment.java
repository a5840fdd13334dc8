/*
 * Shows system notices for the signed-in user as a paged, pull-to-refresh list of title, content
 * and date. onCreateView inflates the layout and sets needsLoad. loadData builds the list once the
 * fragment is visible. requestHelper runs type 1 (refresh) or type 2 (load-more) requests.
 * doRequest asks getMessages for the "sys" kind, and onSuccess replaces or appends rows, advancing
 * pageIndex only after a full page. Rows have no click handler, so tapping a notice opens nothing.
 */
package com.ct.iptv.module.own.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.MessageInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {
    private View rootView = null;
    /**
     * Set when the view is inflated and cleared before setupList runs, so the list is set up at
     * most once per inflated view.
     */
    private boolean needsLoad = false;
    private XListView listView;
    private NoticeAdapter adapter;
    private List<MessageInfo> messages;
    /**
     * 1-based page number read by doRequest. A refresh sets it back to 1, and onSuccess raises it
     * after each full page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Must run after onCreateView has set rootView. The messages list is created first because the
     * adapter's getCount and the callback both use it.
     */
    private void setupList() {
        messages = new ArrayList<>();
        listView = (XListView) rootView.findViewById(R.id.o06_listview);
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 with type 1 makes onSuccess replace the list rather than
                // add to it.
                pageIndex = 1;
                requestHelper.start(1, requestCallback);
            }
            @Override
            public void onLoadMore() {
                // Needs no page change here, because onSuccess already moved pageIndex past the
                // last full page.
                requestHelper.start(2, requestCallback);
            }
        });
        pageIndex = 1;
        requestHelper.start(1, requestCallback);

    }


    @Override
    protected void loadData() {
        // With the fragment hidden, needsLoad stays true so that a later call can still do the
        // setup.
        if (visible && needsLoad) {
            needsLoad = false;
            setupList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.o06_msgnotice_fragment, container,
                false);
        needsLoad = true;
        loadData();
        return rootView;
    }

    /**
     * 数据加载
     */
    private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public void onSuccess(Message message) {
            listView.stopLoading();
            List<MessageInfo> reqMessages = (List<MessageInfo>) message.obj;
            // Fewer rows than pageSize ends paging. Example with pageSize 10: 10 rows on page 1
            // move pageIndex to 2, while 3 rows on page 2 keep it at 2 and disable load-more.
            if (reqMessages.size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                pageIndex++;
                listView.setPullLoadEnable(true);
            }

            // Type 1 clears the list before adding the rows, and type 2 appends. Any other type
            // only stops the loader.
            switch (requestHelper.getRequestType()) {
                case 1:
                    messages.clear();
                    messages.addAll(reqMessages);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    messages.addAll(reqMessages);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(Message message) {
            listView.stopLoading();
        }

        @Override
        public void onStart() {
            // Only refresh requests show the pull-down header.
            if (requestHelper.getRequestType() == 1) {
                listView.startRefresh();
            }
        }

        @Override
        public Message doRequest() {
            // The same getMessages call as MyMessageFragment, but with "sys" instead of "reply" as
            // the last argument.
            return new ServerApi().getMessages(getActivity(),
                    AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), "-1", pageIndex, pageSize, "sys");
        }
    };


    /**
     * view holder
     */
    private class NoticeViewHolder {
        private ImageView avatarView;
        private TextView nickNameView,  contentView, dateView;
    }

    /**
     * adapter
     */
    public class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public MessageInfo getItemAt(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder holder = null;
            if (convertView == null) {
                // Reuses the row layout of MyMessageFragment and looks up the same four views.
                convertView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.o06_msgmyfragment, null);
                holder = new NoticeViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.user_PhotoPaht);
                holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_NickName);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_Date);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_Content);
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            // The notice title goes in the nickname slot, and this adapter never gives the avatar
            // view an image.
            holder.nickNameView.setText(getItemAt(position).getMsgTitle());
            holder.dateView.setText(getItemAt(position).getSendDate());
            holder.contentView.setText(getItemAt(position).getMsgContent());
            return convertView;
        }
    }

}
