/*
 * A bottom bar that inflates nav_channel_control_view into itself and exposes its delete and
 * add-to-desktop text views through getters, so callers can attach their own click handling. Every
 * constructor calls init, which inflates the layout and finds both views before any getter can
 * return them. A listener for show and hide events can be stored through the setter.
 */
package com.zaltadex.activity.main.websits;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;

public class BottomChannelTabView extends LinearLayout {
    /**
     * The callback receives true or false to say whether the channel bar is shown.
     */
    public interface ShowNavChannelTabViewListener {
        void onNavChannelViewShow(boolean isshow);
    }
    private Activity mActivity;
    private TextView mTextViewDelete;
    private TextView mTextViewAddToPhoneDesk;
    private ShowNavChannelTabViewListener mListener;
    public  void setshowNavChannelTabViewListener(ShowNavChannelTabViewListener listener){
        mListener=listener;
    }
    public BottomChannelTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomChannelTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * This is the only constructor that keeps the Activity. Views built from XML leave mActivity
     * null.
     */
    public BottomChannelTabView(Activity activity){
        super(activity);
        mActivity=activity;
        init(activity);



    }

    private boolean mHighlighted = false;
    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.nav_channel_control_view, this);

        mTextViewAddToPhoneDesk = (TextView) findViewById(R.id.text_view_add_to_phone_disk);
        mTextViewDelete =(TextView)findViewById(R.id.text_view_delete);


        initUINightstyle();
    }

    public void onNightModeChanged(boolean isNight) {
        initUINightstyle();

    }
    public TextView getTextViewChannelDelete() {
        return mTextViewDelete;
    }

    public TextView getTextViewChannelAddDesk() {
        return mTextViewAddToPhoneDesk;
    }


    private void initUINightstyle() {
    }

}
