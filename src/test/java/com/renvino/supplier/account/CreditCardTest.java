/*
 * Checks the bank-card binding screen against the store's credit_cards and users tables for user
 * 1001. open resets that user to step 3 with no card and logs in straight to CreditCardActivity.
 * pickBank drives the bank picker popup and fill types the form and presses next step; the tests
 * then wait on field errors, toasts, finishing or store rows.
 */
package com.renvino.supplier.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.CreditCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J10: a supplier at the card step binds a bank card through CreditCardActivity. */
public class CreditCardTest extends AccountScreens {

	private CreditCardActivity open() throws Exception {
		// The user row is changed before logInTo, so the login reply carries a user at step 3 with
		// no card.
		JSONObject user = backend.store.find("users", "user_id", "1001");
		user.put("has_credit_card", "0").put("step", "3");
		return logInTo("renvino01", "supplier123", CreditCardActivity.class);
	}

	/** Picks that bank from the bank picker and returns its cell. */
	private static View pickBank(CreditCardActivity activity, int position) throws Exception {
		// The previous popup is kept so the wait ends only when this click has opened a new one,
		// not on a popup left over from an earlier pick.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		activity.findViewById(R.id.button_box_credit_card_wei_shop_name).performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.choice_credit_card_bank_grid);
		// The picker always lists six banks; the position indexes this list, and the tests use 0
		// and 1.
		assertEquals(6, grid.getAdapter().getCount());
		// The cell is built fresh by the adapter and passed to performItemClick, so the choice
		// goes through the grid's item click listener.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, 0);
		return cell;
	}

	private static void fill(CreditCardActivity activity, String number, String again, String name) {
		((EditText) activity.findViewById(R.id.edit_box_credit_card_wei_shop_card_number)).setText(number);
		((EditText) activity.findViewById(R.id.mksure_edit_box_credit_card_wei_shop_card_number)).setText(again);
		((EditText) activity.findViewById(R.id.edit_box_credit_card_wei_shop_real_name)).setText(name);
		// Next step is pressed without idling, so a field error can be read at once, while a toast
		// from the request must be waited for.
		activity.findViewById(R.id.button_credit_card_top_layout_next_step).performClick();
	}

	@Test
	public void bindACardOfTheChosenBankThenGoToTheBrands() throws Exception {
		CreditCardActivity activity = open();
		// Position 1 chooses the bank whose name then shows on the picker button.
		View bank = pickBank(activity, 1);
		// the bank's picture fits in its cell
		assertTrue(bank.findViewById(R.id.renvino_search_brand_item_img).getLayoutParams().height
				< bank.getLayoutParams().height);
		assertEquals("中国建设银行",
				((Button) activity.findViewById(R.id.button_box_credit_card_wei_shop_name)).getText().toString());

		fill(activity, "6227001234567890123", "6227001234567890123", "张三");
		// Binding succeeds when the screen finishes; the toast, the new card row and the user's
		// card flag are then checked.
		idleUntil(activity::isFinishing);
		assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject card = backend.store.find("credit_cards", "card_number", "6227001234567890123");
		assertEquals("1001", card.getString("user_id"));
		assertEquals("2", card.getString("card_id"));
		assertEquals("1", backend.store.find("users", "user_id", "1001").getString("has_credit_card"));
		assertEquals(BrandManagerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMismatchedMalformedOrBoundNumberIsRefused() throws Exception {
		// A card for another user, 1002, is stored first; its number is used below to reach the
		// already-bound refusal, which must not add a row.
		backend.store.table("credit_cards").put(new JSONObject().put("user_id", "1002").put("card_id", "1")
				.put("card_number", "6222020200112233445").put("real_name", "李四"));
		CreditCardActivity activity = open();

		// Numbers that differ are caught on the form: the first number field gets an error with no
		// wait.
		fill(activity, "6227001234567890123", "6227001234567890124", "张三");
		assertNotNull(((EditText) activity.findViewById(R.id.edit_box_credit_card_wei_shop_card_number)).getError());

		// Matching numbers with no bank chosen yet are refused with a toast.
		fill(activity, "6227001234567890123", "6227001234567890123", "张三");
		idleUntil(() -> "请选择开户银行".equals(ShadowToast.getTextOfLatestToast()));

		pickBank(activity, 0);
		// "6227 0012" is 8 digits with a space, outside the 16-to-19-digit rule the toast states.
		fill(activity, "6227 0012", "6227 0012", "张三");
		idleUntil(() -> "银行卡号应为16到19位数字".equals(ShadowToast.getTextOfLatestToast()));

		// The number bound to 1002 passes the form checks and is refused by the request.
		fill(activity, "6222020200112233445", "6222020200112233445", "张三");
		idleUntil(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing changed: one card row, the flag still 0 and no next activity started.
		assertFalse(activity.isFinishing());
		assertEquals(1, backend.store.table("credit_cards").length());
		assertEquals("0", backend.store.find("users", "user_id", "1001").getString("has_credit_card"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
