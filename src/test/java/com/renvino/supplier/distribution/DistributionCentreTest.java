/*
 * Checks the distribution centre's navigation by clicking each entry and reading the intent that
 * click started. The business entry goes to company authentication, flagged with is_business,
 * until the in-memory user is marked authenticated.
 */
package com.renvino.supplier.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BusinessManagerActivity;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.activity.DistributionCenterActivity;
import com.renvino.supplier.activity.DistributionManagerActivity;
import com.renvino.supplier.application.SupplierApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J18: the distribution centre opens distribution, and business only for an authenticated company. */
public class DistributionCentreTest extends DistributionScreens {

	@Test
	public void centreOpensItsScreensAndSendsAnUnauthenticatedCompanyToAuthentication() throws Exception {
		loginAsSeedSupplier();
		activity = Robolectric.buildActivity(DistributionCenterActivity.class, new Intent()).setup().get();
		idle();

		click(R.id.layout_distribution_manager);
		// getNextStartedActivity takes the intent off the recorded queue, so each check sees only
		// the activity its own click started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DistributionManagerActivity.class.getName(), next.getComponent().getClassName());

		// The seed supplier's company isn't authenticated.
		click(R.id.layout_business_manager);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CompanyAuthenticatActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_business", false));

		// This is set on the in-memory user info, not the stored row, and the next click already
		// follows it.
		SupplierApp.getInstance().userInfo.is_company_authenticate = "1";
		click(R.id.layout_business_manager);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BusinessManagerActivity.class.getName(), next.getComponent().getClassName());

		click(R.id.button_distribution_center_top_layout_fragment);
		assertTrue(activity.isFinishing());
	}
}
