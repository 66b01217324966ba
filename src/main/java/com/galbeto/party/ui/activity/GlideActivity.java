/*
 * Runs the intro pager of three pages and swaps the pager background to match each selected page.
 * The pages themselves come from GlidePagerAdapter. Advancing is driven by EVENT_CODE_NEXT events
 * on RxBus rather than by swipes handled here. That event on the last page opens MainActivity and
 * closes the intro.
 */
package com.galbeto.party.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.galbeto.party.R;
import com.galbeto.party.adapter.GlidePagerAdapter;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.trello.rxlifecycle.ActivityEvent;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;


public class GlideActivity extends BaseActivity
{
    @BindView(R.id.glide_viewpager)
    ViewPager mViewPager;
    private GlidePagerAdapter mAdapter;
    /**
     * Backgrounds indexed by page position, three entries for pages 0 to 2.
     */
    private int bgDrawable[];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glide);
    }
    @Override
    protected void init()
    {
        bgDrawable = new int[] { R.drawable.first_bg, R.drawable.second_bg, R.drawable.thirld_bg };
        mAdapter = new GlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        registerEvent();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Positions past the array keep the current background instead of throwing.
                if (bgDrawable != null && position < bgDrawable.length)
                    mViewPager.setBackgroundResource(bgDrawable[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void registerEvent()
    {
        // Events are handled on the main thread, and bindUntilEvent ends the subscription at
        // DESTROY, so no event reaches a destroyed activity.
        RxBus.getDefault().toObserverable(ResultEvent.class)
        .compose(this.<ResultEvent>bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResultEvent>()
        {
            @Override
            public void call(ResultEvent event)
            {
                try {
                    switch (event.event) {
                        case ResultEvent.EVENT_CODE_NEXT:
                            // Advance to the next page, or open the main screen after the last one
                            int place = mViewPager.getCurrentItem();
                            // Index 2 is the third and last page: from page 0, two events reach
                            // page 2 and a third opens MainActivity.
                            if (place == 2) {
                                startActivity(new Intent(GlideActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
                                finish();
                            } else {
                                // Jumps to the next page without the scroll animation.
                                mViewPager.setCurrentItem(place + 1, false);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions inside the handler are caught so the subscription keeps running;
                    // an error from the stream itself reaches the empty handler below and ends the
                    // subscription silently.
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {

            }
        });
    }
}
