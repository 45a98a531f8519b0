/*
 * Shows the 60-card collection as seven horizontally paged rows, marks owned and new cards, and
 * opens a detail screen for a tapped card. setupViews runs once from onCreate and builds
 * everything from CardUtil's static cache, so the screen reflects whatever the last
 * CardUtil.updateCardStatus call loaded; onResume only restyles the tabs. The scroll view reports
 * page changes through onPageChanged, which moves the page indicator. The tab buttons route to the
 * other screens through onTouch, and the Back key routes through dispatchKeyEvent.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardIndexActivity extends PesoBaseActivity implements PageHorizontalScrollViewListener, View.OnTouchListener {

	/**
	 * Index i here matches index i of Config.CARD_IMAGE and of the CardUtil arrays. Each id must
	 * exist inside one of the seven inflated row layouts, because setupViews looks them up through
	 * the scroll view.
	 */
	public static final int[] CARD_IDS = {
		R.id.ImageCard01, R.id.ImageCard02, R.id.ImageCard03, R.id.ImageCard04, R.id.ImageCard05,
		R.id.ImageCard06, R.id.ImageCard07, R.id.ImageCard08, R.id.ImageCard09, R.id.ImageCard10,
		R.id.ImageCard11, R.id.ImageCard12, R.id.ImageCard13, R.id.ImageCard14, R.id.ImageCard15,
		R.id.ImageCard16, R.id.ImageCard17, R.id.ImageCard18, R.id.ImageCard19, R.id.ImageCard20,
		R.id.ImageCard21, R.id.ImageCard22, R.id.ImageCard23, R.id.ImageCard24, R.id.ImageCard25,
		R.id.ImageCard26, R.id.ImageCard27, R.id.ImageCard28, R.id.ImageCard29, R.id.ImageCard30,
		R.id.ImageCard31, R.id.ImageCard32, R.id.ImageCard33, R.id.ImageCard34, R.id.ImageCard35,
		R.id.ImageCard36, R.id.ImageCard37, R.id.ImageCard38, R.id.ImageCard39, R.id.ImageCard40,
		R.id.ImageCard41, R.id.ImageCard42, R.id.ImageCard43, R.id.ImageCard44, R.id.ImageCard45,
		R.id.ImageCard46, R.id.ImageCard47, R.id.ImageCard48, R.id.ImageCard49, R.id.ImageCard50,
		R.id.ImageCard51, R.id.ImageCard52, R.id.ImageCard53, R.id.ImageCard54, R.id.ImageCard55,
		R.id.ImageCard56, R.id.ImageCard57, R.id.ImageCard58, R.id.ImageCard59, R.id.ImageCard60
	};

	private PageHorizontalScrollView mViewer;
	private PageControlLayout mPageControl;

	private ImageButton mButtonTabHome;
	private ImageButton mButtonTabCard;
	private ImageButton mButtonShopping;
	private ImageButton mButtonTabWallpaper;

	/**
	 * Filled in CARD_IDS order, so a card's array index is also its card id; the click handler
	 * relies on this to clear that card's new badge.
	 */
	private ImageView[] mImageCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();

		new ArtsMiddleAdManager(this).loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		TwitterUtil.downloadIfNeed(getApplicationContext());
		updateTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupViews() {
		setContentView(R.layout.card_index);

		setupTab();

		mPageControl = (PageControlLayout) findViewById(R.id.PageControl);
		mPageControl.setResourceId(R.drawable.card_pager_on, R.drawable.card_pager_off);
		// Seven pages, one for each card_row layout added below, so this count must change
		// together with those addPageView calls.
		mPageControl.setPageCount(7);
		mPageControl.updatePage(0);

		Display display = getWindowManager().getDefaultDisplay();
		// Each page is made exactly one screen wide so that one page scroll shows one row; 480 px
		// is used only when no display is returned.
		int width = 480;
		if (display != null) {
			width = display.getWidth();
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = getLayoutInflater();

		mViewer = (PageHorizontalScrollView) findViewById(R.id.PageHScrollView);
		mViewer.init();
		mViewer.setOnPageScrollListener(this);

		// The rows are inflated without a parent; their width comes from layoutParams when they
		// are added to the viewer.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.card_row1, null);
		LinearLayout layout2 = (LinearLayout) inflater.inflate(R.layout.card_row2, null);
		LinearLayout layout3 = (LinearLayout) inflater.inflate(R.layout.card_row3, null);
		LinearLayout layout4 = (LinearLayout) inflater.inflate(R.layout.card_row4, null);
		LinearLayout layout5 = (LinearLayout) inflater.inflate(R.layout.card_row5, null);
		LinearLayout layout6 = (LinearLayout) inflater.inflate(R.layout.card_row6, null);
		LinearLayout layout7 = (LinearLayout) inflater.inflate(R.layout.card_row7, null);

		mViewer.addPageView(layout, layoutParams);
		mViewer.addPageView(layout2, layoutParams);
		mViewer.addPageView(layout3, layoutParams);
		mViewer.addPageView(layout4, layoutParams);
		mViewer.addPageView(layout5, layoutParams);
		mViewer.addPageView(layout6, layoutParams);
		mViewer.addPageView(layout7, layoutParams);

		// ボタンを設定していく
		final boolean[] cardStatus = CardUtil.getCardStatus();
		// The status array is CardUtil's live cache, read once here, so a card obtained while this
		// screen is open appears only when the activity is created again.
		int cardComplete = CardUtil.getCardComplete();

		final int LENGTH = CARD_IDS.length;
		mImageCards = new ImageView[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			mImageCards[i] = (ImageView)mViewer.findViewById(CARD_IDS[i]);
			// Every card gets a listener, but only owned cards get a tag, so a tap on an unowned
			// card fails the null check and does nothing.
			mImageCards[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null) {
						setBGMFlag(false);
						playSeOk();
						// The tag is the Integer boxed by setTag(i), so index is the tapped card's
						// position in CARD_IDS.
						int index = ((Integer) tag).intValue();
						CardUtil.setCardNewStatus(index, false);
						// Replacing the foreground with a blank image removes the new badge at
						// once, while the card art stays as the background.
						mImageCards[index].setImageResource(R.drawable.blank);
						Intent intent = new Intent(getApplicationContext(), CardActivity.class);
						// The 0-based index is passed, e.g. tapping the third card sends 2.
						intent.putExtra("card_id", index);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
					}
				}
			});

			// Owned cards show their art as the background, which leaves the foreground free for
			// the new badge overlay.
			if (cardStatus[i]) {
				mImageCards[i].setBackgroundResource(Config.CARD_IMAGE[i]);
				mImageCards[i].setTag(i);

				if (CardUtil.getCardNewStatus(i)) {
					mImageCards[i].setImageResource(R.drawable.card_new);
				}
			}
		}

		TextView textView = (TextView) findViewById(R.id.TextComplete);
		// The integer percent fills the placeholder of the complete string.
		textView.setText(String.format(getString(R.string.complete), cardComplete));

		ImageView completeImage = (ImageView) mViewer.findViewById(R.id.ImageComplete);
		// The percent is count*100/60 with integer division, so 59 cards give 98 and only all 60
		// give 100. Until then the complete image keeps its layout default and has no click
		// handler.
		if (cardComplete == 100) {
			completeImage.setImageResource(R.drawable.complete_btn02);
			completeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBGMFlag(false);
					playSeOk();
					Intent intent = new Intent(getApplicationContext(), CompleteActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				}
			});
		}

	}

	/**
	 * The card tab gets no touch listener, so touching it on this screen does nothing.
	 */
	private void setupTab() {
		// ホーム画面のタブ
		mButtonTabHome = (ImageButton) findViewById(R.id.ButtonTabHome);
		mButtonTabCard = (ImageButton) findViewById(R.id.ButtonTabCard);
		mButtonShopping = (ImageButton) findViewById(R.id.ButtonTabShopping);
		mButtonTabWallpaper = (ImageButton) findViewById(R.id.ButtonTabWallpaper);
		mButtonTabHome.setOnTouchListener(this);
		mButtonShopping.setOnTouchListener(this);
		mButtonTabWallpaper.setOnTouchListener(this);
	}

	/**
	 * Runs on every resume and resets all four tab backgrounds, which clears a pressed image set
	 * in onTouch when the user comes back. The card tab always uses its highlighted variant
	 * because it is the current screen.
	 */
	private void updateTab() {
		if (ArtsUtils.isJapan()) {
			mButtonTabHome.setBackgroundResource(R.drawable.tab_home);
			mButtonTabCard.setBackgroundResource(R.drawable.tab_card_ro);
			mButtonShopping.setBackgroundResource(R.drawable.tab_shop);
			mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp);
		} else {
			mButtonTabHome.setBackgroundResource(R.drawable.tab_home_en);
			mButtonTabCard.setBackgroundResource(R.drawable.tab_card_ro_en);
			mButtonShopping.setBackgroundResource(R.drawable.tab_shop_en);
			mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp_en);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only the down event acts, so one press launches one screen; every other event returns
		// false and gets the default handling.
		if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		int id = view.getId();
		if (id == R.id.ButtonTabHome) {
			if (ArtsUtils.isJapan()) {
				view.setBackgroundResource(R.drawable.tab_home_ro);
			} else {
				view.setBackgroundResource(R.drawable.tab_home_ro_en);
			}

			playSeOk();
			// Home is started without finish, unlike the shopping and wallpaper tabs below, so
			// this activity stays on the back stack.
			startHomeActivity();
			return true;
		} else if (id == R.id.ButtonTabShopping) {
			if (ArtsUtils.isJapan()) {
				view.setBackgroundResource(R.drawable.tab_shop_ro);
			} else {
				view.setBackgroundResource(R.drawable.tab_shop_ro_en);
			}

			playSeOk();
			startShoppingActivity();
			finish();
			// The cross-fade replaces the default transition for this start and finish.
			overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
			return true;
		} else if (id == R.id.ButtonTabWallpaper) {
			if (ArtsUtils.isJapan()) {
				view.setBackgroundResource(R.drawable.tab_wp_ro);
			} else {
				view.setBackgroundResource(R.drawable.tab_wp_ro_en);
			}

			playSeOk();
			startWallpaperActivity();
			finish();
			overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
			return true;
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back goes to the home screen instead of finishing; only the down event is consumed, and
		// the up event passes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			startHomeActivity();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}


	@Override
	public void onPageChanged(int page) {
		// Called by mViewer, which was registered in setupViews; pages are 0-based, as with the
		// initial updatePage(0).
		mPageControl.updatePage(page);
	}
}
