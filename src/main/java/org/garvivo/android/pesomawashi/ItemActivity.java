/*
 * Item detail and use screen. The item_id extra (1 when absent) indexes the parallel tables KEY,
 * DEFAULT, IMAGE, NAME, DESC and BIT, whose slot 0 is a placeholder. setupViews shows the item and
 * its stored stock. useItem checks the stock and the in-use bit mask in ArtsConfig, applies the
 * effect, takes one from the stock and closes the screen with the music kept. Items with a BIT set
 * only mark themselves for the next game; the others change stored values at once.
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
 * アイテム画面
 * Shows one item (item_id 1-7) and its stock, and uses one. Items 1, 2, 3 and 7 work in the next
 * game, 4 restores power, 5 raises the maximum power, 6 refills the gacha stars.
 */
public class ItemActivity extends PesoBaseActivity implements View.OnClickListener {

	// アイテムごとのデータ (添字はitem_id、0は未使用)。BuyItemActivityも使う
	static final String[] KEY = { null,
			Config.PREF_KEY_ITEM01, Config.PREF_KEY_ITEM02, Config.PREF_KEY_ITEM03, Config.PREF_KEY_ITEM04,
			Config.PREF_KEY_ITEM05, Config.PREF_KEY_ITEM06, Config.PREF_KEY_ITEM07 };
	static final int[] DEFAULT = { 0,
			Config.DEFAULT_NUM_ITEM01, Config.DEFAULT_NUM_ITEM02, Config.DEFAULT_NUM_ITEM03, Config.DEFAULT_NUM_ITEM04,
			Config.DEFAULT_NUM_ITEM05, Config.DEFAULT_NUM_ITEM06, Config.DEFAULT_NUM_ITEM07 };
	static final int[] IMAGE = { 0,
			R.drawable.item_get_01, R.drawable.item_get_02, R.drawable.item_get_03, R.drawable.item_get_04,
			R.drawable.item_get_05, R.drawable.img_capsule_01, R.drawable.item_get_07 };
	static final int[] NAME = { 0,
			R.string.item_name_01, R.string.item_name_02, R.string.item_name_03, R.string.item_name_04,
			R.string.item_name_05, R.string.item_name_06, R.string.item_name_07 };
	static final int[] DESC = { 0,
			R.string.item_desc_01, R.string.item_desc_02, R.string.item_desc_03, R.string.item_desc_04,
			R.string.item_desc_05, R.string.item_desc_06, R.string.item_desc_07 };
	// 次のゲームで効くアイテムのビット (0は即時に効くアイテム)
	private static final int[] BIT = { 0,
			Config.ITEM_USEING_ITEM1, Config.ITEM_USEING_ITEM2, Config.ITEM_USEING_ITEM3, 0,
			0, 0, Config.ITEM_USEING_ITEM7 };

	private int mItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItemId = getIntent().getIntExtra("item_id", 1);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.item);

		((ImageView)findViewById(R.id.ImageItem)).setImageResource(IMAGE[mItemId]);
		((TextView)findViewById(R.id.TextName)).setText(NAME[mItemId]);
		((TextView)findViewById(R.id.TextDesc)).setText(DESC[mItemId]);
		// Stock falls back to the item's DEFAULT entry when nothing has been stored.
		int stock = ArtsConfig.getInstance().read(KEY[mItemId], DEFAULT[mItemId]);
		((TextView)findViewById(R.id.TextStock)).setText(String.format(getString(R.string.item_stock), stock));

		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		if(ArtsUtils.isJapan()) {
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btnBack.setOnClickListener(this);
		findViewById(R.id.ButtonUse).setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonUse) {
			useItem();
		} else if(v.getId() == R.id.ButtonBack) {
			setBGMFlag(false);
			playSeCancel();
			finish();
		}
	}

	private void useItem() {
		ArtsConfig config = ArtsConfig.getInstance();
		int stock = config.read(KEY[mItemId], DEFAULT[mItemId]);
		// PREF_KEY_USING_ITEM holds one bit per next-game item and reads as 0 when never written.
		int using = config.read(Config.PREF_KEY_USING_ITEM, 0);
		// 在庫なし、または使用中: 何も消費しない
		if(stock <= 0) {
			playSeCancel();
			Toast.makeText(this, R.string.item_none, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only items with a nonzero bit can be refused here, since x & 0 is 0, so items 4, 5 and 6
		// can be used again while stock remains. For example, using item 2 sets its bit, and a
		// second use while that bit stays set shows item_in_use and keeps the stock.
		if((using & BIT[mItemId]) != 0) {
			playSeCancel();
			Toast.makeText(this, R.string.item_in_use, Toast.LENGTH_SHORT).show();
			return;
		}

		if(BIT[mItemId] != 0) {
			// The OR keeps bits already set for other items: with item 1 in use, using item 3
			// leaves both bits set.
			config.write(Config.PREF_KEY_USING_ITEM, using | BIT[mItemId]);
		} else if(mItemId == 4) {
			// パワー回復
			config.write(Config.PREF_KEY_LEFTTIME, config.read(Config.PREF_KEY_MAXTIME, Config.DEFAULT_MAX_TIME));
		} else if(mItemId == 5) {
			// 最大パワー+1
			config.write(Config.PREF_KEY_MAXTIME, config.read(Config.PREF_KEY_MAXTIME, Config.DEFAULT_MAX_TIME) + 1);
		} else if(mItemId == 6) {
			// ガチャの星を回復
			config.setGameGachaStar(4);
		}
		// Every item that passed the checks reaches this line, so the stock drops by one after the
		// effect is written, for example from 2 to 1.
		config.write(KEY[mItemId], stock - 1);

		playSeOk();
		Toast.makeText(this, String.format(getString(R.string.item_used), getString(NAME[mItemId])), Toast.LENGTH_SHORT).show();
		setBGMFlag(false);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}
		return super.dispatchKeyEvent(event);
	}
}
