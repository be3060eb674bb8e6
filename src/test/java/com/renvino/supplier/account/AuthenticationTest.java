/*
 * Drives the authentication flows against the backend. User 1001 is set as personally
 * authenticated or not, logged in, and AuthenticatActivity is opened; from there the personal or
 * company screen is followed, filled step by step and submitted. Pictures come from a gallery
 * request answered with a media uri, which the PickedPictures provider resolves to a small PNG in
 * the cache folder. A picture counts as uploaded once its image view's tag holds an uploads url.
 * The tests then read what the backend stored, and what the authentication screen shows after a
 * pause and resume.
 */
package com.renvino.supplier.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.AuthenticatActivity;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.activity.PersonalAuthenticatActivity;
import com.renvino.supplier.common.LocationDatabase;
import com.renvino.supplier.goods.GoodsEditTest.PickedPictures;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J21: personal and company authentication, from the authentication screen. */
public class AuthenticationTest extends AccountScreens {

	private ActivityController<AuthenticatActivity> authScreen;

	/** Logs the seed supplier in, with that personal state, and opens the authentication screen. */
	private AuthenticatActivity openAuthentication(boolean personallyAuthenticated) throws Exception {
		// Set in the store before logging in, so the login reply and the authentication screen
		// start from that state.
		backend.store.find("users", "user_id", "1001").put("is_person_authenticate", personallyAuthenticated ? "1" : "0");
		loginAsSeedSupplier();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		// This blank PNG is the picture every gallery pick returns while PickedPictures.path
		// points to it.
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", shot);
		PickedPictures.path = shot.getPath();
		Robolectric.setupContentProvider(PickedPictures.class, MediaStore.AUTHORITY);
		// The controller is kept so that tests can pause and resume the screen later and check the
		// refreshed tips.
		authScreen = Robolectric.buildActivity(AuthenticatActivity.class).setup();
		idle();
		return authScreen.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Selects the region of that name in the spinner and lets the next one refill. */
	/** Picks the shot from the gallery for that picture button and waits for its upload. */
	private static void pickPicture(Activity activity, int button, int image) throws Exception {
		choosePicture(activity, button);
		// String.valueOf turns a null tag into "null", so the wait keeps going instead of failing
		// until the uploads url is there.
		idleUntil(() -> String.valueOf(activity.findViewById(image).getTag()).contains("/uploads/"));
	}

	private static void choosePicture(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The picture button opens a popup, and its from-photo entry starts the gallery request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		// The started intent is kept, because receiveResult matches the answer to it and to its
		// request code.
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Fills step one with the company in that province, city and district (none: null), then goes to step two. */
	private static void companyStepOne(Activity company, String province, String city, String district) throws Exception {
		type(company, R.id.edit_box_company_authenticat_wei_shop_name, "杭州美酒贸易有限公司");
		type(company, R.id.edit_box_company_authenticat_catact_phone_number, "13812345678");
		// Chosen from the top down, because each spinner's entries depend on the one above.
		choose(company, R.id.sp_1, province);
		choose(company, R.id.sp_2, city);
		if (district != null) {
			choose(company, R.id.sp_3, district);
		}
		type(company, R.id.edit_box_company_authenticat_address_detail, "文三路1号");
		type(company, R.id.edit_box_company_authenticat_goods_phone, "13912345678");
		type(company, R.id.edit_box_company_authenticat_goods_address, "杭州市西湖区文三路1号");
		type(company, R.id.edit_box_company_authenticat_title_desc_info, "葡萄酒进口与批发");
		company.findViewById(R.id.button_company_authenticat_top_layout_next_step).performClick();
		// Step two is shown once its licence field can be found in the activity.
		idleUntil(() -> company.findViewById(R.id.edit_box_company_authenticat_business_license_registration) != null);
	}

	private static PersonalAuthenticatActivity personalStepTwo(AuthenticatActivity auth) throws Exception {
		// The authentication screen must still show the unauthenticated tip before the personal
		// screen is opened.
		assertEquals("未认证", text(auth, R.id.tips_personal_authenticat));
		auth.findViewById(R.id.layout_personal_authenticat_manager).performClick();
		PersonalAuthenticatActivity personal = follow(auth, PersonalAuthenticatActivity.class);
		type(personal, R.id.edit_box_personal_authenticat_goods_phone, "13912345678");
		type(personal, R.id.edit_box_personal_authenticat_goods_address, "杭州市西湖区文三路1号");
		personal.findViewById(R.id.button_personal_authenticat_top_layout_next_step).performClick();
		// Waits for step two's real-name field before typing into it.
		idleUntil(() -> personal.findViewById(R.id.edit_box_personal_authenticat_real_name_registration) != null);
		type(personal, R.id.edit_box_personal_authenticat_real_name_registration, "张三");
		type(personal, R.id.edit_box_personal_authenticat_id_number_registration, "330106199001011234");
		return personal;
	}

	/** Opens the company authentication from AuthenticatActivity and fills step one, with its regions. */
	private static CompanyAuthenticatActivity companyStepTwo(AuthenticatActivity auth) throws Exception {
		// Opened and closed once before the company screen starts, since that screen's region
		// spinners read from this database.
		new LocationDatabase(RuntimeEnvironment.getApplication()).open().close();
		assertEquals("未认证", text(auth, R.id.tips_company_authenticat));
		auth.findViewById(R.id.layout_company_authenticat_manager).performClick();
		CompanyAuthenticatActivity company = follow(auth, CompanyAuthenticatActivity.class);
		companyStepOne(company, "浙江省", "杭州市", "西湖区");
		return company;
	}

	@Test
	public void personalIdentityWithThePicturesIsSentAndShownAsAuthenticated() throws Exception {
		AuthenticatActivity auth = openAuthentication(false);
		PersonalAuthenticatActivity personal = personalStepTwo(auth);
		// Each of the three pictures is uploaded before the next one is picked.
		pickPicture(personal, R.id.button_add_id_card_positive_pic_img, R.id.image_add_id_card_positive_pic_img);
		pickPicture(personal, R.id.button_add_id_card_back_pic_img, R.id.image_add_id_card_back_pic_img);
		pickPicture(personal, R.id.button_add_id_card_handled_pic_img, R.id.image_add_id_card_handled_pic_img);
		personal.findViewById(R.id.button_personal_authenticat_step_two_top_layout_completed).performClick();
		// Submitting ends with the personal screen finishing.
		idleUntil(personal::isFinishing);

		assertEquals("认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JSONObject sent = backend.store.find("personal_authentications", "user_id", "1001");
		assertEquals("张三", sent.getString("reale_name"));
		assertEquals("13912345678", sent.getString("phone_number"));
		// handle_id_pic_url holds an uploads url, so the last picture picked went with the form.
		assertTrue(sent.getString("handle_id_pic_url").contains("/uploads/"));
		assertEquals("1", backend.store.find("users", "user_id", "1001").getString("is_person_authenticate"));
		// Pausing and resuming makes the authentication screen show the new state, which is
		// checked here on the personal tip.
		authScreen.pause().resume();
		assertEquals("已认证", text(auth, R.id.tips_personal_authenticat));
	}

	@Test
	public void companyWithRegionAndLicenceIsSentAndShownAsAuthenticated() throws Exception {
		AuthenticatActivity auth = openAuthentication(true);
		CompanyAuthenticatActivity company = companyStepTwo(auth);

		// back to step one: what was entered is there again, the district too, and goes on
		company.onBackPressed();
		// Going back from step two rebuilds step one, and the district spinner exists again once
		// this wait returns.
		idleUntil(() -> company.findViewById(R.id.sp_3) != null);
		idle();
		// The district chosen before and the typed address both come back on step one.
		assertEquals("西湖区", ((Spinner) company.findViewById(R.id.sp_3)).getSelectedItem());
		assertEquals("文三路1号", text(company, R.id.edit_box_company_authenticat_address_detail));
		company.findViewById(R.id.button_company_authenticat_top_layout_next_step).performClick();
		idleUntil(() -> company.findViewById(R.id.edit_box_company_authenticat_business_license_registration) != null);

		type(company, R.id.edit_box_company_authenticat_business_license_registration, "330100000012345");
		pickPicture(company, R.id.button_add_business_license_pic_img, R.id.image_add_business_license_pic_img);
		type(company, R.id.edit_box_company_authenticat_organization_code, "12345678-9");
		type(company, R.id.edit_box_company_authenticat_tax_registration_number, "330106123456789");
		type(company, R.id.edit_box_company_authenticat_contact_name, "李四");
		type(company, R.id.edit_box_company_authenticat_goods_phone, "15912345678");
		company.findViewById(R.id.button_company_authenticat_step_two_top_layout_completed).performClick();
		idleUntil(company::isFinishing);

		assertEquals("认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JSONObject sent = backend.store.find("company_authentications", "user_id", "1001");
		// The three region fields are joined into one string so that a single assertion covers
		// them.
		assertEquals("30 132 1066", sent.getString("company_province") + " "
				+ sent.getString("company_city") + " " + sent.getString("company_district"));
		assertEquals("杭州美酒贸易有限公司", sent.getString("company_name"));
		assertEquals("15912345678", sent.getString("contact_phone_number"));
		assertTrue(sent.getString("business_license_pic_url").contains("/uploads/"));
		JSONObject user = backend.store.find("users", "user_id", "1001");
		// Both flags are checked at once: the company flag is set, and the personal flag reads "0"
		// afterwards.
		assertEquals("1 0", user.getString("is_company_authenticate") + " " + user.getString("is_person_authenticate"));
		authScreen.pause().resume();
		assertEquals("已认证", text(auth, R.id.tips_company_authenticat));
		assertEquals("未认证", text(auth, R.id.tips_personal_authenticat));
	}

	@Test
	public void aPictureIsPickedOnStepTwoAfterARotation() throws Exception {
		AuthenticatActivity auth = openAuthentication(false);
		PersonalAuthenticatActivity personal = personalStepTwo(auth);
		// the card's back is chosen, and the gallery answers the recreated screen
		personal.findViewById(R.id.button_add_id_card_back_pic_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
		// The screen started the gallery request before the rotation, and the answer goes to the
		// recreated screen.
		PersonalAuthenticatActivity rotated = rotate(personal);
		shadowOf(rotated).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The upload still lands on the recreated screen's image.
		idleUntil(() -> String.valueOf(rotated.findViewById(R.id.image_add_id_card_back_pic_img).getTag()).contains("/uploads/"));

		// The company screen, rotated right after step one, must also accept a picture.
		CompanyAuthenticatActivity company = rotate(companyStepTwo(auth));
		pickPicture(company, R.id.button_add_business_license_pic_img, R.id.image_add_business_license_pic_img);
	}

	@Test
	public void cityWithoutDistrictsGoesOnAndAGalleryRowWithoutAFileUploadsNothing() throws Exception {
		AuthenticatActivity auth = openAuthentication(true);
		SQLiteDatabase regions = new LocationDatabase(RuntimeEnvironment.getApplication()).open();
		// Adds the city this test picks to the region table before the company screen reads it.
		regions.execSQL("INSERT INTO region VALUES (135, 5, '东莞市', 2)");
		regions.close();
		auth.findViewById(R.id.layout_company_authenticat_manager).performClick();
		CompanyAuthenticatActivity company = follow(auth, CompanyAuthenticatActivity.class);
		companyStepOne(company, "广东省", "东莞市", null);

		// With no path, the provider gives a gallery row without a file.
		PickedPictures.path = null;
		choosePicture(company, R.id.button_add_business_license_pic_img);
		idle();
		// No picture was taken, so the licence image still has no tag.
		assertNull(company.findViewById(R.id.image_add_business_license_pic_img).getTag());
	}

	@Test
	public void identityWithoutAPictureIsNotSent() throws Exception {
		AuthenticatActivity auth = openAuthentication(false);
		PersonalAuthenticatActivity personal = personalStepTwo(auth);
		// One picture uploads properly first, so only the back of the card is missing.
		pickPicture(personal, R.id.button_add_id_card_positive_pic_img, R.id.image_add_id_card_positive_pic_img);
		// a gallery row without a file gives no picture either
		PickedPictures.path = null;
		choosePicture(personal, R.id.button_add_id_card_back_pic_img);
		idle();
		personal.findViewById(R.id.button_personal_authenticat_step_two_top_layout_completed).performClick();
		idle();

		// Submitting without the back of the card shows that toast, and the screen stays open.
		assertEquals("请上传身份证反面！", ShadowToast.getTextOfLatestToast());
		assertFalse(personal.isFinishing());
		// Nothing reached the backend: there is no personal record, and the personal flag still
		// reads "0".
		assertNull(backend.store.find("personal_authentications", "user_id", "1001"));
		assertEquals("0", backend.store.find("users", "user_id", "1001").getString("is_person_authenticate"));
	}
}
