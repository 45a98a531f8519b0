/*
 * Loads owned card ids from PesoUtils into a 60-slot flag array, derives a completion percent and
 * stores it under Config.PREF_KEY_COMPLETE, and answers wrap-around next/previous owned-card
 * queries. All state is static, so the getters mean nothing until updateCardStatus has run.
 */
package org.garvivo.android.pesomawashi;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Process-wide static cache of owned cards, "new" flags and completion percent. It holds only what
 * the last updateCardStatus call loaded.
 */
public class CardUtil {

	private static final int CARD_LENGTH = 60;
	private static boolean[] sCardStatus = new boolean[CARD_LENGTH];
	/**
	 * Never reset by updateCardStatus. Flags start false and change only through setCardNewStatus.
	 */
	private static boolean[] sCardNewStatus = new boolean[CARD_LENGTH];
	private static int sCardComplete = 0;

	public static void updateCardStatus(Context context) {
		// カード情報を更新する
		for (int i = 0; i < CARD_LENGTH; i++) {
			sCardStatus[i] = false;
		}

		List<ContentValues> cards = PesoUtils.getAllCards(context);
		int count = cards.size();
		for (int i = 0; i < count; i++) {
			String cardIndexStr = (String)cards.get(i).get("card_id");
			// card_id must be a decimal string in 0..59; anything else throws from parseInt or
			// from the array store.
			int cardIndex = Integer.parseInt(cardIndexStr);
			sCardStatus[cardIndex] = true;
		}

		count = 0;
		for (int i = 0; i < CARD_LENGTH; i++) {
			if (sCardStatus[i]) {
				count++;
			}
		}
		// E.g. 30 owned cards give 30*100/60 = 50.
		sCardComplete = count * 100 / CARD_LENGTH;

		ArtsConfig.getInstance().write(Config.PREF_KEY_COMPLETE, sCardComplete);
	}

	public static boolean[] getCardStatus() {
		// Returns the field itself, so writes by the caller change the cache.
		return sCardStatus;
	}

    public static int getCardComplete() {
    	return sCardComplete;
    }

    public static void setCardNewStatus(int cardId, boolean status) {
    	sCardNewStatus[cardId] = status;
    }

    public static boolean getCardNewStatus(int cardId) {
    	return sCardNewStatus[cardId];
    }

    public static int getNextCardForWidget(int cardId) {
    	// もらったカードがあるか確認
    	for (int i = cardId + 1; i < CARD_LENGTH; i++) {
    		if (sCardStatus[i]) {
    			return i;
    		}
    	}

    	for (int i = 0; i <= cardId; i++) {
    		if (sCardStatus[i]) {
    			return i;
    		}
    	}

    	return cardId;
    }

    public static int getPreviousCardForWidget(int cardId) {
    	// もらったカードがあるか確認
    	for (int i = cardId - 1; i >= 0; i--) {
    		if (sCardStatus[i]) {
    			return i;
    		}
    	}

    	for (int i = CARD_LENGTH - 1; i >= cardId; i--) {
    		if (sCardStatus[i]) {
    			return i;
    		}
    	}

    	return cardId;
    }
}
