// Stand-in for the Datouniao offer wall (com.datouniao.AdPublisher.b): a() "opens" the wall with a toast.
package com.datouniao.AdPublisher;

import android.content.Context;
import android.widget.Toast;

public final class b {

	private final Context context;

	private b(Context context) {
		this.context = context;
	}

	public static b a(Context context) {
		return new b(context);
	}

	/** opens the offer wall */
	public void a() {
		Toast.makeText(context, "Offer wall (stand-in): no offers here", Toast.LENGTH_LONG).show();
	}
}
