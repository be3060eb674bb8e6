/*
 * Opens WebViewActivity with url and name extras through open, which sets the activity up and
 * idles the main looper. The first test checks the loaded url and the title, that a link loads in
 * the same view, and that the back key listener goes back only while there is history. It also
 * checks that downloads become a VIEW intent and that the top bar button finishes the activity.
 * The second test checks that a non-web address is never loaded.
 */
package com.renvino.supplier.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.WebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class WebViewTest extends BackendTestBase {

	private static Activity open(String url, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", url).putExtra("name", name);
		Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** J24: the url extra loads with the name as title; links, back key and downloads. */
	@Test
	public void showsThePageGoesBackAndHandsDownloadsOver() throws Exception {
		String url = backend.baseUrl() + "/shop/501";
		Activity activity = open(url, "仁维诺酒行");
		WebView webView = (WebView) activity.findViewById(R.id.fashion_news_detail_info);
		ShadowWebView web = shadowOf(webView);
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals("仁维诺酒行",
				((TextView) activity.findViewById(R.id.text_view_web_view_top_layout)).getText().toString());
		// the page the view asks for is the shop's own page on the stand-in
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes next() return the whole stream as one token, so the check
			// sees the full page body.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("仁维诺酒行"));
		}

		// a link stays in the same view
		String next = backend.baseUrl() + "/adverts/1.html";
		// The client returning true after loading the link itself is what keeps navigation inside
		// this view, as the last loaded url shows.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, next));
		assertEquals(next, web.getLastLoadedUrl());

		// the back key goes back in the page's history while there is one
		// (the web view stand-in dispatches no keys: its key listener is called as the view would)
		View.OnKeyListener backKey = ReflectionHelpers.getField(
				ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		web.setCanGoBack(true);
		assertTrue(backKey.onKey(webView, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		assertFalse(backKey.onKey(webView, KeyEvent.KEYCODE_BACK, back));
		// The count staying at 1 shows nothing went back while canGoBack was false, and the false
		// result lets the key pass on to the activity.
		assertEquals(1, web.getGoBackInvocations());

		// a file link is handed to the system
		String file = backend.baseUrl() + "/uploads/price-list.pdf";
		// Only the url is checked in the started intent; the agent, disposition, mime type and
		// length are sample values.
		web.getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 100);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(file, started.getDataString());

		// the top bar's back button leaves the page
		activity.findViewById(R.id.button_web_view_top_layout_fragment).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A url that isn't a web address is not loaded; the page says so. */
	@Test
	public void refusesAnAddressThatIsNotAWebPage() throws Exception {
		// An ftp address must leave the last loaded url null, and the refusal toast is waited for
		// because it may be posted later.
		Activity activity = open("ftp://127.0.0.1/shop", "店铺");
		WebView webView = (WebView) activity.findViewById(R.id.fashion_news_detail_info);
		assertEquals(null, shadowOf(webView).getLastLoadedUrl());
		idleUntil(() -> "非网页地址".equals(ShadowToast.getTextOfLatestToast()));
	}
}
