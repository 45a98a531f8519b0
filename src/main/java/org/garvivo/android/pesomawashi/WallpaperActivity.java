/*
 * Shows the stored counter above a horizontally paged gallery of 28 wallpaper thumbnails and four
 * link tiles, with a tab bar for moving to other screens. onCreate reads the counter once and
 * builds all eight pages in setupViews, while onResume repaints the tabs each time the screen
 * returns. A thumbnail tap sends its tag as the index to the detail screen, and page scrolls reach
 * the page indicator through onPageChanged. Tab touches and the back key hand control to other
 * activities. The page count given to the indicator and the number of pages added to the scroller
 * are kept in step by hand.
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

public class WallpaperActivity extends PesoBaseActivity implements PageHorizontalScrollViewListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Read from config only in onCreate and drawn only in setupViews, so a change made elsewhere
	 * shows here only after the activity is created again.
	 */
	private long mCount = 0;
	
	private PageHorizontalScrollView mViewer;
	private PageControlLayout mPageControl;
	/**
	 * Number shown under each wallpaper, one entry per thumbnail: index i goes under the image
	 * tagged i, four per page, so tag 5 (page 2, second slot) shows 18000. The 28 entries line up
	 * with the 28 tagged images; the eighth page uses none. Values rise by 4000 up to 54000, then
	 * by 6000 from 60000.
	 */
	public static int[] LEVEL = {
		1000, 3000, 6000, 10000,
		14000, 18000, 22000, 26000,
		30000, 34000, 38000, 42000,
		46000, 50000, 54000, 60000,
		66000, 72000, 78000, 84000,
		90000, 96000, 102000, 108000,
		114000, 120000, 126000, 132000,
	};
	
	private ImageButton mButtonTabHome;
	private ImageButton mButtonTabCard;
	private ImageButton mButtonShopping;
	private ImageButton mButtonTabWallpaper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The 0L default gives a counter of 0 when nothing has been stored yet.
        mCount = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);

        setupViews();
        
        // Runs once per creation, after the views exist, not on each resume.
        new ArtsMiddleAdManager(this).loadAd();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, not only at creation; whether anything is fetched is left to
        // TwitterUtil.
        TwitterUtil.downloadIfNeed(getApplicationContext());
        
        // Tab images are picked again on each resume, so they follow the current result of
        // ArtsUtils.isJapan and replace any pressed-look drawable that onTouch set before leaving.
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
   
   private void setupViews(){
    	// The layout must be set before setupTab and the findViewById calls below, which would
    	// otherwise find nothing.
    	setContentView(R.layout.wallpaper);
    	
    	setupTab();
    	
    	NumberLayout num = (NumberLayout)findViewById(R.id.LayoutNumber);
    	num.set(mCount);
    	
    	mPageControl = (PageControlLayout)findViewById(R.id.PageControl);    	
    	// Seven pages of four wallpapers plus one page of link tiles; this must equal the number
    	// of addPageView calls below, or the indicator and the scroller disagree.
    	int max = 8;
    		
    	mPageControl.setResourceId(R.drawable.kabegami_pager_on, R.drawable.kabegami_pager_off);
    	mPageControl.setPageCount(max);
    	mPageControl.updatePage(0);

    	//ウインドウサイズ
    	Display disp = getWindowManager().getDefaultDisplay();
    	// 480 pixels is used only when no default display is returned; each page is made exactly
    	// one screen wide so a single page fills the view.
    	int screenWidth = 480;
    	if(disp != null){	//画面サイズ取得
    		screenWidth = disp.getWidth();
    	}
    
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);    	
    	LayoutInflater inflater = getLayoutInflater();
    	mViewer = (PageHorizontalScrollView)findViewById(R.id.PageHScrollView);
    	mViewer.init();
    	// Registering this activity is what routes page changes to onPageChanged and from there to
    	// the indicator.
    	mViewer.setOnPageScrollListener(this);
    	
    	// Every page is inflated from the same row layout with no parent, so layout_ attributes on
    	// its root are dropped and the params built above set its size. Because all eight pages
    	// share the same ids, each image and number view below must be looked up through its own
    	// page, not through the activity.
    	LinearLayout gallery1 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery2 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery3 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery4 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery5 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery6 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery7 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	LinearLayout gallery8 = (LinearLayout)inflater.inflate(R.layout.wallpaper_row, null);
    	
    	mViewer.addPageView(gallery1, params);
    	mViewer.addPageView(gallery2, params);
    	mViewer.addPageView(gallery3, params);
    	mViewer.addPageView(gallery4, params);
    	mViewer.addPageView(gallery5, params);
    	mViewer.addPageView(gallery6, params);
    	mViewer.addPageView(gallery7, params);
    	mViewer.addPageView(gallery8, params);
    	
    	ImageView img01 = (ImageView)gallery1.findViewById(R.id.ImageWallpaper01);
    	ImageView img02 = (ImageView)gallery1.findViewById(R.id.ImageWallpaper02);
    	ImageView img03 = (ImageView)gallery1.findViewById(R.id.ImageWallpaper03);
    	ImageView img04 = (ImageView)gallery1.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img05 = (ImageView)gallery2.findViewById(R.id.ImageWallpaper01);
    	ImageView img06 = (ImageView)gallery2.findViewById(R.id.ImageWallpaper02);
    	ImageView img07 = (ImageView)gallery2.findViewById(R.id.ImageWallpaper03);
    	ImageView img08 = (ImageView)gallery2.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img09 = (ImageView)gallery3.findViewById(R.id.ImageWallpaper01);
    	ImageView img10 = (ImageView)gallery3.findViewById(R.id.ImageWallpaper02);
    	ImageView img11 = (ImageView)gallery3.findViewById(R.id.ImageWallpaper03);
    	ImageView img12 = (ImageView)gallery3.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img13 = (ImageView)gallery4.findViewById(R.id.ImageWallpaper01);
    	ImageView img14 = (ImageView)gallery4.findViewById(R.id.ImageWallpaper02);
    	ImageView img15 = (ImageView)gallery4.findViewById(R.id.ImageWallpaper03);
    	ImageView img16 = (ImageView)gallery4.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img17 = (ImageView)gallery5.findViewById(R.id.ImageWallpaper01);
    	ImageView img18 = (ImageView)gallery5.findViewById(R.id.ImageWallpaper02);
    	ImageView img19 = (ImageView)gallery5.findViewById(R.id.ImageWallpaper03);
    	ImageView img20 = (ImageView)gallery5.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img21 = (ImageView)gallery6.findViewById(R.id.ImageWallpaper01);
    	ImageView img22 = (ImageView)gallery6.findViewById(R.id.ImageWallpaper02);
    	ImageView img23 = (ImageView)gallery6.findViewById(R.id.ImageWallpaper03);
    	ImageView img24 = (ImageView)gallery6.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img25 = (ImageView)gallery7.findViewById(R.id.ImageWallpaper01);
    	ImageView img26 = (ImageView)gallery7.findViewById(R.id.ImageWallpaper02);
    	ImageView img27 = (ImageView)gallery7.findViewById(R.id.ImageWallpaper03);
    	ImageView img28 = (ImageView)gallery7.findViewById(R.id.ImageWallpaper04);
    	
    	ImageView img29 = (ImageView)gallery8.findViewById(R.id.ImageWallpaper01);
    	ImageView img30 = (ImageView)gallery8.findViewById(R.id.ImageWallpaper02);
    	ImageView img31 = (ImageView)gallery8.findViewById(R.id.ImageWallpaper03);
    	ImageView img32 = (ImageView)gallery8.findViewById(R.id.ImageWallpaper04);
    	
    	// Tags 0 to 27 number the wallpapers left to right, page by page; onClick unboxes the tag
    	// as the detail screen's index, and LEVEL uses the same index.
    	img01.setTag(0);
    	img02.setTag(1);
    	img03.setTag(2);
    	img04.setTag(3);
    	
    	img05.setTag(4);
    	img06.setTag(5);
    	img07.setTag(6);
    	img08.setTag(7);
    	
    	img09.setTag(8);
    	img10.setTag(9);
    	img11.setTag(10);
    	img12.setTag(11);
    	
    	img13.setTag(12);
    	img14.setTag(13);
    	img15.setTag(14);
    	img16.setTag(15);
    	
    	img17.setTag(16);
    	img18.setTag(17);
    	img19.setTag(18);
    	img20.setTag(19);
    	
    	img21.setTag(20);
    	img22.setTag(21);
    	img23.setTag(22);
    	img24.setTag(23);
    	
    	img25.setTag(24);
    	img26.setTag(25);
    	img27.setTag(26);
    	img28.setTag(27);
    	
    	// Only the 28 tagged images share this activity's onClick; the four link tiles on the last
    	// page get their own listeners below and carry no tag.
    	img01.setOnClickListener(this);
    	img02.setOnClickListener(this);
    	img03.setOnClickListener(this);
    	img04.setOnClickListener(this);
    	
    	img05.setOnClickListener(this);
    	img06.setOnClickListener(this);
    	img07.setOnClickListener(this);
    	img08.setOnClickListener(this);
    	
    	img09.setOnClickListener(this);
    	img10.setOnClickListener(this);
    	img11.setOnClickListener(this);
    	img12.setOnClickListener(this);
    	
    	img13.setOnClickListener(this);
    	img14.setOnClickListener(this);
    	img15.setOnClickListener(this);
    	img16.setOnClickListener(this);
    	
    	img17.setOnClickListener(this);
    	img18.setOnClickListener(this);
    	img19.setOnClickListener(this);
    	img20.setOnClickListener(this);
    	
    	img21.setOnClickListener(this);
    	img22.setOnClickListener(this);
    	img23.setOnClickListener(this);
    	img24.setOnClickListener(this);
    	
    	img25.setOnClickListener(this);
    	img26.setOnClickListener(this);
    	img27.setOnClickListener(this);
    	img28.setOnClickListener(this);
    	
		//フェイスブック
		img29.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
        		playSeOk();
        		ArtsUtils.startActivity(WallpaperActivity.this, "http://www.facebook.com/pages/example-page/100000000000000");
        	}
		});
		//Twitter
		img30.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
        		playSeOk();
        		ArtsUtils.startActivity(WallpaperActivity.this, Config.LINK_TWITTER);
        	}
		});
		//google plus
		img31.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
        		playSeOk();
        		ArtsUtils.startActivity(WallpaperActivity.this, "https://plus.google.com/100000000000000000000");
        	}
		});
		//もっと宣伝
		img32.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
        		playSeOk();
        		ArtsUtils.startActivity2(WallpaperActivity.this, "https://apps.example/lite/market.php?from=exampleapp&type=pub&val=example.apps.pub");
        	}
		});
    	
    	// Drawable numbers run one ahead of the tags: the image tagged n shows drawable n+1, e.g.
    	// tag 0 shows pesomawa_lwp_01.
    	img01.setImageResource(R.drawable.pesomawa_lwp_01);
    	img02.setImageResource(R.drawable.pesomawa_lwp_02);
    	img03.setImageResource(R.drawable.pesomawa_lwp_03);
    	img04.setImageResource(R.drawable.pesomawa_lwp_04);
    	
    	img05.setImageResource(R.drawable.pesomawa_lwp_05);
    	img06.setImageResource(R.drawable.pesomawa_lwp_06);
    	img07.setImageResource(R.drawable.pesomawa_lwp_07);
    	img08.setImageResource(R.drawable.pesomawa_lwp_08);
    	
    	img09.setImageResource(R.drawable.pesomawa_lwp_09);
    	img10.setImageResource(R.drawable.pesomawa_lwp_10);
    	img11.setImageResource(R.drawable.pesomawa_lwp_11);
    	img12.setImageResource(R.drawable.pesomawa_lwp_12);
    	
    	img13.setImageResource(R.drawable.pesomawa_lwp_13);
    	img14.setImageResource(R.drawable.pesomawa_lwp_14);
    	img15.setImageResource(R.drawable.pesomawa_lwp_15);
    	img16.setImageResource(R.drawable.pesomawa_lwp_16);
    	
    	img17.setImageResource(R.drawable.pesomawa_lwp_17);
    	img18.setImageResource(R.drawable.pesomawa_lwp_18);
    	img19.setImageResource(R.drawable.pesomawa_lwp_19);
    	img20.setImageResource(R.drawable.pesomawa_lwp_20);

    	img21.setImageResource(R.drawable.pesomawa_lwp_21);
    	img22.setImageResource(R.drawable.pesomawa_lwp_22);
    	img23.setImageResource(R.drawable.pesomawa_lwp_23);
    	img24.setImageResource(R.drawable.pesomawa_lwp_24);

    	img25.setImageResource(R.drawable.pesomawa_lwp_25);
    	img26.setImageResource(R.drawable.pesomawa_lwp_26);
    	img27.setImageResource(R.drawable.pesomawa_lwp_27);
    	img28.setImageResource(R.drawable.pesomawa_lwp_28);
    	
    	// The link page shows its own four tile images in place of wallpapers.
    	img29.setImageResource(R.drawable.kokuchi_01_facebook);
    	img30.setImageResource(R.drawable.kokuchi_02_twitter);
    	img31.setImageResource(R.drawable.kokuchi_03_google);
    	img32.setImageResource(R.drawable.kokuchi_04_more);
    	
    	// The same four number views are found on each page in turn, reusing these variables, and
    	// filled with four consecutive LEVEL entries: page p (counting from 1) takes indices
    	// 4(p-1) to 4(p-1)+3, so page 3 takes LEVEL[8] to LEVEL[11], that is 30000 to 42000.
    	NumberLayout2 num01 = (NumberLayout2)gallery1.findViewById(R.id.LayoutNumber01);
    	NumberLayout2 num02 = (NumberLayout2)gallery1.findViewById(R.id.LayoutNumber02);
    	NumberLayout2 num03 = (NumberLayout2)gallery1.findViewById(R.id.LayoutNumber03);
    	NumberLayout2 num04 = (NumberLayout2)gallery1.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[0]);
    	num02.set(LEVEL[1]);
    	num03.set(LEVEL[2]);
    	num04.set(LEVEL[3]);
    	
    	num01 = (NumberLayout2)gallery2.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery2.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery2.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery2.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[4]);
    	num02.set(LEVEL[5]);
    	num03.set(LEVEL[6]);
    	num04.set(LEVEL[7]);
    	
    	num01 = (NumberLayout2)gallery3.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery3.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery3.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery3.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[8]);
    	num02.set(LEVEL[9]);
    	num03.set(LEVEL[10]);
    	num04.set(LEVEL[11]);
    	
    	num01 = (NumberLayout2)gallery4.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery4.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery4.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery4.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[12]);
    	num02.set(LEVEL[13]);
    	num03.set(LEVEL[14]);
    	num04.set(LEVEL[15]);
    	
    	num01 = (NumberLayout2)gallery5.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery5.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery5.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery5.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[16]);
    	num02.set(LEVEL[17]);
    	num03.set(LEVEL[18]);
    	num04.set(LEVEL[19]);
    	
    	num01 = (NumberLayout2)gallery6.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery6.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery6.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery6.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[20]);
    	num02.set(LEVEL[21]);
    	num03.set(LEVEL[22]);
    	num04.set(LEVEL[23]);
    	
    	num01 = (NumberLayout2)gallery7.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery7.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery7.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery7.findViewById(R.id.LayoutNumber04);
    	num01.set(LEVEL[24]);
    	num02.set(LEVEL[25]);
    	num03.set(LEVEL[26]);
    	num04.set(LEVEL[27]);
    	
    	num01 = (NumberLayout2)gallery8.findViewById(R.id.LayoutNumber01);
    	num02 = (NumberLayout2)gallery8.findViewById(R.id.LayoutNumber02);
    	num03 = (NumberLayout2)gallery8.findViewById(R.id.LayoutNumber03);
    	num04 = (NumberLayout2)gallery8.findViewById(R.id.LayoutNumber04);
    	// The link page holds no wallpapers, so its four number views are set to 0 rather than
    	// taken from LEVEL.
    	num01.set(0L);
    	num02.set(0L);
    	num03.set(0L);
    	num04.set(0L);
    }
    
    private void setupTab(){
    	mButtonTabHome = (ImageButton)findViewById(R.id.ButtonTabHome);
    	mButtonTabCard = (ImageButton)findViewById(R.id.ButtonTabCard);
    	mButtonShopping = (ImageButton)findViewById(R.id.ButtonTabShopping);
    	mButtonTabWallpaper = (ImageButton)findViewById(R.id.ButtonTabWallpaper);
    	
    	// The wallpaper tab gets no touch listener because it stands for the screen already
    	// showing; touching it does nothing.
    	mButtonTabHome.setOnTouchListener(this);
    	mButtonTabCard.setOnTouchListener(this);
    	mButtonShopping.setOnTouchListener(this);
    }
    
    private void updateTab(){
    	// English drawables are used outside Japan and Japanese ones otherwise. The wallpaper tab
    	// always gets the _ro variant, the same variant onTouch gives another tab when it is
    	// pressed.
    	if(!ArtsUtils.isJapan()){
    		mButtonTabHome.setBackgroundResource(R.drawable.tab_home_en);
    		mButtonTabCard.setBackgroundResource(R.drawable.tab_card_en);  
    		mButtonShopping.setBackgroundResource(R.drawable.tab_shop_en);
    		
    		mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp_ro_en);
    	}else{
    		mButtonTabHome.setBackgroundResource(R.drawable.tab_home);
    		mButtonTabCard.setBackgroundResource(R.drawable.tab_card);  
    		mButtonShopping.setBackgroundResource(R.drawable.tab_shop);
    		
    		mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp_ro);
    	}
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled, so a tab acts as soon as it is touched rather than on
		// release; moves, ups and touches on any other view fall through to return false.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			int id = v.getId();
			// This branch calls no finish itself, while the card and shopping branches below
			// finish this activity and then swap in the fade transition.
			if(id == R.id.ButtonTabHome){
				if(!ArtsUtils.isJapan()){
		    		v.setBackgroundResource(R.drawable.tab_home_ro_en);
		    	}else{
		    		v.setBackgroundResource(R.drawable.tab_home_ro);		    		
		    	}
				playSeOk();
				startHomeActivity();

				return true;				
			}else if(id == R.id.ButtonTabCard){
				if(!ArtsUtils.isJapan()){
		    		v.setBackgroundResource(R.drawable.tab_card_ro_en);
		    	}else{
		    		v.setBackgroundResource(R.drawable.tab_card_ro);
		    	}
				playSeOk();
				startCardActivity();
				finish();
				// overridePendingTransition follows startActivity and finish so the fade replaces
				// the default animation for this switch.
				overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				return true;
			}else if(id == R.id.ButtonTabShopping){
				if(!ArtsUtils.isJapan()){
		    		v.setBackgroundResource(R.drawable.tab_shop_ro_en);
		    	}else{
		    		v.setBackgroundResource(R.drawable.tab_shop_ro);
		    	}
				playSeOk();
				startShoppingActivity();				
				finish();
				overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				return true;
			}
			
		}
		
		// Returning false leaves unhandled events to the view's own touch handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The BGM flag is cleared before the detail screen starts; what it controls belongs to the
		// base class.
		setBGMFlag(false);
		playSeOk();
		// Precondition: every view using this listener must carry an Integer tag, since unboxing a
		// missing tag would throw; only the 28 tagged thumbnails are registered here.
		int idx = (Integer)v.getTag();
		
		Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
       	// The detail screen receives the 0-based wallpaper index under this key, e.g. 27 for the
       	// last thumbnail on page 7.
       	intent.putExtra("wallpaper_id", idx);
       	startActivity(intent);
       	// Slide-up animation for the detail screen; this activity stays open underneath since
       	// finish is not called.
       	overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
	}
	
	@Override
	public void onPageChanged(int newPosition) {
		// Keeps the indicator on the page the scroller reports, starting from page 0 set in
		// setupViews.
		mPageControl.updatePage(newPosition);
	}
	
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught on key down and sent to the home screen; returning true keeps the default
		// handling from seeing that down event. All other keys, and the back key's up event, go to
		// the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				startHomeActivity();
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
}
