/*
 * Inflates one history page and fills it from a MatchUserModel in setData. It turns each of its
 * three buttons into a poster of a ResultEvent on the shared RxBus. Each event carries the same
 * model object, so the listening view can tell whose page was tapped.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;

/**
 * One page of the match history: who was met and when, with like, add friend and report, which
 * go to MainMatchHistoryView as events.
 */
public class MainMatchHistoryItemView extends FrameLayout {
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mTime;

    public MainMatchHistoryItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_match_history_item, this);
        mAvatar = findViewById(R.id.iv_avatar);
        mName = findViewById(R.id.tv_nick_name);
        mTime = findViewById(R.id.tv_update_time);
    }

    public void setData(MatchUserModel model) {
        mName.setText(model.getName());
        mTime.setText(AppUtils.timeFormat(model.getTimestamp()));
        // loadAvatar gets true only when the gender code is 1.
        AvatarUtil.loadAvatar(getContext(), model.getAvatar(), model.getGender() == 1, mAvatar);
        post(R.id.mTVPraise, ResultEvent.EVENT_CODE_USER_GOOD_LIKE, model);
        post(R.id.mTVAddFriend, ResultEvent.EVENT_CODE_USER_ADD_FRIEND, model);
        post(R.id.mTVReport, ResultEvent.EVENT_CODE_USER_REPORT, model);
    }

    /**
     * setOnClickListener replaces the earlier listener, so a page given new data posts events for
     * the new model only.
     */
    private void post(int id, int event, MatchUserModel model) {
        findViewById(id).setOnClickListener(v -> RxBus.getDefault().post(new ResultEvent(event, model)));
    }
}
