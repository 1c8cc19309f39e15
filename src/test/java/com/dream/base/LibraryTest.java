/*
 * Robolectric tests that pin down the base library behaviour the app relies on. String requests
 * must deliver both responses and errors on the main looper. Comment paging starts at page 0 and
 * stays there when a further page comes back empty. Objects must survive a JSON and preferences
 * round trip, and BaseActivity must call its init hooks in a fixed order. Each test gets a fresh
 * AppDriver from setUp and stops it in tearDown. Async steps are awaited with AppDriver.idleUntil
 * on a list that the callback fills.
 */
package com.dream.base;

import android.os.Looper;

import com.dream.base.common.JsonParse;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.base.ArticleCommentRequest;
import com.fenvolix.dyl.info.bean.ArticleDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The base library's rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Recreated in setUp before every test, so no driver state carries over from one test to the
     * next.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the driver is stopped after every test.
        driver.stop();
    }

    @Test
    public void requestSendsParamsAndAnswersOnTheMainThread() {
        // The anonymous listener can only capture effectively final locals, so it records the
        // response by adding to this list.
        final List<Object> got = new ArrayList<>();
        StringRequest request = new StringRequest(1, Url.login.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                // Asserting here checks the delivery thread: a response that arrives on a worker
                // thread fails the test.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(response);
            }
        });
        request.addParam("mobile", "13800000001");
        request.addParam("password", com.dream.base.common.Md5Util.encodeLowerCase("123456"));
        // The request must still succeed with a null-valued param among the others, otherwise the
        // code assertion below fails.
        request.addParam("unused", null);
        request.execute();
        // Waits until the listener has stored the body, then parses it. Code 0 is the success the
        // login must return.
        AppDriver.idleUntil(() -> !got.isEmpty());
        ResponseResult result = JsonParse.parse((String) got.get(0), ResponseResult.class);
        assertEquals(0, result.getCode());

        final List<HttpError> errors = new ArrayList<>();
        // Nothing is expected to listen on port 1 of the loopback address, so this request has to
        // end in onError, not onResponse.
        new StringRequest(1, "http://127.0.0.1:1/none", new StringResponseListener() {
            @Override
            public void onError(HttpError error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                errors.add(error);
            }
        }).execute();
        // Only that an error arrived, and on which thread, is checked here, not what kind of error
        // it is.
        AppDriver.idleUntil(() -> !errors.isEmpty());
    }

    @Test
    public void pagesStartAtZeroAndStepBackPastTheEnd() {
        ArticleCommentRequest requester = new ArticleCommentRequest();
        final List<Integer> pages = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();
        requester.setRequestListener(new PageRequestListener<ResponseResult<ArticleDetailInfo>>() {
            @Override
            public void onSuccess(int page, boolean loadMore, List<ResponseResult<ArticleDetailInfo>> data) {
                pages.add(page);
                counts.add(data.get(0).getResult().getComments().size());
            }

            @Override
            public void onFailure(int page, String msg) {
                // -100 still grows the list, so a failed load ends the wait and then breaks the
                // page assertions instead of hanging.
                pages.add(-100);
            }
        });
        // The first load, with loadMore false, must report page 0 and the two comments served for
        // article 401.
        requester.loadComments(false, "401");
        AppDriver.idleUntil(() -> pages.size() == 1);
        assertEquals(0, (int) pages.get(0));
        assertEquals(2, (int) counts.get(0));
        // Loading more asks for the next page, which comes back with no comments. The requester
        // reports page 0 again and keeps getCurrentPage at 0 instead of moving to 1.
        requester.loadComments(true, "401");
        AppDriver.idleUntil(() -> pages.size() == 2);
        assertEquals("an empty page steps back", 0, (int) pages.get(1));
        assertEquals(0, (int) counts.get(1));
        assertEquals(0, requester.getCurrentPage());
    }

    @Test
    public void objectsRoundTripThroughJsonAndPreferences() {
        // The nick name uses non-ASCII characters so that the test shows they survive JSON and
        // preferences storage.
        User user = JsonParse.parse("{\"userId\":7,\"nickName\":\"阿花\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), "u", user);
        User back = SharedPreferencesUtil.getObject(AppDriver.app(), "u", User.class);
        assertEquals("阿花", back.getNickName());
        // Comparing both objects through JsonParse.cast checks more fields than the nick name
        // alone.
        assertEquals(JsonParse.cast(user), JsonParse.cast(back));
        // Storing null under the same key must clear it, so the read below gives null and not the
        // earlier user.
        SharedPreferencesUtil.setObject(AppDriver.app(), "u", null);
        assertNull(SharedPreferencesUtil.getObject(AppDriver.app(), "u", User.class));
        // parse must return null, not throw, both for JSON that is not an object and for text that
        // is not JSON.
        assertNull(JsonParse.parse("1234", User.class));
        assertNull(JsonParse.parse("not json", User.class));
    }

    /**
     * Records each BaseActivity hook as it runs, so the test can check the order of the calls.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return com.fenvolix.dyl.R.layout.app_activity_error;
        }

        @Override
        protected void initParams() {
            // Notes whether context already points at the activity and whether titleView is still
            // unset when the first hook runs.
            calls.add("params:" + (context == this) + ":" + (titleView == null));
        }

        @Override
        protected boolean hasTitleBar() {
            // Returning true makes the base class run initTitleBar, which the expected call list
            // needs for its "title" entry.
            return true;
        }

        @Override
        protected void initTitleBar() {
            // super runs first so that titleView exists, because initParams saw it still null.
            super.initTitleBar();
            calls.add("title");
            titleView.setTitle("标题");
        }

        @Override
        protected void initView() {
            calls.add("view");
        }

        @Override
        protected void initListener() {
            calls.add("listener");
        }

        @Override
        protected void initData() {
            calls.add("data");
        }

        @Override
        protected void onAfterInit() {
            calls.add("after");
        }
    }

    @Test
    public void baseActivityRunsItsHooksInOrderAndTheBackArrowFinishes() {
        // setup() drives the activity through create, start and resume, so every hook has run
        // before the list is read.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("params:true:true", "title", "view", "listener", "data", "after"),
                activity.calls);
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("标题"));
        // Tapping the title bar's left icon must finish the activity.
        activity.titleView.findViewById(app.res.R.id.base_title_left_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
