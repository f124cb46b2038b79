/*
 * Binds each DiscoChoseInfo to a list row, showing its name and checkbox. Every checkbox change is
 * written back into the item, so the dialog can read the selections straight from the adapter
 * data.
 */
package com.zaltadex.util.dialogs.chose;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class DiscoChoseAdapter extends BaseQuickAdapter<DiscoChoseInfo, BaseViewHolder> {

    private static final String TAG = "DiscoChoseAdapter";

    public DiscoChoseAdapter() {
        super(R.layout.dialog_disco_chose_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DiscoChoseInfo item) {
        // Registers dialog_ok_button in the row for the adapter's child-click callback.
        helper.addOnClickListener(R.id.dialog_ok_button);

        helper.setText(R.id.textView_name, item.discoChoseName);
        // Clearing the listener first stops setChecked from firing the listener left by the item
        // this recycled row last showed, which would overwrite that item's flag.
        helper.setOnCheckedChangeListener(R.id.checkBox, (CompoundButton.OnCheckedChangeListener) null);
        helper.setChecked(R.id.checkBox, item.discoChoseCheck);

        helper.setOnCheckedChangeListener(R.id.checkBox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                item.discoChoseCheck = checked;
            }
        });

    }
}
