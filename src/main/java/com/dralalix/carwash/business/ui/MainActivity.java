/*
 * Home screen. onCreate starts push, tries an automatic login and opens LoginActivity if that
 * fails. onBind builds two pages, pay reminders and evaluations, in a ViewPager and keeps it in
 * step with an IndicatorGroup in both directions. A badge dot on the personal menu icon is shown
 * when a simple event arrives, and on resume it follows a stored unread-message flag. Pressing
 * back twice within two seconds exits. onDestroy unregisters the event observer and cancels and
 * stops all network requests.
 */
package com.dralalix.carwash.business.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.android.app.base.BaseActivity;
import com.android.assist.Toastor;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.enent.EventManager;
import com.dralalix.carwash.business.tools.enent.EventObserver;
import com.dralalix.carwash.business.ui.fragment.EvaluateFragment;
import com.dralalix.carwash.business.ui.fragment.PayRemindFragment;
import com.dralalix.carwash.business.view.BadgeView;
import com.dralalix.carwash.business.view.IndicatorGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements IndicatorGroup.OnCheckedChangeListener {
    private ViewPager mViewPager;
    private IndicatorGroup mGroup;
    private BadgeView mBadgeView;
    /**
     * Registered in onBind and removed in onDestroy, so it only shows the badge while this screen
     * exists.
     */
    private EventObserver mEvent = new EventObserver() {
        @Override
        public void onSimpleChange() {
            mBadgeView.show();
        }
    };

    @Override
    protected void onMenuClick(int what) {
        startActivity(PersonalActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Push setup, the auto-login check and the possible jump to LoginActivity all happen
        // before super.onCreate, and therefore before onBind builds the layout.
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());

        UserHelper.autoLogin();//自动登录
        if (!UserHelper.isLogin()) {//如果未登录，跳转到登陆界面
            // This screen is still created underneath, so a logged-in back press from
            // LoginActivity returns here.
            startActivity(LoginActivity.class);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBind(ViewGroup root, Bundle savedInstanceState) {
        setTitle(R.string.title_home);
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));

        setDisplayShowHomeEnabled(false);
        addImageMenu(R.drawable.wo, R.id.id_personal_image);

        setContentView(R.layout.activity_main);

        EventManager.getInstance().register(mEvent);
        // The badge is attached to the image menu item added above, found by the id given in
        // addImageMenu.
        mBadgeView = new BadgeView(this, findView(R.id.id_personal_image));
        // Width and height both use dp_5, which makes the badge a small square dot.
        int dimen = getResources().getDimensionPixelSize(R.dimen.dp_5);
        mBadgeView.setWidth(dimen);
        mBadgeView.setHeight(dimen);
        mBadgeView.setBadgeMargin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        mViewPager = findView(R.id.frame_main_content);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_5));
        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));

        mGroup = findView(R.id.indicator_group);
        mGroup.setOnCheckedChangeListener(this);
        // Checking the first indicator runs onCheckedChanged, which selects page 0.
        mGroup.check(R.id.indicator_pay_remind);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 maps to pay reminders and any other position to evaluations, which
                // matches the adapter's two fragments. The check call then sets the same page
                // again.
                mGroup.check(position == 0 ? R.id.indicator_pay_remind : R.id.indicator_evaluate);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false when it is missing, and MessageActivity resets it to false
        // when opened.
        if (CWBApp.getKeeper().get(Constants.IS_MESSAGE_UPDATE, false)) {//是否有新消息
            mBadgeView.show();
        } else {
            mBadgeView.hide();
        }
    }

    @Override
    public void onCheckedChanged(IndicatorGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.indicator_pay_remind:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.indicator_evaluate:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        // Returns false for every key, back included, and does not call super.onKeyDown.
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // Example: a press at t=10000 with exitTime 0 shows the toast and stores 10000. A press at
        // 11500 is 1500 ms later, so the app exits. A press at 12500 is 2500 ms later, so the
        // toast shows again and the window restarts.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toastor.show(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            CWBApp.finishAllActivities();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().unregister(mEvent);
        // Cancels and stops every request in the shared queue, not only the requests started by
        // this screen.
        CallServer.getRequestInstance().cancelAll();
        CallServer.getRequestInstance().stopAll();
        super.onDestroy();
    }

    /**
     * Holds the two page fragments, created once in the constructor; index 0 is pay reminders and
     * index 1 is evaluations.
     */
    private final class MyPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new PayRemindFragment());
            fragments.add(new EvaluateFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
