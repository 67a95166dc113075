/*
 * Receives in-app purchase results. On failure it shows a toast with the quantity. On success it
 * maps the product id to its index in SelectActivity.productIds, adds that index's productPrices
 * entry to the player's gold, submits a purchase record through RemoteSync and confirms with a
 * toast.
 */
package com.ralterex.frog;

import android.widget.Toast;

import com.ralterex.frog.data.GameData;
import com.ralterex.network.RemoteSync;
import com.ralterex.protocol.ApiProtocol;
import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameAllClient;

final class PurchaseCallback extends WiGameAllClient {
	final FrogActivity activity;

	PurchaseCallback(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void wyBuyProductFailed(String productId, int quantity,
			WiGame.IAPErrorCode code) {
		Toast.makeText(
				activity,
				String.format(activity.getString(R.string.buyfailed), quantity),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void wyBuyProductOK(String productId, int quantity,
			String purchaseId, byte[] receipt) {
		// The loop has no break, so if an id appears twice, the last match wins. An id that is not
		// found leaves -1, and nothing happens.
		int index = -1;
		for (int i = 0; i < SelectActivity.productIds.length; i++) {
			if (productId.equals(SelectActivity.productIds[i])) {
				index = i;
			}
		}
		if (index != -1) {
			if (index < SelectActivity.productPrices.length) {
				// The price is added once, whatever the quantity. Gold 200 plus a price of 500
				// gives 700.
				GameData
						.setGold(GameData.getGold()
								+ SelectActivity.productPrices[index]);
			}
			// The record is sized by the request spec with index 7. The first five slots are
			// product id, quantity, an empty field, player tag and owner name.
			String[] content = new String[ApiProtocol.requestSpecs[7].length];
			content[0] = productId;// 套餐编号
			content[1] = quantity + "";// 购买数量
			content[2] = "";
			content[3] = GameData.playerTag;
			content[4] = activity.gameData.ownerName;
			RemoteSync.startPayloadSubmit(content,
					SelectActivity.productPrices[index]);
			Toast.makeText(
					activity,
					String.format(
							activity.getString(R.string.toast_item_purchased),
							quantity), Toast.LENGTH_LONG).show();
		}
	}
}
