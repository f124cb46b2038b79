/*
 * Renders each LocationPoi as a list row, switching on its type. The "no location" entry shows
 * only its placeholder text, and every other type shows its name as the title and its address as
 * the content.
 */
package com.zaltadex.activity.location;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class LocationAdapter extends BaseQuickAdapter<LocationPoi, BaseViewHolder> {

    private static final String TAG = "LocationAdapter";
    private Activity activity;

    public LocationAdapter(Activity activity) {
        // Every row inflates the same item layout whatever its type; convert toggles visibility
        // instead of using separate view types.
        super(R.layout.activity_location_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final LocationPoi locationPoi) {
        // type 1 is the "no location" entry: only tv_no is shown
        if(locationPoi.getType() == 1){
            holder.setGone(R.id.tv_title, false);
            holder.setGone(R.id.tv_content, false);
            holder.setGone(R.id.tv_no, true);
        }else{
            holder.setGone(R.id.tv_title, true);
            holder.setGone(R.id.tv_content, true);
            holder.setGone(R.id.tv_no, false);

            holder.setText(R.id.tv_title, locationPoi.getName());
            holder.setText(R.id.tv_content, locationPoi.getAddress());
        }
    }
}
