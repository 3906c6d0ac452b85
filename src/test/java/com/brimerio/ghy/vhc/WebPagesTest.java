package com.brimerio.ghy.vhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimerio.ghy.vhc.fragment.MeFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen (WebActivity, opened by the Me tab's banners) and the game centre (GameActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends Screens {

    /** A banner's page is the platform's: the screen loads it under the banner's title. */
    @Test
    public void bannerPageIsLoaded() throws Exception {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HomeActivity home = home(MeFragment.class).get();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The pager has no child to tap until its adapter holds both seeded banners.
        TestServer.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        tap(banner.getChildAt(0));
        WebActivity page = open(next(home));

        assertEquals("运费网银到账提醒", text(page, R.id.tv_title_bar_title));
        String url = shadowOf((WebView) page.findViewById(R.id.wbv_agreement)).getLastLoadedUrl();
        // start() returns the running server's root, so this is the same address the screen was
        // given.
        assertEquals(TestServer.start() + "/crm/cm/board/preview.action?pageId=1", url);
        // The page is fetched from the server to show that the loaded address serves the banner's
        // text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("运费网银到账提醒"));
        }
    }

    /** A failed load shows the retry view, a tap on it loads again; back goes through the pages first, then closes. */
    @Test
    public void failedPageIsRetriedAndBackGoesThroughThePages() {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "帮助").putExtra("url", TestServer.start() + "/crm/cm/board/preview.action?pageId=2");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wbv_agreement);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView loads nothing, so the client callbacks are driven by hand: an
        // error, then the finish.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", intent.getStringExtra("url"));
        shadow.getWebViewClient().onPageFinished(web, intent.getStringExtra("url"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_msg).getVisibility());
        // Loads another address first, so the next check proves that the retry tap loaded the page
        // address again.
        web.loadUrl("about:blank");
        tap(page.findViewById(R.id.layout_error));
        assertEquals(intent.getStringExtra("url"), shadow.getLastLoadedUrl());
        // A start and finish with no error brings the message layout back.
        shadow.getWebViewClient().onPageStarted(web, intent.getStringExtra("url"), null);
        shadow.getWebViewClient().onPageFinished(web, intent.getStringExtra("url"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_msg).getVisibility());

        // canGoBack decides the cancel button's branch: one goBack while there is history, finish
        // once there is none.
        shadow.setCanGoBack(true);
        tap(page.findViewById(R.id.iv_title_bar_cancel));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        tap(page.findViewById(R.id.iv_title_bar_cancel));
        assertTrue(page.isFinishing());
    }

    /** The game centre opens under its title; no page address is given anywhere in the app (its openNet is empty). */
    @Test
    public void gameCentreOpensAndCloses() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("游戏中心", text(game, R.id.tv_title_bar_title));
        // Null means no address was ever loaded.
        assertNull(shadowOf((WebView) game.findViewById(R.id.wbv_agreement)).getLastLoadedUrl());
        tap(game.findViewById(R.id.iv_title_bar_cancel));
        assertTrue(game.isFinishing());
    }
}
