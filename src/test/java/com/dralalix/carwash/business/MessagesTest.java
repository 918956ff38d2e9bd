/*
 * Logs in, then opens the message list from the personal screen's message entry. The test checks
 * that opening it clears the new-message flag, that the list loads 10 and then 2 more, and that it
 * asks for nothing once completed. It also checks that a pull refresh returns to the first page,
 * and that tapping a row starts the detail screen with the message id. A separate test loads a
 * message page in the WebView and follows a link in place. That test then has a pull reload the
 * original page and stop its spinner.
 */
package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.view.FinalRefreshLayout;
import com.android.view.FinalRefreshRecyclerView;
import com.dralalix.carwash.business.ui.MessageActivity;
import com.dralalix.carwash.business.ui.MessageDetailActivity;
import com.dralalix.carwash.business.ui.PersonalActivity;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The messages, opened from the personal screen, and a message's page. */
public class MessagesTest extends ShopOwnerTestCase {

    @Before
    public void logIn() {
        loginAs("13800138000", "123456");
    }

    @Test
    public void messagesClearTheNewMessageFlagListLoadMoreRefreshAndOpen() {
        // The flag is set to true first, so the test can see the message screen clear it.
        CWBApp.getKeeper().put(Constants.IS_MESSAGE_UPDATE, true);
        PersonalActivity personal = launch(PersonalActivity.class, null);
        personal.findViewById(R.id.layout_personal_message).performClick();
        // Robolectric records the started intent instead of opening the screen, so the test
        // launches the screen itself with that intent.
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());

        MessageActivity messages = launch(MessageActivity.class, intent);
        // The default here is true, so false means a false value was actually stored.
        assertFalse(CWBApp.getKeeper().get(Constants.IS_MESSAGE_UPDATE, true));
        FinalRefreshRecyclerView list = find(messages.getWindow().getDecorView(), FinalRefreshRecyclerView.class);
        await(() -> items(list) == 10);
        idleFor(100);
        scrollToEnd(list);
        // There are 12 messages: a first page of 10, then 2.
        await(() -> items(list) == 12);
        // past the last page: completed, and no page is asked for after it
        scrollToEnd(list);
        String completed = messages.getString(com.android.R.string.load_completed);
        await(() -> completed.equals(footerMessage(list)));
        // A default ProxySelector is consulted for each java.net connection, so counting its
        // select calls counts requests that leave the app.
        AtomicInteger asked = new AtomicInteger();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.incrementAndGet();
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            scrollToEnd(list);
        } finally {
            // The finally block restores the original selector, so later tests connect without the
            // counter.
            ProxySelector.setDefault(direct);
        }
        assertEquals(0, asked.get());
        assertEquals(completed, footerMessage(list));

        scrollToTop(list);
        pullToRefresh(list);
        await(() -> items(list) == 10 && !list.isRefreshing());

        // This list has no header, so the newest message is at position 0.
        View first = list.getTargetView().findViewHolderForAdapterPosition(0).itemView;
        // the newest of 12 messages
        assertEquals("活动通知：第12期门店促销", ((TextView) first.findViewById(R.id.item_message_title)).getText().toString());
        first.performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30012", detail.getStringExtra("id"));
    }

    @Test
    public void aFailedPageIsLoadedAgainByTappingTheFooter() throws IOException {
        MessageActivity messages = launch(MessageActivity.class, null);
        failThenRetry(find(messages.getWindow().getDecorView(), FinalRefreshRecyclerView.class), 12);
    }

    @Test
    public void aMessagePageLoadsInTheWebViewAndAPullReloadsIt() {
        MessageDetailActivity detail = launch(MessageDetailActivity.class,
                new Intent(CWBApp.getAppContext(), MessageDetailActivity.class).putExtra("id", "30012"));
        WebView web = (WebView) detail.findViewById(R.id.webview_message_detail);
        ShadowWebView shadow = shadowOf(web);
        // The detail page's URL is MESSAGE_DETAIL_URL followed by the id from the intent.
        String page = Constants.MESSAGE_DETAIL_URL + "30012";
        assertEquals(page, shadow.getLastLoadedUrl());
        // At 100 percent progress the loading bar is expected to be gone.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, detail.findViewById(R.id.webview_message_detail_load_progress).getVisibility());

        // a link in the page opens in the same view
        String link = Constants.DNS + "index.php/api/message/messageDetails/id/30011";
        // The client is expected to load the link in this same WebView, which then reports it as
        // the last URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadow.getLastLoadedUrl());

        FinalRefreshLayout refresh = (FinalRefreshLayout) detail.findViewById(R.id.view_message_detail_refresh);
        // This completes the link's page load, so nothing is still loading when the pull starts.
        shadow.performSuccessfulPageLoadClientCallbacks();
        pullToRefresh(refresh);
        idleFor(100);
        // The pull reloads the message's own page, not the link that was last followed.
        assertEquals(page, shadow.getLastLoadedUrl());
        // the page loaded: the spinner goes
        assertFalse(refresh.isRefreshing());
    }
}
