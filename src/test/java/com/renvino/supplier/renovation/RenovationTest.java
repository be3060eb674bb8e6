/*
 * Tests the shop template screen against a local test backend by previewing and choosing a
 * template, then previewing and choosing a module picture in the second grid and saving. It also
 * checks that a module saved without a picture is refused. Each test starts with three templates,
 * the first one selected and the top button reading submit, and choosing another template turns
 * that button into the next step that opens the picture grid. The saved choice is checked in the
 * backend store, on the served shop page and by opening the screen again.
 */
package com.renvino.supplier.renovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.GridView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.ImageDetailActivity;
import com.renvino.supplier.activity.RenovationActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.SubTemplatePicture;
import com.renvino.supplier.bean.TemplateBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RenovationTest extends BackendTestBase {

	private RenovationActivity activity;

	@Before
	public void openTemplates() throws Exception {
		loginAsSeedSupplier();
		activity = Robolectric.buildActivity(RenovationActivity.class).setup().get();
		// Three templates are seeded, and the first is the shop's current one.
		idleUntil(() -> grid(R.id.renovation_grid).getAdapter().getCount() == 3);
		assertEquals("1", template(0).is_select);
		assertEquals("提交", submit().getText().toString());
	}

	/** J22: preview a template, choose one with a module, preview and choose its picture, save. */
	@Test
	public void chooseTemplateAndModulePicture() throws Exception {
		GridView templates = grid(R.id.renovation_grid);
		// Tapping the image opens ImageDetailActivity with the cell's image url as its only entry,
		// while the preview button selects the cell.
		tap(templates, 1, R.id.image_view_renovation_item);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList(template(1).image_url), preview.getStringArrayListExtra("imgURLs"));

		tap(templates, 1, R.id.button_renovation_item_preview);
		// Selection moves from template 0 to template 1, and the top button now reads next step.
		assertEquals("1", template(1).is_select);
		assertEquals("0", template(0).is_select);
		assertEquals("下一步", submit().getText().toString());
		submit().performClick();
		idleUntil(() -> activity.findViewById(R.id.renovation_two_grid) != null
				&& grid(R.id.renovation_two_grid).getAdapter().getCount() == 3);

		GridView pictures = grid(R.id.renovation_two_grid);
		tap(pictures, 1, R.id.image_view_renovation_item);
		preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(picture(1).image_url), preview.getStringArrayListExtra("imgURLs"));
		tap(pictures, 1, R.id.button_renovation_item_preview);
		assertEquals("1", picture(1).is_select);
		activity.findViewById(R.id.button_renovation_two_top_layout_submmit).performClick();
		// The screen finishes after a successful save, so isFinishing shows that the reply was
		// handled.
		idleUntil(activity::isFinishing);
		assertEquals("店铺模板设置成功", ShadowToast.getTextOfLatestToast());

		// Shop owner 1001 now stores template 2.
		assertEquals("2", backend.store.find("shops", "user_id", "1001").getString("template_id"));
		// The shop page that home's preview shows follows the choice.
		String shopPage = new java.util.Scanner(new java.net.URL(backend.baseUrl() + "/shop/501").openStream(),
				"UTF-8").useDelimiter("\\A").next();
		// The page must name the chosen template and the chosen module picture.
		assertTrue(shopPage.contains("template-2") && shopPage.contains("/pictures/module_2_banner_2.png"));
		// A new screen must load the saved state: template 1 is selected, and picture 22 is
		// selected in the second grid.
		activity = Robolectric.buildActivity(RenovationActivity.class).setup().get();
		idleUntil(() -> grid(R.id.renovation_grid).getAdapter().getCount() == 3);
		assertEquals("1", template(1).is_select);
		submit().performClick();
		idleUntil(() -> activity.findViewById(R.id.renovation_two_grid) != null
				&& grid(R.id.renovation_two_grid).getAdapter().getCount() == 3);
		assertEquals("22", picture(1).image_id);
		assertEquals("1", picture(1).is_select);
	}

	/** Saving a module without a picture: the screen sends nothing, the stand-in refuses it. */
	@Test
	public void moduleWithoutPictureIsNotSaved() throws Exception {
		// Chooses the third template and goes on to its pictures without selecting one.
		tap(grid(R.id.renovation_grid), 2, R.id.button_renovation_item_preview);
		submit().performClick();
		idleUntil(() -> activity.findViewById(R.id.renovation_two_grid) != null
				&& grid(R.id.renovation_two_grid).getAdapter().getCount() == 3);
		activity.findViewById(R.id.button_renovation_two_top_layout_submmit).performClick();
		// Drains the looper, gives any request thread time, then drains again; the screen must
		// neither finish nor toast, which shows that no save was sent.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		JSONObject upload = new JSONObject().put("act", "upload_template").put("id", "3")
				.put("user_sessionid", SupplierApp.getInstance().userInfo.user_sessionid);
		// Request code 27 goes straight to the backend, and both a missing sub_info and a module
		// without ids get the same refusal.
		Message reply = send(27, upload);
		assertEquals(100, reply.what);
		assertEquals("请选择模块图片", reply.obj);
		reply = send(27, upload.put("sub_info", new JSONArray().put(new JSONObject().put("name", "店铺招牌"))));
		assertEquals(100, reply.what);
		assertEquals("请选择模块图片", reply.obj);
		// With ids present, the picture check is passed, but id 21 is refused as a picture that
		// does not exist.
		reply = send(27, upload.put("sub_info", new JSONArray().put(new JSONObject().put("name", "店铺招牌").put("ids", "21"))));
		assertEquals("图片不存在", reply.obj);
		// None of the refused requests changed the shop's template or stored a template picture.
		assertEquals("1", backend.store.find("shops", "user_id", "1001").getString("template_id"));
		assertTrue(backend.store.table("template_pictures").length() == 0);
	}

	private GridView grid(int id) {
		return (GridView) activity.findViewById(id);
	}

	private Button submit() {
		return (Button) activity.findViewById(R.id.button_renovation_top_layout_submmit);
	}

	private TemplateBean template(int position) {
		return (TemplateBean) grid(R.id.renovation_grid).getAdapter().getItem(position);
	}

	private SubTemplatePicture picture(int position) {
		return (SubTemplatePicture) grid(R.id.renovation_two_grid).getAdapter().getItem(position);
	}

	/** Clicks a view of the grid cell at that position. */
	private static void tap(GridView grid, int position, int viewId) {
		// Builds the cell from the adapter and clicks the view inside it, so the grid needs no
		// layout.
		grid.getAdapter().getView(position, null, grid).findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

}
