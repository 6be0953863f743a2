package stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner, which is not rebuilt: a plain bar with the word "Ad".
 * It fetches nothing.
 */
public class AdView extends TextView
{
	public final String m_adUnitID;

	public AdView(Context context, String adUnitID)
	{
		super(context);
		m_adUnitID = adUnitID;
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}
}
