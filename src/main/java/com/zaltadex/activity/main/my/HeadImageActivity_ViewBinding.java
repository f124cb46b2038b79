/*
 * Binds three views from a HeadImageActivity layout onto the activity's fields by resource id. The
 * binding holds the activity until unbind clears those fields again.
 */
package com.zaltadex.activity.main.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class HeadImageActivity_ViewBinding implements Unbinder {
    private HeadImageActivity target;

    public HeadImageActivity_ViewBinding(HeadImageActivity target) {
        // With no source view given, the lookups run against the activity window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public HeadImageActivity_ViewBinding(HeadImageActivity target, View source) {
        this.target = target;

        target.tv_all_bg = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'tv_all_bg'", ImageView.class);
        target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", TextView.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    }

    @Override
    public void unbind() {
        HeadImageActivity target = this.target;
        // A second unbind call fails here rather than repeating the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_all_bg = null;
        target.tv_update = null;
        target.tv_save = null;
    }
}
