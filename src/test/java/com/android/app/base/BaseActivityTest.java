/*
 * Robolectric tests of BaseActivity and TitleBar. MenuActivity sets a title, a home icon and one
 * text, image and view menu in onBind, then sets a TextView as content. The first test checks the
 * bar's texts, theme colours, placement above the content, menu clicks and the home button; the
 * second builds TitleBar from an attribute set and in code.
 */
package com.android.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: BaseActivity and its TitleBar. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class MenuActivity extends BaseActivity {
        /**
         * These numbers double as the menu views' ids: the test finds each item with
         * findViewById(MENU_TEXT) and so on, and onMenuClick receives them.
         */
        static final int MENU_TEXT = 0x101;
        static final int MENU_IMAGE = 0x102;
        static final int MENU_VIEW = 0x103;
        /**
         * Records the ids passed to onMenuClick, in click order.
         */
        final List<Integer> menuClicks = new ArrayList<>();
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // the theme alone already gives colorPrimaryDark: start from another colour so the helper must set it
            getWindow().setStatusBarColor(Color.MAGENTA);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onBind(ViewGroup rootView, Bundle savedInstanceState) {
            setTitle("订单详情");
            setHomeIcon(R.drawable.back_arrow);
            // The three additions give the menu root the three children counted below.
            addTextMenu("保存", MENU_TEXT);
            addImageMenu(R.drawable.common_divider_bg, MENU_IMAGE);
            addViewMenu(new View(this), MENU_VIEW);
            content = new TextView(this);
            // setContentView is expected to place the view inside the content root under the bar,
            // not to replace the whole layout.
            setContentView(content);
        }

        @Override
        protected void onMenuClick(int itemId) {
            menuClicks.add(itemId);
        }
    }

    @Test
    public void titleBarShowsTitleMenusAndHomeAboveTheContent() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TitleBar bar = activity.findViewById(R.id.layout_activity_base_title);
        ViewGroup contentRoot = activity.findViewById(R.id.layout_activity_base_content_root);
        ImageView home = activity.findViewById(R.id.iv_activity_base_back);

        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.tv_activity_base_title)).getText().toString());
        // getCreatedFromResId tells which resource the home drawable was loaded from.
        assertEquals(R.drawable.back_arrow, shadowOf(home.getDrawable()).getCreatedFromResId());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_activity_base_menu_root)).getChildCount());
        // the bar's colours come from the theme: colorPrimary behind the title, colorPrimaryDark in the status bar
        View titleContent = activity.findViewById(R.id.layout_activity_base_title_content);
        // themeColor resolves the attribute against the activity's theme, so changing the theme's
        // colours needs no change here.
        assertEquals(themeColor(activity, R.attr.colorPrimary), ((ColorDrawable) titleContent.getBackground()).getColor());
        assertEquals(themeColor(activity, R.attr.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        // the content sits in the content root, right under a bar of the theme's action bar height
        assertSame(contentRoot, activity.content.getParent());
        assertTrue(bar.getHeight() > 0);
        // A height equal to getTitleHeight, and the bar's bottom equal to the content root's top,
        // mean there is no gap or overlap between them.
        assertEquals(bar.getTitleHeight(), bar.getHeight());
        assertEquals(bar.getBottom(), contentRoot.getTop());

        activity.findViewById(MenuActivity.MENU_TEXT).performClick();
        activity.findViewById(MenuActivity.MENU_IMAGE).performClick();
        // Only the text and image menus are clicked, so exactly their two ids appear, in that
        // order.
        assertEquals(Arrays.asList(MenuActivity.MENU_TEXT, MenuActivity.MENU_IMAGE), activity.menuClicks);

        home.performClick();
        // The home button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarTakesItsLayoutAttributes() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Robolectric parses these strings as a layout would: colours as ARGB, 30px as 30 pixels,
        // and @drawable/wo as a resource reference.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "我的消息")
                .addAttribute(R.attr.titleColor, "#ff112233")
                .addAttribute(R.attr.titleSize, "30px")
                .addAttribute(R.attr.titleBackground, "#ff445566")
                .addAttribute(R.attr.homeIcon, "@drawable/wo")
                .build();

        TitleBar bar = new TitleBar(activity, attrs);

        TextView title = bar.findViewById(R.id.tv_activity_base_title);
        assertEquals("我的消息", title.getText().toString());
        assertEquals(0xff112233, title.getCurrentTextColor());
        // getTextSize returns pixels, so the 30px attribute reads back as exactly 30, with no
        // density scaling.
        assertEquals(30f, title.getTextSize(), 0f);
        assertEquals(0xff445566, ((ColorDrawable) bar.findViewById(R.id.layout_activity_base_title_content)
                .getBackground()).getColor());
        assertEquals(R.drawable.wo, shadowOf(((ImageView) bar.findViewById(R.id.iv_activity_base_back))
                .getDrawable()).getCreatedFromResId());
        // the bar itself stays transparent
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());

        // made in code, it has its layout and the theme's height too
        TitleBar plain = new TitleBar(activity);
        plain.setTitle("消息详情");
        assertEquals("消息详情", ((TextView) plain.findViewById(R.id.tv_activity_base_title)).getText().toString());
        // The one-argument constructor must give the same height as the attribute one, since both
        // take it from the theme.
        assertEquals(bar.getTitleHeight(), plain.getTitleHeight());
        assertTrue(plain.getTitleHeight() > 0);
    }

    private static int themeColor(BaseActivity activity, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute fails the test if the theme lacks the attribute; with resolveRefs true,
        // value.data holds the final colour int.
        assertTrue(activity.getTheme().resolveAttribute(attr, value, true));
        return value.data;
    }
}
