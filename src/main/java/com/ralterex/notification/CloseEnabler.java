/*
 * Sleeps two seconds off the UI thread, then sends message 1 so GiftHandler enables the close
 * button. It sends even if the sleep is interrupted.
 */
package com.ralterex.notification;

final class CloseEnabler extends Thread {
	final GiftActivity activity;

	public CloseEnabler(GiftActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(1);
	}
}
