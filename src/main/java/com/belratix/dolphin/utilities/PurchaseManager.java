package com.belratix.dolphin.utilities;

import com.belratix.app.model.GameContext;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.model.UserInfo;

/**
 * Checks the player's balances before a purchase.
 */
public class PurchaseManager {
	public enum PurchaseType { BUY_MARKET_ITEM }
	public enum CurrencyType { CASH, FAVORPOINTS }

	private static PurchaseManager instance = null;

	public static PurchaseManager instance() {
		if (instance == null)
			instance = new PurchaseManager();
		return instance;
	}

	/** True when the balance covers the cost; else a "not enough" message and false. */
	public boolean checkIfUserCanAfford(PurchaseType type, int cost, CurrencyType currency, int itemId) {
		UserInfo user = GameContext.instance().userInfo;
		// Any currency other than FAVORPOINTS is checked against cash.
		long balance = currency == CurrencyType.FAVORPOINTS ? user.favorAmount : user.cash;
		if (balance >= cost)
			return true;
		// The message is shown here, so callers need not report a refusal.
		CallCenter.getGameActivity().showInfoMessage(currency == CurrencyType.FAVORPOINTS ?
				"You do not have enough favor points." : "You do not have enough coins.", 0, 3);
		return false;
	}
}
