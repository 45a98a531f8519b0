/*
 * Shop screen for one item. The buy_id extra picks the price from PRICE and, shifted by one, the
 * item's key, default stock, image, name and description from ItemActivity's tables. onCreate
 * builds the views once, and updateViews rereads coins and stock from ArtsConfig so it can run
 * again after each purchase. buyItem checks the coins, writes both new values and refreshes the
 * screen. The back button and the back key close the screen and keep the music playing.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * アイテム購入画面
 * buy_id 0-5 is item 1-6. Buying one costs its price in coins and adds one to the stock.
 */
public class BuyItemActivity extends PesoBaseActivity implements View.OnClickListener {

	// 価格 (コイン、buy_id順)
	static final int[] PRICE = { 30, 30, 50, 20, 100, 50 };

	private int mBuyId;
	private int mItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBuyId = getIntent().getIntExtra("buy_id", 0);
		// ItemActivity's tables keep slot 0 empty, so buy_id 2 means item 3, sold at PRICE[2] =
		// 50.
		mItemId = mBuyId + 1;
		setupViews();
		updateViews();
	}

	private void setupViews() {
		setContentView(R.layout.buy_item);

		((ImageView)findViewById(R.id.ImageItem)).setImageResource(ItemActivity.IMAGE[mItemId]);
		((TextView)findViewById(R.id.TextName)).setText(ItemActivity.NAME[mItemId]);
		((TextView)findViewById(R.id.TextDesc)).setText(ItemActivity.DESC[mItemId]);
		((TextView)findViewById(R.id.TextPrice)).setText(String.format(getString(R.string.buy_item_price), PRICE[mBuyId]));

		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		if(ArtsUtils.isJapan()) {
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btnBack.setOnClickListener(this);
		findViewById(R.id.ButtonBuy).setOnClickListener(this);
	}

	private void updateViews() {
		ArtsConfig config = ArtsConfig.getInstance();
		int stock = config.read(ItemActivity.KEY[mItemId], ItemActivity.DEFAULT[mItemId]);
		int coin = config.read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
		((TextView)findViewById(R.id.TextStock)).setText(String.format(getString(R.string.item_stock), stock));
		((TextView)findViewById(R.id.TextCoin)).setText(String.format(getString(R.string.buy_item_coin), coin));
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonBuy) {
			buyItem();
		} else if(v.getId() == R.id.ButtonBack) {
			setBGMFlag(false);
			playSeCancel();
			finish();
		}
	}

	private void buyItem() {
		ArtsConfig config = ArtsConfig.getInstance();
		// A balance equal to the price passes the check below: 50 coins buy a 50-coin item and
		// leave 0.
		int coin = config.read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
		// コイン不足: 何も変えない
		if(coin < PRICE[mBuyId]) {
			playSeCancel();
			Toast.makeText(this, R.string.buy_item_short, Toast.LENGTH_SHORT).show();
			return;
		}
		int stock = config.read(ItemActivity.KEY[mItemId], ItemActivity.DEFAULT[mItemId]);
		// Both values come from the reads above. With 80 coins and stock 1, a 50-coin item leaves
		// 30 coins and stock 2.
		config.write(Config.PREF_KEY_COIN, coin - PRICE[mBuyId]);
		config.write(ItemActivity.KEY[mItemId], stock + 1);

		playSeOk();
		Toast.makeText(this, String.format(getString(R.string.buy_item_done), getString(ItemActivity.NAME[mItemId])), Toast.LENGTH_SHORT).show();
		// Shows the new totals while the screen stays open for more purchases.
		updateViews();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}
		return super.dispatchKeyEvent(event);
	}
}
