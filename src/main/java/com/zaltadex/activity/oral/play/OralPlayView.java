package com.zaltadex.activity.oral.play;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.bean.OralInfo;

/**
 * Header of an oral's page: the text that was read, its score (once the scoring task has set
 * status bit 8) and how often it was heard.
 */
public class OralPlayView extends LinearLayout {

    public OralPlayView(Context context) {
        super(context);
        inflate(context, R.layout.oral_play_view, this);
    }

    public void loadOralInfo(OralInfo oralInfo) {
        if (oralInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_content)).setText(oralInfo.getOralRefText());
        ((TextView) findViewById(R.id.tv_fen_num)).setText((oralInfo.getOralStatus() & 8) > 0
                ? oralInfo.getOralOverall() + "分  声韵" + oralInfo.getPhn() + "  声调" + oralInfo.getTone() : "评分中");
        ((TextView) findViewById(R.id.tv_read_times)).setText(oralInfo.getOralTimesPlay() + "听次");
    }
}
