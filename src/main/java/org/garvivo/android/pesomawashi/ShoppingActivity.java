/*
 * Shows the shop screen, with a scaled background, a row of tab buttons and a coin count. The
 * shop's six item buttons appear only when the level derived from the stored counter is at least
 * 5; otherwise a notice image takes their place. Views are built once in onCreate, but the tab
 * images and the coin text are refreshed on every resume. Touching a tab switches screens at once
 * on finger-down. Tapping an item opens BuyItemActivity with an index from 0 to 5.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Registered both as click listener for the item buttons and as touch listener for the tab
 * buttons, so both callbacks branch on the view id.
 */
public class ShoppingActivity extends PesoBaseActivity implements View.OnClickListener, View.OnTouchListener{

	// UI:Top
	private ImageButton mButtonTabHome;
	/**
	 * Tab buttons are kept in fields because updateTab resets their backgrounds on each resume,
	 * after onTouch may have changed them.
	 */
	private ImageButton mButtonTabCard;
	private ImageButton mButtonShopping;
	private ImageButton mButtonTabWallpaper;
	/**
	 * Assigned in setupViews and again in updateViews; updateViews does not depend on the first
	 * assignment.
	 */
	private TextView mTextCoin;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupViews();
	
		// Runs after setupViews, so the ad manager starts with the layout already set as content.
		new ArtsMiddleAdManager(this).loadAd();
	}

	/* 	ライフサイクル関連ここから */
	@Override
	protected void onResume(){
		super.onResume();
		
		TwitterUtil.downloadIfNeed(getApplicationContext());
		
		// Resets the tab images to the unpressed look, undoing the pressed drawable that onTouch
		// set before leaving this screen.
		updateTab();
		
		// Rereads the coin count on every resume, so a value stored while another screen was in
		// front shows when this one returns.
		updateViews();
	}
	
	@Override	
	protected void onPause(){		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/* 	ライフサイクル関連ここまで */
	
	/**
	 * Viewのセットアップを行う
	 */
	private void setupViews() {
		setContentView(R.layout.shopping);
		
		// Must follow setContentView, because setupBackground and setupTab look up views in the
		// layout it inflates.
		setupBackground();
		setupTab();

		mTextCoin = (TextView)findViewById(R.id.TextCoin);
		
		ImageView imageWelcome = (ImageView)findViewById(R.id.ImageWelcome);
		ImageView imageCannot = (ImageView)findViewById(R.id.ImageCannot);
		LinearLayout layoutItem01 = (LinearLayout)findViewById(R.id.LayoutItem01);
		LinearLayout layoutItem02 = (LinearLayout)findViewById(R.id.LayoutItem02);
		LinearLayout layoutItem03 = (LinearLayout)findViewById(R.id.LayoutItem03);
		
		// With no stored counter the value is 0L, which Config.getLevel turns into the level used
		// for the unlock check below.
		long counter = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);
		int level = Config.getLevel(counter);
		// Level 5 or higher opens the shop. At level 4, for example, the welcome image and all
		// three item rows are hidden and the notice image is shown.
		if(level >= 5){
			imageCannot.setVisibility(View.GONE);
			imageWelcome.setVisibility(View.VISIBLE);
			
			layoutItem01.setVisibility(View.VISIBLE);
			layoutItem02.setVisibility(View.VISIBLE);
			layoutItem03.setVisibility(View.VISIBLE);
			// The speech-bubble image is chosen by locale: the Japanese drawable when
			// ArtsUtils.isJapan() is true, the English one otherwise.
			if(ArtsUtils.isJapan()){
				imageWelcome.setImageResource(R.drawable.shop_fukidashi_j);
			}else{
				imageWelcome.setImageResource(R.drawable.shop_fukidashi_en);
			}
			// Click listeners are attached only in the unlocked branch, so the item buttons can
			// never start a purchase on a locked shop.
			findViewById(R.id.ButtonItem01).setOnClickListener(this);
			findViewById(R.id.ButtonItem02).setOnClickListener(this);
			findViewById(R.id.ButtonItem03).setOnClickListener(this);
			findViewById(R.id.ButtonItem04).setOnClickListener(this);
			findViewById(R.id.ButtonItem05).setOnClickListener(this);
			findViewById(R.id.ButtonItem06).setOnClickListener(this);
		}else{
			imageWelcome.setVisibility(View.GONE);
			
			layoutItem01.setVisibility(View.GONE);
			layoutItem02.setVisibility(View.GONE);
			layoutItem03.setVisibility(View.GONE);
			
			imageCannot.setVisibility(View.VISIBLE);
			if(ArtsUtils.isJapan()){
				imageCannot.setImageResource(R.drawable.shop_cannot);
			}else{
				imageCannot.setImageResource(R.drawable.shop_cannot_en);
			}
		}
	}

	/**
	 * 更新のあるViewをアップデートする
	 */
	private void updateViews() {
		int coin = ArtsConfig.getInstance().read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
		mTextCoin = (TextView)findViewById(R.id.TextCoin);
		// The stored coin count fills the format placeholder in the shop_coin string resource.
		mTextCoin.setText(String.format(getString(R.string.shop_coin), coin));
	}
	
	/**
	 * 背景画像をセットアップする
	 */
	private void setupBackground() {
		Display display = getWindowManager().getDefaultDisplay();
		// 480 is used as the width only when no default display is returned.
		int disp_width = 480;
		if(display != null){
			disp_width = display.getWidth(); 
		}
		Resources resources = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.shop_bg);
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight(); 
		
		// Keeps the bitmap's aspect ratio at full display width. A 480x800 bitmap on a 720-wide
		// display gives 800 * 720 / 480 = 1200. Multiplying before dividing keeps the integer
		// result exact where possible.
		int img_height = bitmap_height * disp_width / bitmap_width;		
		ImageView image_back = (ImageView) findViewById(R.id.ImageBack);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(disp_width, img_height);
		image_back.setLayoutParams(lp);
		image_back.setImageBitmap(bitmap);		
	}
	
	/**
	 * タブ部分のViewをセットアップする
	 */
	private void setupTab() {
		mButtonTabHome = (ImageButton)findViewById(R.id.ButtonTabHome);
		mButtonTabCard = (ImageButton)findViewById(R.id.ButtonTabCard);
		mButtonShopping =  (ImageButton)findViewById(R.id.ButtonTabShopping);
		mButtonTabWallpaper = (ImageButton)findViewById(R.id.ButtonTabWallpaper);		
		
		mButtonTabHome.setOnTouchListener(this);
		mButtonTabCard.setOnTouchListener(this);
		// The shopping tab gets no touch listener, because it stands for the current screen.
		mButtonTabWallpaper.setOnTouchListener(this);
	}

	/**
	 * タブ部分のViewをアップデートする
	 */
	private void updateTab() {
		if(ArtsUtils.isJapan()){
			mButtonTabHome.setBackgroundResource(R.drawable.tab_home);
			mButtonTabCard.setBackgroundResource(R.drawable.tab_card);
			// The shopping tab takes the same "_ro" drawable that onTouch applies to a pressed
			// tab. This marks it as the selected tab.
			mButtonShopping.setBackgroundResource(R.drawable.tab_shop_ro);
			mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp);
		}else{
			mButtonTabHome.setBackgroundResource(R.drawable.tab_home_en);
			mButtonTabCard.setBackgroundResource(R.drawable.tab_card_en);
			mButtonShopping.setBackgroundResource(R.drawable.tab_shop_ro_en);
			mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp_en);
		}
	}
	
	/**
	 * タッチを監視する
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on one of the three listened tabs returns true and consumes the event.
		// Every other action, including the matching ACTION_UP, returns false.
		boolean result = false;
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			int id = v.getId();
			if(id == R.id.ButtonTabHome){
				if(ArtsUtils.isJapan()){
					v.setBackgroundResource(R.drawable.tab_home_ro);
				}else{
					v.setBackgroundResource(R.drawable.tab_home_ro_en);
				}				
				playSeOk();
				
				// The home tab starts HomeActivity without calling finish, unlike the card and
				// wallpaper tabs below.
				startHomeActivity();
				result = true;
			}else if(id == R.id.ButtonTabCard){
				if(ArtsUtils.isJapan()){
					v.setBackgroundResource(R.drawable.tab_card_ro);		
				}else{
					v.setBackgroundResource(R.drawable.tab_card_ro_en);		
				}
				playSeOk();
				
				startCardActivity();
				finish();
				// Called right after startActivity and finish, so the fade animations replace the
				// default transition for this switch.
				overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				result = true;
			}else if(id == R.id.ButtonTabWallpaper){
				if(ArtsUtils.isJapan()){
					v.setBackgroundResource(R.drawable.tab_wp_ro);
				}else{
					v.setBackgroundResource(R.drawable.tab_wp_ro_en);
				}
				playSeOk();
				
				startWallpaperActivity();
				finish();
				overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				result = true;
			}
		}

		return result;
	}
	

	public void onClick(View v) {
		int id = v.getId();
		
		// Each ButtonItem0N maps to buy index N-1. For example, ButtonItem03 becomes
		// startBuyItemActivity(2).
		if(id == R.id.ButtonItem01) {
			playSeOk();
			startBuyItemActivity(0);	
		} else if(id == R.id.ButtonItem02) {
			playSeOk();
			startBuyItemActivity(1);
		} else if(id == R.id.ButtonItem03) {
			playSeOk();
			startBuyItemActivity(2);
		} else if(id == R.id.ButtonItem04) {
			playSeOk();
			startBuyItemActivity(3);
		} else if(id == R.id.ButtonItem05) {
			playSeOk();
			startBuyItemActivity(4);
		} else if(id == R.id.ButtonItem06) {
			playSeOk();
			startBuyItemActivity(5);
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean result = false;
		int keyCode = event.getKeyCode();
		// Back is consumed only on its down event, which opens the home screen. The back key's up
		// event and every other key fall through to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				startHomeActivity();
				result = true;
			}
		}
		if(!result){
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}
	
	private void startBuyItemActivity(int buyId) {
		// Clears the BGM flag held by PesoBaseActivity before leaving for the purchase screen.
		setBGMFlag(false);
		
		Intent intent = new Intent(getApplicationContext(), BuyItemActivity.class);
		// BuyItemActivity reads the chosen item from the "buy_id" extra, a value from 0 to 5.
		intent.putExtra("buy_id", buyId);
		startActivity(intent);
	}

}
