/*
 * Drives the supplier home screen under Robolectric against the backend that BackendTestBase
 * provides. The static helpers build the home activity, wait until the seeded shop name is shown
 * and mark the first-run guide as seen, and the business card and update tests reuse them. Each
 * test logs in where it needs a user, then clicks views, feeds raw touch events to the banner
 * pager and reads intents, popups, toasts and the clipboard through Robolectric shadows. The tests
 * share app-wide state such as SupplierApp's user, Config flags and IWXAPI.SENT, so they reset it
 * or count around it.
 */
package com.renvino.supplier.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.LoginActivity;
import com.renvino.supplier.activity.SupplierActivity;
import com.renvino.supplier.activity.SupplierMemberActivity;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends BackendTestBase {

	/**
	 * One idle after setup runs the work that creation posts, but network replies may still be
	 * pending, which is why loadedHome waits further.
	 */
	static Activity home() throws Exception {
		Activity activity = Robolectric.buildActivity(SupplierActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Activity loadedHome() throws Exception {
		final Activity activity = home();
		// Waits for the shop name text, which is filled in only after the shop data has arrived,
		// so views that need that data are ready.
		idleUntil(() -> "仁维诺酒行".equals(((TextView) activity
				.findViewById(R.id.text_shop_name_layout_homepage_shop_name)).getText().toString()));
		return activity;
	}

	/**
	 * Writes is_first=false into the user_info preferences so the home screen skips the first-run
	 * guide popup; commit() writes synchronously, so the value is stored before any activity reads
	 * it.
	 */
	static void notFirstRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first", false).commit();
	}

	/**
	 * Looks in whichever popup window was shown last, so callers must open the intended popup just
	 * before.
	 */
	private static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void touch(View view, int action, float x) {
		// Builds a one-pointer event at (x, 10) with the current uptime as both down and event
		// time; x 100 then 101 makes a tap, and x 100 then 300 a 200 pixel drag to the right.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	/** J5: the seed shop's home, an advert, the guide and shop popup, a left-menu item, log off. */
	@Test
	public void homeShowsTheShopOpensItsScreensAndLogsOff() throws Exception {
		loginAsSeedSupplier();
		Activity activity = loadedHome();
		// counts of the stored goods and brands, and the seed adverts
		ViewGroup supplierRow = (ViewGroup) ((ViewGroup) activity
				.findViewById(R.id.fragment_layout_homepage_supplier_infos_horizontalscrollview)).getChildAt(0);
		assertEquals(8, supplierRow.getChildCount()); // four cells, each with its divider
		assertTrue(supplierRow.getChildAt(6).toString(), text(supplierRow.getChildAt(6)).contains("关联品牌"));
		// The cell text joins the count and the label with a space, so it starts with the brand
		// count, which is 2 for the seed data.
		assertTrue(text(supplierRow.getChildAt(6)).startsWith("2"));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_layout_homepage_pager);
		assertEquals(4, pager.getAdapter().getCount());

		// a touch the parent takes over (a vertical scroll) is cancelled and opens nothing
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_CANCEL, 101);
		// next takes the started intent off the queue, so null here means the cancelled touch
		// opened nothing.
		assertNull(next(activity));

		// a tap on the banner opens its advert
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_UP, 101);
		Intent advert = next(activity);
		assertEquals(WebViewActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals(backend.baseUrl() + "/adverts/1.html", advert.getStringExtra("url"));
		assertEquals("新品上市", advert.getStringExtra("name"));

		// the first run shows the guide once, when request 101 comes back; tapping it opens the shop popup
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		popupView(R.id.view_guide_index_homepage).performClick();
		String shopUrl = backend.baseUrl() + "/shop/501";
		popupView(R.id.layout_image_view_icon_preview_).performClick();
		Intent preview = next(activity);
		assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(shopUrl, preview.getStringExtra("url"));
		// The shop info area is clicked again before each icon so that popupView finds a freshly
		// shown shop popup.
		activity.findViewById(R.id.layout_fragment_layout_homepage_shop_info).performClick();
		popupView(R.id.layout_image_view_icon_copy_).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shopUrl, clipboard.getText().toString());
		activity.findViewById(R.id.layout_fragment_layout_homepage_shop_info).performClick();
		popupView(R.id.layout_image_view_icon_share_).performClick();
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains(shopUrl));
		activity.findViewById(R.id.layout_fragment_layout_homepage_shop_info).performClick();
		int shared = IWXAPI.SENT.size();
		popupView(R.id.layout_image_view_icon_share_wx_homepage).performClick();
		// The message is counted right after the click with no idling, so the home screen must
		// send it synchronously.
		assertEquals(shared + 1, IWXAPI.SENT.size());
		assertTrue(IWXAPI.SENT.get(shared).b.b.contains(shopUrl));

		// a menu group unfolds and folds with its arrow
		View baseInfoItems = activity.findViewById(R.id.sub_layout_left_slider_base_info);
		activity.findViewById(R.id.layout_left_slider_base_info_item_box).performClick();
		assertEquals(View.VISIBLE, baseInfoItems.getVisibility());
		activity.findViewById(R.id.layout_left_slider_base_info_item_box).performClick();
		assertEquals(View.GONE, baseInfoItems.getVisibility());

		// the left menu's member item opens the members screen, whose back button closes it
		activity.findViewById(R.id.layout_left_slider_member_manager_item).performClick();
		Intent members = next(activity);
		assertEquals(SupplierMemberActivity.class.getName(), members.getComponent().getClassName());
		Activity memberScreen = Robolectric.buildActivity(SupplierMemberActivity.class, members).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		memberScreen.findViewById(R.id.button_member_manager_top_layout_fragment).performClick();
		assertTrue(memberScreen.isFinishing());

		// log off clears the user and returns to login
		activity.findViewById(R.id.layout_right_slider_login_off_item).performClick();
		assertNull(SupplierApp.getInstance().userInfo);
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The default of true makes this check fail unless log off actually wrote remember as
		// false.
		assertFalse(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("remember", true));
	}

	/** Every left-menu item opens its screen, and each of those screens starts. */
	@Test
	public void everyMenuItemOpensItsScreen() throws Exception {
		loginAsSeedSupplier();
		HomeTest.notFirstRun();
		Activity activity = loadedHome();
		int[] items = { R.id.layout_left_slider_base_info_item, R.id.layout_left_slider_related_brand_item,
				R.id.layout_left_slider_company_authenticate_item, R.id.layout_left_slider_add_goods_item,
				R.id.layout_left_slider_goods_manager_item, R.id.layout_left_slider_activity_manager_item,
				R.id.layout_left_slider_gift_manager_item, R.id.layout_left_slider_premium_manager_item,
				R.id.layout_left_slider_renovation_item, R.id.layout_left_slider_member_manager_item,
				R.id.layout_left_slider_distribution_center_item, R.id.layout_left_slider_order_self_support_item,
				R.id.layout_left_slider_order_self_distribution_item, R.id.layout_left_slider_order_self_network_item,
				R.id.layout_left_slider_order_self_chain_item, R.id.layout_left_slider_order_supplier_chain_item };
		StringBuilder opened = new StringBuilder();
		// Each item's intent is taken with next, and the named activity class is built and set up
		// with that intent, so a screen that throws on start fails the test.
		for (int item : items) {
			activity.findViewById(item).performClick();
			Intent intent = next(activity);
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Robolectric.buildActivity(screen, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			// The order list items share one screen and differ only by their order_type extra,
			// which is appended to the name; the other items carry no such extra and add nothing.
			opened.append(screen.getSimpleName()).append(intent.getStringExtra("order_type") == null ? "" : intent.getStringExtra("order_type")).append(' ');
		}
		// One name per item, in the order of items and each followed by a space, so a reordered,
		// missing or wrong screen also fails.
		assertEquals("ShopInfoActivity BrandManagerActivity AuthenticatActivity AddGoodsActivity GoodsManagerActivity "
				+ "ActivityManagerActivity GiftManagerActivity PremiumManagerActivity RenovationActivity "
				+ "SupplierMemberActivity DistributionCenterActivity OrderListManagerActivity1 OrderListManagerActivity2 "
				+ "OrderListManagerActivity3 OrderListManagerActivity4 OrderListManagerActivity5 ", opened.toString());
	}

	/**
	 * Expects a cell whose first child is a group of at least two text views and joins their texts
	 * with a space; any other layout throws a ClassCastException.
	 */
	private static String text(View cell) {
		ViewGroup texts = (ViewGroup) ((ViewGroup) cell).getChildAt(0);
		return ((TextView) texts.getChildAt(0)).getText() + " " + ((TextView) texts.getChildAt(1)).getText();
	}

	/**
	 * A reload of the shop that fails (the session has expired on the server) leaves no shop
	 * data: the banner turns on, and the banner, the shop popup's preview and the business card
	 * say the load failed.
	 */
	@Test
	public void failedShopReloadIsShownNotCrashedOn() throws Exception {
		loginAsSeedSupplier();
		notFirstRun();
		ActivityController<SupplierActivity> controller = Robolectric.buildActivity(SupplierActivity.class).setup();
		Activity activity = controller.get();
		idleUntil(() -> "仁维诺酒行".equals(((TextView) activity
				.findViewById(R.id.text_shop_name_layout_homepage_shop_name)).getText().toString()));
		// The replaced session id makes the server reject the next shop request, and the reload
		// flag makes the pause and resume cycle fetch the shop again on the same activity.
		SupplierApp.getInstance().userInfo.user_sessionid = "expired";
		Config.reloadShopInfo = true; // as a screen that edits goods sets it
		controller.pause().resume();
		idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// the banner turns on past its last page and back to its first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_layout_homepage_pager);
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_UP, 101);
		activity.findViewById(R.id.layout_fragment_layout_homepage_shop_info).performClick();
		popupView(R.id.layout_image_view_icon_preview_).performClick();
		// One null check covers both the banner tap and the preview, since next returns any intent
		// started since it was last called.
		assertNull(next(activity));
		assertEquals("店铺信息获取失败", ShadowToast.getTextOfLatestToast());

		// With the toasts reset, the wait below can only succeed on a toast raised by the card
		// click.
		ShadowToast.reset();
		activity.findViewById(R.id.layout_right_slider_business_card_item).performClick();
		idleUntil(() -> "店铺信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(activity));
	}

	/** Without a logged-in user the home sends to login. */
	@Test
	public void homeWithoutUserSendsToLogin() throws Exception {
		// Clearing the app-wide user before the home is built takes the branch that sends to
		// login; the login intent is checked right after setup, and the toast is waited for.
		SupplierApp.getInstance().userInfo = null;
		Activity activity = home();
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The banners advance and wrap from the last to the first whatever their count; a
	 * swipe back on the first goes to the last. Back twice leaves the app.
	 */
	@Test
	public void bannerIndexWrapsAndBackTwiceExits() throws Exception {
		// Adds a fifth advert to the backend's adverts table before login, so the home loads five
		// banners instead of the four in the other test.
		backend.store.table("adverts").put(new JSONObject().put("advert_id", "5")
				.put("advertising_name", "第五条").put("advertising_type", "1"));
		loginAsSeedSupplier();
		notFirstRun();
		Activity activity = loadedHome();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_layout_homepage_pager);
		assertEquals(5, pager.getAdapter().getCount());
		StringBuilder pages = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Each step moves the looper clock 3000 ms on and records the page shown, giving ten
			// digits to compare.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			pages.append(pager.getCurrentItem());
		}
		// each banner stays two turns: the pager's page change sets the index back to the page shown
		assertEquals("1122334400", pages.toString());

		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		// A 200 pixel drag to the right on page 0 swipes back, and it must land on the last page,
		// 4, instead of staying on page 0.
		touch(pager, MotionEvent.ACTION_UP, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getCurrentItem());

		activity.onBackPressed();
		idleUntil(() -> "再点击一次返回键，退出程序.".equals(ShadowToast.getTextOfLatestToast()));
		// ShadowProcess only records the kill, so the test can check that the first back press
		// just shows the prompt and the second kills this pid.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
