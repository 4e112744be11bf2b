package com.zenmeren.cointeractiveviewer.activities.downloads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.activities.downloads.IDownloadDeleteListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded and valid catalogs of a library: each row shows the title and a delete button
 * that reports the catalog to the listener.
 */
public class DownloadsListAdapter extends BaseAdapter {

    private final Context context;
    private final Library library;
    private List<LibraryCatalog> catalogs = new ArrayList<LibraryCatalog>();
    private IDownloadDeleteListener listener;

    public DownloadsListAdapter(Context context, Library library) {
        this.context = context;
        this.library = library;
    }

    public void populateAdapter() {
        catalogs = library.getLibraryLoadInfo().getDownloadedCatalogsAndValid();
    }

    public void setListener(IDownloadDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    @Override
    public Object getItem(int position) {
        return catalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LibraryCatalog catalog = catalogs.get(position);
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText(catalog.getTitle());
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
        // Not focusable, so a tap on the rest of the row still reaches the grid's item listener.
        deleteButton.setFocusable(false);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadDeleted(catalog);
            }
        });
        row.addView(deleteButton);
        return row;
    }
}
