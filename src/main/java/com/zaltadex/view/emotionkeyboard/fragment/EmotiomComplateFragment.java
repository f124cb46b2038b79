/*
 * Builds a seven-column GridView in code: one cell per classic emotion in the map's order, then
 * the delete key. Each cell's view is built fresh from its name. Clicks go to a listener from the
 * shared GlobalOnItemClickManagerUtils, so they reach whichever edit box was attached to it last.
 */
package com.zaltadex.view.emotionkeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltadex.view.emotionkeyboard.GlobalOnItemClickManagerUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the classic emotions, ending with the delete key; taps go to the edit box attached
 * to GlobalOnItemClickManagerUtils.
 */
public class EmotiomComplateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // A copy of the key set, so adding the delete key doesn't touch the shared emotion map.
        final List<String> names = new ArrayList<>(SpanStringUtils.getEmotionMap(SpanStringUtils.EMOTION_CLASSIC_TYPE).keySet());
        // Eight emotions plus delete make nine cells: a row of seven, then a row of two.
        names.add(GlobalOnItemClickManagerUtils.DELETE_KEY);
        // Example: at density 3, a cell is 120 pixels with 20 pixels of padding.
        final int cell = (int) (40 * context.getResources().getDisplayMetrics().density);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public String getItem(int position) {
                // The item is the name itself, which the click listener reads back as a String.
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String name = names.get(position);
                if (GlobalOnItemClickManagerUtils.DELETE_KEY.equals(name)) {
                    TextView delete = new TextView(context);
                    delete.setText("⌫");
                    delete.setGravity(Gravity.CENTER);
                    delete.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    return delete;
                }
                ImageView imageView = new ImageView(context);
                // The lookup can't return null here, because every name other than the delete key
                // came from this map's keys.
                imageView.setImageResource(SpanStringUtils.getEmotionMap(SpanStringUtils.EMOTION_CLASSIC_TYPE).get(name));
                imageView.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                imageView.setPadding(cell / 6, cell / 6, cell / 6, cell / 6);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(context)
                .getOnItemClickListener(SpanStringUtils.EMOTION_CLASSIC_TYPE));
        return gridView;
    }
}
