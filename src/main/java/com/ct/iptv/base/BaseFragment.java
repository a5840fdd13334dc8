/*
 * Base class for fragments that reload their data each time setUserVisibleHint reports them as
 * visible. It stops its requests when the fragment is destroyed.
 */
package com.ct.iptv.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;

public abstract class BaseFragment extends Fragment {

    protected TimeoutRequest requestHelper = new TimeoutRequest();
    /**
     * Mirrors the most recent visibility hint.
     */
    protected boolean visible;

    /**
     * Called on every change to visible, so it may run many times during a fragment's life.
     */
    protected abstract void loadData();

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    /**
     * view is the fragment's root view; ids missing from it are ignored.
     */
    protected void showUploading(View view) {
        try {
            view.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
            view.findViewById(R.id.succeedview).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    protected void showSucceed(View view) {
        try {
            view.findViewById(R.id.uploadview).setVisibility(View.GONE);
            view.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        requestHelper.stop();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call with true reloads the data, even when the fragment was already visible.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }
}
