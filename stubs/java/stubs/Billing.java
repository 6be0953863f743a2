package stubs;

/**
 * Stand-in for the app store's billing service, which is not rebuilt. Nothing is paid for unless
 * a test's own call to setPaid marks a sku (0 to 5) as paid.
 */
public final class Billing
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;

	private static final boolean[] m_paid = new boolean[6];

	public static void setPaid(int sku, boolean bPaid)
	{
		m_paid[sku] = bPaid;
	}

	public static boolean isPaid(int sku)
	{
		return m_paid[sku];
	}

	/**
	 * Answers the store's response code: unavailable without a key, ok for a paid sku, otherwise
	 * cancelled.
	 */
	public static int purchase(String key, int sku, String payload)
	{
		if (key == null)
			return RESULT_BILLING_UNAVAILABLE;
		return m_paid[sku] ? RESULT_OK : RESULT_USER_CANCELED;
	}
}
