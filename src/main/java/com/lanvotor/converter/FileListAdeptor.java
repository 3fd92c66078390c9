package com.lanvotor.converter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the saved-PDF list; row i shows name i and size label i, in the order they were given.
 */
public class FileListAdeptor extends BaseAdapter {

    Context context;
    ArrayList<String> FileNames = new ArrayList<String>();
    ArrayList<String> FileSizes = new ArrayList<String>();

    public FileListAdeptor(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with copies of the given lists, since the caller clears and refills its
     * own lists later, and refreshes the list.
     */
    public void Addall(ArrayList<String> names, ArrayList<String> sizes) {
        FileNames = new ArrayList<String>(names);
        FileSizes = new ArrayList<String>(sizes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return FileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return FileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_file, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.file_name)).setText(FileNames.get(position));
        ((TextView) convertView.findViewById(R.id.file_size)).setText(FileSizes.get(position));
        return convertView;
    }
}
