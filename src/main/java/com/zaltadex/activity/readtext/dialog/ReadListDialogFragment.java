/*
 * Shows a bottom sheet of the visited texts from ReadTextListManager and colors the one whose id
 * matches the readTextId argument. showDialog stores that id and the scroll flag as arguments, and
 * onCreateView reads them back, so the dialog must be opened through showDialog. The mode label
 * cycles through ReadListMode on each tap. A row tap hands the chosen text to the listener before
 * dismissing.
 */
package com.zaltadex.activity.readtext.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.play.dialog.BaseBottomSheetDialog;
import com.zaltadex.activity.readtext.ReadTextListManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

/**
 * The reading list: the texts read last, the one being read marked, and the order in which they
 * follow each other (ReadListMode). A tap hands the text to the listener and closes the list.
 */
public class ReadListDialogFragment extends BaseBottomSheetDialog {
    /**
     * Labels for the read modes, indexed by the number that ReadListMode gives.
     */
    private static final String[] MODE_NAMES = {"顺序播放", "单篇播放", "单篇循环"};

    public interface ReadingListDialogListener {
        void onReadingDialogItemClick(ReadTextInfo readTextInfo);
    }

    private ReadingListDialogListener mListener;

    public void setReadingListDialogListener(ReadingListDialogListener listener) {
        mListener = listener;
    }

    /**
     * @param readTextId        the text being read, marked in the list
     * @param isScrollToCurrent the list opens at that text
     */
    public void showDialog(FragmentManager manager, int readTextId, boolean isScrollToCurrent) {
        Bundle bundle = new Bundle();
        bundle.putInt("readTextId", readTextId);
        bundle.putBoolean("isScrollToCurrent", isScrollToCurrent);
        setArguments(bundle);
        // An already added fragment cannot be shown again, so it is removed first so it can reopen
        // with the new arguments.
        if (isAdded()) {
            manager.beginTransaction().remove(this).commit();
        }
        show(manager, "ReadListDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_read_list, container, false);
        // Arguments are set only by showDialog. Without them getArguments() returns null and this
        // line throws.
        final int readTextId = getArguments().getInt("readTextId");
        final TextView mode = view.findViewById(R.id.tv_read_mode);
        // % 3 keeps the stored mode inside the three labels; for example, 4 shows label 1.
        mode.setText(MODE_NAMES[ReadListMode.getReadingMode() % 3]);
        // Each tap advances ReadListMode and shows the label for the index it returns.
        mode.setOnClickListener(v -> mode.setText(MODE_NAMES[ReadListMode.setNextReadListMode()]));

        List<ReadTextInfo> list = ReadTextListManager.getInstance().getHundredVisitedReadTextInfos();
        ((TextView) view.findViewById(R.id.tv_title)).setText("朗读列表(" + list.size() + ")");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getContext());
        BaseQuickAdapter<ReadTextInfo, BaseViewHolder> adapter = new BaseQuickAdapter<ReadTextInfo, BaseViewHolder>(R.layout.read_list_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, ReadTextInfo item) {
                helper.setText(R.id.tv_title, item.getReadTextTitle());
                // Compares ids rather than titles, so only the row with readTextId is marked even
                // when titles repeat.
                helper.setTextColor(R.id.tv_title, CMAndroidViewUtil.getColor(item.getReadTextId() == readTextId ? R.color.app_red : R.color.text_text));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            if (mListener != null) {
                // Uses the same list the adapter shows, so the position maps straight to its item.
                mListener.onReadingDialogItemClick(list.get(position));
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        if (getArguments().getBoolean("isScrollToCurrent")) {
            // Scrolls to the row of the current text. If no row matches, the list stays at the
            // top.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getReadTextId() == readTextId) {
                    recyclerView.scrollToPosition(i);
                }
            }
        }
        return view;
    }
}
