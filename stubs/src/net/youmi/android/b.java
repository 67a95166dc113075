// Stand-in for the Youmi ad SDK's ad listener (net.youmi.android.b).
package net.youmi.android;

public interface b {

	/** the ad request failed */
	void a();

	/** an ad arrived */
	void b();
}
