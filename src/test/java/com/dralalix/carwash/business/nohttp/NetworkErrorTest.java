/*
 * Checks that network failures reach HttpListener's failure path and raise a toast that matches
 * their kind. One test sends the pay-remind list's refresh through a proxy on a closed port and
 * expects the spinner to stop and the check-network toast to show. Another sends GenericsRequests
 * that fail in five different ways, counts each in the shared failures field, then hands a timeout
 * response straight to a listener. The third expects FastJsonRequest to turn a non-JSON page into
 * an unsuccessful JsonObject. Each test must assign activity before it calls listener(), because
 * every listener is built on it.
 */
package com.dralalix.carwash.business.nohttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.view.FinalRefreshRecyclerView;
import com.dralalix.carwash.business.AppTestCase;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.base.JsonObject;
import com.dralalix.carwash.business.bean.UserBean;
import com.dralalix.carwash.business.ui.LoginActivity;
import com.dralalix.carwash.business.ui.MainActivity;
import com.dralalix.carwash.business.ui.fragment.PayRemindFragment;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 13: network failures are told by kind (HttpListener). */
public class NetworkErrorTest extends AppTestCase {

    /**
     * The activity the HttpListeners are built on; assertTold and listener() both read it.
     */
    private LoginActivity activity;
    /**
     * Counts onFailure calls from every listener() of a test. failuresAreToldByKind expects 6:
     * five from assertTold and one from the direct timeout call.
     */
    private int failures;

    @Test
    public void unreachableServerIsToldAndStopsTheRefresh() throws IOException {
        loginAs("13800138000", "123456");
        MainActivity main = launch(MainActivity.class, null);
        // get() throws if no PayRemindFragment is attached to MainActivity.
        PayRemindFragment pay = (PayRemindFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayRemindFragment).findFirst().get();
        FinalRefreshRecyclerView list = pay.getView().findViewById(R.id.view_home_list);
        // Waits until the list has been filled once, so the refresh below starts from a loaded
        // list.
        await(() -> list.getTargetView().getAdapter().getItemCount() > 10);

        ProxySelector direct = ProxySelector.getDefault();
        // The port's socket is already closed, so every connection to this proxy is refused.
        final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort()));
        // Sends every URI to the dead proxy; connectFailed does nothing, so no other route is
        // tried.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Shows the spinner as a pull would, then calls onRefresh directly; only the failure
            // path can clear the spinner that await watches.
            list.setRefreshing(true);
            pay.onRefresh();
            await(() -> !list.isRefreshing());
        } finally {
            // Restoring the selector in finally keeps a failed await from leaving later tests
            // behind the dead proxy.
            ProxySelector.setDefault(direct);
        }
        assertEquals(main.getString(R.string.error_please_check_network), latestToast());
    }

    @Test
    public void failuresAreToldByKind() throws IOException {
        activity = launch(LoginActivity.class, null);
        int closedPort = closedPort();

        // Connecting to a port nothing listens on is refused.
        assertTold("http://127.0.0.1:" + closedPort + "/", RequestMethod.POST, R.string.error_please_check_network);
        // The .invalid top-level domain is reserved and never resolves, so the host cannot be
        // found.
        assertTold("http://x.invalid/", RequestMethod.POST, R.string.error_not_found_server);
        // The scheme is misspelt and has a single slash, so the URL itself is malformed.
        assertTold("htp:/127.0.0.1/", RequestMethod.POST, R.string.error_url_error);
        // an HTML page where JSON is due
        assertTold(Constants.MESSAGE_DETAIL_URL + "30001", RequestMethod.POST, R.string.error_parse_data_error);
        // The login URL is sent with PATCH, a method the expected toast calls unsupported.
        assertTold(Constants.LOGIN_URL, RequestMethod.PATCH, R.string.error_system_unsupport_method);

        // a timeout takes the queue 10 s: its answer goes straight to the listener
        Response<UserBean> timeout = ReflectionHelpers.callConstructor(Response.class,
                ClassParameter.from(Object.class, null),
                ClassParameter.from(Exception.class, new TimeoutError("timeout", null)));
        // The response has a null result and a TimeoutError. The count of 6 asserted below expects
        // onFailed to lead on to onFailure.
        listener().onFailed(0, timeout);
        assertEquals(activity.getString(R.string.error_timeout), latestToast());
        assertEquals(6, failures);
    }

    @Test
    public void fastJsonRequestAnswersAPageThatIsNoJsonAsAFailure() {
        activity = launch(LoginActivity.class, null);
        // A one-element array lets the anonymous listener hand its result back to the lambda that
        // await polls.
        JsonObject[] answer = new JsonObject[1];
        CallServer.getRequestInstance().add(0, new FastJsonRequest(Constants.MESSAGE_DETAIL_URL + "30001"),
                new HttpListener<JsonObject>(activity) {
                    @Override
                    public void onSuccessful(int what, Response<JsonObject> response) {
                        answer[0] = response.get();
                    }

                    @Override
                    public void onFailure(int what, Response<JsonObject> response) {
                    }
                });
        // The non-JSON page still arrives in onSuccessful, carrying a JsonObject that is marked
        // unsuccessful.
        await(() -> answer[0] != null);
        assertFalse(answer[0].isSuccess());
        assertEquals("解析数据时发生错误。", answer[0].getMsg());
    }

    /** A port nothing listens on. */
    private static int closedPort() throws IOException {
        // Port 0 lets the system pick a free loopback port; leaving the try closes the socket, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * The URL is the assertion message, so a mismatch names the failing case.
     */
    private void assertTold(String url, RequestMethod method, int message) {
        int before = failures;
        // Uses a fresh listener for each request; all of them count into the same failures field.
        CallServer.getRequestInstance().add(0, new GenericsRequest<>(url, method, UserBean.class), listener());
        // before is captured first, so the wait ends on this request's failure and not on an
        // earlier one.
        await(() -> failures > before);
        assertEquals(url, activity.getString(message), latestToast());
    }

    /**
     * A listener that ignores success and only counts failures.
     */
    private HttpListener<UserBean> listener() {
        return new HttpListener<UserBean>(activity) {
            @Override
            public void onSuccessful(int what, Response<UserBean> response) {
            }

            @Override
            public void onFailure(int what, Response<UserBean> response) {
                failures++;
            }
        };
    }
}
