package com.wiyun.game;

/**
 * A client that also hears how purchases end; both callbacks run on the main thread.
 */
public class WiGameAllClient extends WiGameClient {

	public void wyBuyProductOK(String productId, int quantity, String purchaseId, byte[] receipt) {
	}

	public void wyBuyProductFailed(String productId, int quantity, WiGame.IAPErrorCode code) {
	}
}
