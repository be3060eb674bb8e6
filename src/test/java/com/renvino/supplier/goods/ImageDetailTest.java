/*
 * Starts the full-screen picture viewer with two picture urls and a start index of 1, then runs
 * the main looper. It checks that the pager opened on the second picture and that each created
 * page's image tag matches the url its number label points to.
 */
package com.renvino.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.ImageDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: ImageDetailActivity shows pictures full screen, starting at the one asked for. */
public class ImageDetailTest extends BackendTestBase {

	@Test
	public void imageDetailShowsTheChosenPicture() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(backend.baseUrl() + "/uploads/a.jpg");
		urls.add(backend.baseUrl() + "/uploads/b.jpg");
		Activity activity = Robolectric.buildActivity(ImageDetailActivity.class,
				new Intent().putStringArrayListExtra("imgURLs", urls).putExtra("extra_image", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// each page shows its picture and its place among them
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			String number = ((TextView) page.findViewById(R.id.pic_number_show)).getText().toString();
			// The label's first character is the page's one-based position, so "2" maps back to
			// urls.get(1); reading one character only works while there are fewer than ten
			// pictures.
			assertEquals(urls.get(Integer.parseInt(number.substring(0, 1)) - 1), page.findViewById(R.id.imageView).getTag());
		}
		assertEquals(2, pager.getChildCount());
	}
}
