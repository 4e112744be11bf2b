package com.zenmeren.cointeractiveviewer.activities.downloads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.zenmeren.cointeractiveviewer.activities.downloads.IDownloadDeleteListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class DownloadsListAdapter extends BaseAdapter {

    public DownloadsListAdapter(Context context, Library library) {
    }

    public void populateAdapter() {
    }

    public void setListener(IDownloadDeleteListener iDownloadDeleteListener) {
    }

    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
