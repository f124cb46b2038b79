/*
 * Shows the phone's document files in a list, sends the one tapped to the chat through EventBus,
 * then closes. The list starts empty and is filled from a background thread that asks
 * FileCategoryHelper for the WD category, and the result is handed back to the UI thread.
 */
package com.zaltadex.activity.main.chat.files;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.mi.event.MiVoiceContentEvent;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a document of the phone to send in the open chat: the chosen file goes to the chat screen
 * as a file message (MiVoiceContentEvent, message type 13, upload type 4).
 */
public class SendFileActivity extends BaseActivity {
    private BaseQuickAdapter<DiscoFileInfo, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_file);
        ((TextView) findViewById(R.id.tv_title)).setText("发送文件");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new BaseQuickAdapter<DiscoFileInfo, BaseViewHolder>(R.layout.item_send_file, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, DiscoFileInfo item) {
                helper.setText(R.id.tv_name, item.fileName).setText(R.id.tv_size, FileUtil.formatFileSize(item.fileSize));
            }
        };
        // Shown whenever the list is empty, which includes the time before the scan finishes.
        mAdapter.setEmptyView(R.layout.activity_send_file_empty);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DiscoFileInfo info = mAdapter.getItem(position);
            // EventBus delivers to subscribers registered at post time, so the chat screen must be
            // registered for the file to be sent.
            EventBus.getDefault().post(new MiVoiceContentEvent(info.filePath, 4, 0L, 13, "[文件]" + info.fileName));
            finish();
        });
        // The file scan runs off the UI thread; only setNewData runs back on it.
        new Thread(() -> {
            List<DiscoFileInfo> files = FileCategoryHelper.getInstance().getFileInfoListByType(FileCategoryHelper.FileCategory.WD);
            runOnUiThread(() -> {
                // Skips the update when the user has already left the screen.
                if (!isFinishing()) {
                    mAdapter.setNewData(files);
                }
            });
        }).start();
    }
}
