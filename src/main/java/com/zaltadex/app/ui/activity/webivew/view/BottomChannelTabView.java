/*
 * Builds a bar from the nav_channel_control_view layout and exposes its add-to-desk and delete
 * text views through getters, so the host can attach behaviour to them. Every constructor inflates
 * the same layout. Only the Activity constructor also stores the web view model and the activity,
 * so both stay null when the view is built from XML. The listener setter only stores a
 * ChannelTabListener, whose interface declares no methods.
 */
package com.zaltadex.app.ui.activity.webivew.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.ui.web.model.WebViewModel;

public class BottomChannelTabView extends LinearLayout {

    private WebViewModel webModel;
    private Activity activity;

    private TextView addToDeskView;

    private TextView deleteView;

    private ChannelTabListener listener;


    public void setshowNavChannelTabViewListener(ChannelTabListener listener) {
        this.listener = listener;
    }

    public BottomChannelTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BottomChannelTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomChannelTabView(Activity context, WebViewModel webViewModel) {
        super(context);
        webModel = webViewModel;
        activity = context;
        initView(context);
    }

    private void initView(Context context) {

        // 载入视图
        LayoutInflater.from(context).inflate(R.layout.nav_channel_control_view, this);
        addToDeskView = (TextView) findViewById(R.id.text_view_add_to_phone_disk);
        deleteView = (TextView) findViewById(R.id.text_view_delete);

        setupExtras();

    }

    public TextView getTextViewChannelDelete() {
        return deleteView;
    }

    public TextView getTextViewChannelAddDesk() {
        return addToDeskView;
    }


    private void setupExtras() {


    }

    public interface ChannelTabListener {


    }
}
