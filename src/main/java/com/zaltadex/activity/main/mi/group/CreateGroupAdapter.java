/*
 * Adapter for a strip of selected entries in group creation, each shown as one inflated
 * create_group_select view. It starts with a single null placeholder. setContact swaps in a new
 * list, and getView reuses views through a tagged holder.
 */
package com.zaltadex.activity.main.mi.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltadex.R;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> selectItem;

    public CreateGroupAdapter(Context context) {
        this.context = context;
        // Seeding one null entry makes getCount return 1 before setContact is called. That
        // placeholder row then renders with an empty image.
        selectItem = new ArrayList<>();
        selectItem.add(null);
    }

    @Override
    public int getCount() {
        return selectItem.size();
    }

    @Override
    public Object getItem(int position) {
        return selectItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemViewHolder vh;
        ImageView imageView;
        // A new view is inflated only when none is recycled. The holder stored in the tag saves a
        // findViewById on reuse.
        if (convertView == null) {
            vh = new GalleryItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
            imageView = (ImageView) convertView.findViewById(R.id.contact_select_area_image);
            vh.imageView = imageView;
            convertView.setTag(vh);
        } else {
            vh = (GalleryItemViewHolder) convertView.getTag();
            imageView = vh.imageView;
        }

        String name = selectItem.get(position);
        // Only null entries touch the view by clearing the image. Non-null names leave the image
        // as it already is.
        if (name == null) {
            imageView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and does not notify the adapter. The caller must trigger a
     * refresh for the list view to change, and the null placeholder is gone unless the new list
     * contains one.
     */
    public void setContact(ArrayList<String> selectItem) {
        this.selectItem = selectItem;
    }

    private class GalleryItemViewHolder {
        ImageView imageView;
    }
}
