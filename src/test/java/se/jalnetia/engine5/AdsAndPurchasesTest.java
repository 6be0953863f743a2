/*
 * Checks three things: that the engine's banner request reaches the screen on the next frame, that
 * purchase answers from Billing are reported and then cleared, and that string settings keep only
 * what follows their prefix. Each test gets a freshly launched activity, but the ad flag and
 * Billing's paid table are static.
 */
package se.jalnetia.engine5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.After;
import org.junit.Test;

import stubs.Billing;

public class AdsAndPurchasesTest extends CEngine5TestCase
{
	/**
	 * javaActivitySetString drops the first 30 characters.
	 */
	private static final String PREFIX = "012345678901234567890123456789";

	/**
	 * m_bShowAd and Billing's paid table are static, so they outlive the activity; without this
	 * reset a shown banner or a paid sku would carry into the next test.
	 */
	@After
	public void reset()
	{
		CEngine5Activity.m_bShowAd = false;
		Billing.setPaid(3, false);
	}

	@Test
	public void bannerIsShownAndHiddenOnTheNextFrame()
	{
		// The ad unit must be set before the banner is first shown, because the banner is only
		// built when m_strAdmobID is non-null.
		CEngine5.javaActivitySetString(CEngine5.ESI_ADMOB, PREFIX + "ad-unit");
		CEngine5.javaAdShow(true, 0);
		frame();
		assertEquals("ad-unit", m_activity.m_adView.m_adUnitID);
		// The banner goes into the same FrameLayout that holds the GL view, anchored at the
		// bottom.
		assertSame(m_activity.m_view.getParent(), m_activity.m_adView.getParent());
		assertEquals(View.VISIBLE, m_activity.m_adView.getVisibility());
		CEngine5.javaAdShow(false, 0);
		frame();
		// Hiding keeps the banner in the layout and only sets it to GONE, so showing it again
		// reuses the same view.
		assertEquals(View.GONE, m_activity.m_adView.getVisibility());
	}

	@Test
	public void doNotLoadAdmobKeepsTheBannerAway()
	{
		CEngine5.javaActivitySetString(CEngine5.ESI_ADMOB, PREFIX + "ad-unit");
		// After this setting m_bLoadAdmob is false, so the build step is skipped even though an ad
		// unit is known.
		CEngine5.javaActivitySetString(CEngine5.ESI_DO_NOT_LOAD_ADMOB, "");
		CEngine5.javaAdShow(true, 0);
		frame();
		assertNull(m_activity.m_adView);
	}

	@Test
	public void setStringKeepsWhatFollowsTheFirst30Characters()
	{
		CEngine5.javaActivitySetString(CEngine5.ESI_PAYLOAD, PREFIX + "payload");
		CEngine5.javaActivitySetString(CEngine5.ESI_BILLING, PREFIX);
		assertEquals("payload", m_activity.m_strPayLoad);
		// Exactly 30 characters leave nothing after the prefix, and the key stays null.
		assertNull(m_activity.m_strBillingID);
	}

	@Test
	public void purchaseIsAnsweredByTheStoreAndReportedOnce()
	{
		// With no billing key, Billing.purchase answers unavailable; sku 2 is not paid, so once a
		// key is set the answer is cancelled.
		CEngine5.javaPurchase(2);
		assertEquals(Billing.RESULT_BILLING_UNAVAILABLE, m_activity.m_cur_billing_result);
		CEngine5.javaActivitySetString(CEngine5.ESI_BILLING, PREFIX + "key");
		CEngine5.javaPurchase(2);
		assertEquals(2, m_activity.m_cur_purchase_item);
		assertEquals(Billing.RESULT_USER_CANCELED, m_activity.m_cur_billing_result);
		frame();
		assertEquals(0, m_activity.m_cur_purchase_item);
		// After the frame has reported the answer, the fields are back to 0 and 6, the values they
		// start with.
		assertEquals(6, m_activity.m_cur_billing_result);
	}

	@Test
	public void paidSkuIsReportedAsInventoryOnce()
	{
		// onCreate reads Billing.isPaid only while creating, so the sku is marked first and the
		// activity is then launched again.
		Billing.setPaid(3, true);
		launch();
		assertEquals(1, m_activity.m_inventory[3]);
		frame();
		assertEquals(0, m_activity.m_inventory[3]);
	}
}
