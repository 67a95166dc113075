// Stand-in for the Youmi ad SDK's banner view (net.youmi.android.AdView): a plain view naming the network.
// An ad "arrives" when the SDK was set up with publisher keys; without keys the request fails.
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("youmi ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
	}

	public void a(b listener) {
		if (a.publisherId != null && a.publisherId.length() > 0 && a.appSecret != null && a.appSecret.length() > 0) {
			listener.b();
		} else {
			listener.a();
		}
	}
}
