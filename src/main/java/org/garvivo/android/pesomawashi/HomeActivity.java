/*
 * Drives a game's home screen: it shows the stored play counter, level title, item counts, coins
 * and a power gauge, and sends taps on to the other screens. Power recovers one unit per 30
 * seconds, counted from the time saved in onPause. A Handler refreshes the gauge every 10 seconds
 * while the screen is resumed, and the gauge value picks which of three frame animations the
 * character plays. A separate star count recovers one star per five minutes, up to four, and each
 * star pays for a gacha animation whose end either grants coins or shows an ad. setupBackground
 * must run before the rest of setupViews because it sets mScale, and updateViews must run before
 * the daily check in onResume because it loads mCount.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The tab buttons, the animated character and the reply icon are wired to onTouch and react on
 * press rather than on click. All other interactive views go through onClick.
 */
public class HomeActivity extends PesoBaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Animation states kept in mPesoStatus: MAX is full power, OK is at least three units, and NG
     * is fewer than three.
     */
    private static final int STATUS_MAX = 1;
    private static final int STATUS_OK = 2;
    private static final int STATUS_NG = 3;

    /**
     * Face drawables for the static character image. setupViews picks one at random on each
     * creation, together with one of the PESO_FACE_BACK backgrounds.
     */
    public static final int[] PESO_FACE = {
            R.drawable.kao_01, R.drawable.kao_02, R.drawable.kao_03,
            R.drawable.kao_04, R.drawable.kao_05, R.drawable.kao_06, R.drawable.kao_07,
            R.drawable.kao_08, R.drawable.kao_09, R.drawable.kao_10, R.drawable.kao_11,
            R.drawable.kao_12, R.drawable.kao_13, R.drawable.kao_14, R.drawable.kao_15,
            R.drawable.kao_16, R.drawable.kao_17, R.drawable.kao_18, R.drawable.kao_19,
            R.drawable.kao_20, R.drawable.kao_21, R.drawable.kao_22, R.drawable.kao_23,
            R.drawable.kao_24, R.drawable.kao_25, R.drawable.kao_26, R.drawable.kao_27,
            R.drawable.kao_28, R.drawable.kao_29, R.drawable.kao_30, R.drawable.kao_31,
            R.drawable.kao_32, R.drawable.kao_33, R.drawable.kao_34, R.drawable.kao_35,
            R.drawable.kao_36, R.drawable.kao_37, R.drawable.kao_38, R.drawable.kao_39,
            R.drawable.kao_40, R.drawable.kao_41, R.drawable.kao_42, R.drawable.kao_43,
            R.drawable.kao_44, R.drawable.kao_45, R.drawable.kao_46, R.drawable.kao_47,
            R.drawable.kao_48, R.drawable.kao_49, R.drawable.kao_50, R.drawable.kao_51,
            R.drawable.kao_52, R.drawable.kao_53, R.drawable.kao_54, R.drawable.kao_55,
            R.drawable.kao_56, R.drawable.kao_57, R.drawable.kao_58, R.drawable.kao_59,
            R.drawable.kao_60, R.drawable.kao_61,
    };

    public static final int[] PESO_FACE_BACK = {
            R.drawable.mini_back01, R.drawable.mini_back02, R.drawable.mini_back03, R.drawable.mini_back04,
    };

    /**
     * Frames for the full-power animation. Each entry pairs by position with PESO_GIF_INTERVAL_01,
     * so both arrays must keep the same length, 32 here. Repeated resources make a pair of frames
     * loop twice before the next pose.
     */
    private static final int[] PESO_GIF_01 = {
            R.drawable.home_peso_1_01, R.drawable.home_peso_1_02, R.drawable.home_peso_1_01, R.drawable.home_peso_1_02,
            R.drawable.home_peso_1_03, R.drawable.home_peso_1_04, R.drawable.home_peso_1_03, R.drawable.home_peso_1_04,
            R.drawable.home_peso_1_05, R.drawable.home_peso_1_06, R.drawable.home_peso_1_05, R.drawable.home_peso_1_06,
            R.drawable.home_peso_1_03, R.drawable.home_peso_1_04, R.drawable.home_peso_1_03, R.drawable.home_peso_1_04,
            R.drawable.home_peso_1_01, R.drawable.home_peso_1_02, R.drawable.home_peso_1_01, R.drawable.home_peso_1_02,
            R.drawable.home_peso_1_07, R.drawable.home_peso_1_08, R.drawable.home_peso_1_07, R.drawable.home_peso_1_08,
            R.drawable.home_peso_1_09, R.drawable.home_peso_1_10, R.drawable.home_peso_1_09, R.drawable.home_peso_1_10,
            R.drawable.home_peso_1_07, R.drawable.home_peso_1_08, R.drawable.home_peso_1_07, R.drawable.home_peso_1_08,
    };

    /**
     * One delay per frame of PESO_GIF_01. Thirty-two frames at 170 each make a full cycle of 32 ×
     * 170 = 5440 in the same units.
     */
    private static final int[] PESO_GIF_INTERVAL_01 = {
            170, 170, 170, 170, 170, 170, 170, 170,
            170, 170, 170, 170, 170, 170, 170, 170,
            170, 170, 170, 170, 170, 170, 170, 170,
            170, 170, 170, 170, 170, 170, 170, 170,
    };

    /**
     * Frames for the ready state, used when power is at least three but below the maximum. The six
     * frames pair with the six entries of PESO_GIF_INTERVAL_02.
     */
    private static final int[] PESO_GIF_02 = {
            R.drawable.home_peso_2_01, R.drawable.home_peso_2_02, R.drawable.home_peso_2_03, R.drawable.home_peso_2_04, R.drawable.home_peso_2_05, R.drawable.home_peso_2_03,
    };

    /**
     * The first frame holds twice as long as the other five, 180 against 90.
     */
    private static final int[] PESO_GIF_INTERVAL_02 = {
            180, 90, 90, 90, 90, 90,
    };

    /**
     * Frames for the low-power state. The sequence plays poses 01 up to 05 and back down, then 07
     * up to 10 and back down, pairing with the 16 intervals below.
     */
    private static final int[] PESO_GIF_03 = {
            R.drawable.home_peso_3_01, R.drawable.home_peso_3_02, R.drawable.home_peso_3_03, R.drawable.home_peso_3_04,
            R.drawable.home_peso_3_05, R.drawable.home_peso_3_04, R.drawable.home_peso_3_03, R.drawable.home_peso_3_02,
            R.drawable.home_peso_3_01, R.drawable.home_peso_3_07, R.drawable.home_peso_3_08, R.drawable.home_peso_3_09,
            R.drawable.home_peso_3_10, R.drawable.home_peso_3_09, R.drawable.home_peso_3_08, R.drawable.home_peso_3_07,
    };

    private static final int[] PESO_GIF_INTERVAL_03 = {
            90, 90, 90, 90, 90, 90, 90, 90,
            90, 90, 90, 90, 90, 90, 90, 90,
    };

    /**
     * Three gacha button looks, one of which getGachaRes picks per screen creation. GACHA_RES_EN
     * must keep the same count, because the same random index selects from either array.
     */
    private static final int[] GACHA_RES = {
            R.drawable.btn_game_gacha_01_selector,
            R.drawable.btn_game_gacha_02_selector,
            R.drawable.btn_game_gacha_03_selector,
    };
    private static final int[] GACHA_RES_EN = {
            R.drawable.btn_game_gacha_01_en_selector,
            R.drawable.btn_game_gacha_02_en_selector,
            R.drawable.btn_game_gacha_03_en_selector,
    };

    /**
     * Total play counter, loaded from preferences in updateViews. It is also written as the daily
     * start count when the date changes.
     */
    private long mCount;
    /**
     * Level from Config.getLevel(mCount). It indexes the honor lists and must be at least 11 to
     * open the ranking screen.
     */
    private int mLevel;
    /**
     * Time the power was last saved; recovery is measured from this moment.
     */
    private long mLastAccessTime;
    /**
     * Power cap. Recovered power is clipped to it both for display and when saving.
     */
    private int mMaxTime;
    /**
     * Power as saved at the last pause, before any recovery is added.
     */
    private int mLeftTime;
    private float mDensity;
    /**
     * Ratio of screen width to background bitmap width. setupBackground sets it and setupViews
     * uses it to scale the character layout.
     */
    private float mScale;
    /**
     * Whole power units recovered since mLastAccessTime. It is recomputed on each refresh and
     * added to mLeftTime in onPause.
     */
    private int mRecoverTime;

    private ImageButton mButtonTabHome;
    private ImageButton mButtonTabCard;
    private ImageButton mButtonShopping;
    private ImageButton mButtonTabWallpaper;

    private SlidingDrawer mSliding;
    private ImageButton mButtonStart;
    private NumberLayout mLayoutNumber;

    private TextView mTextInfo;
    private TextView mTextHonor;
    private TextView mTextPower;
    private TextView mTextCoin;
    private TextView mTextTweet;

    private TextView mTextItem01;
    private TextView mTextItem02;
    private TextView mTextItem03;
    private TextView mTextItem04;
    private TextView mTextItem05;
    private TextView mTextItem06;
    private TextView mTextItem07;

    private ImageView mImageUseItem01;
    private ImageView mImageUseItem02;
    private ImageView mImageUseItem03;
    private ImageView mImageUseItem07;

    private ImageView mImageReply;

    /**
     * Starts at 0, which matches no status, so the first setPesoGif call always loads frames.
     */
    private int mPesoStatus = 0;
    private GifImageView mGifPeso = null;
    private ImageView mImageGachaMiss = null;
    private GachaAnimImageView mGachaAnimView = null;

    private ArtsConfig mGarvivoConfig = null;
    private ImageView mImagePeso;
    private ArtsRectangleAdManager mArtsRectangleAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGarvivoConfig = ArtsConfig.getInstance();

        // Density must be read before setupViews, because setupViews multiplies layout sizes by
        // it. The handlers are created here but only started in onResume.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        setupViews();
        createHandler();
        createTweetHandler();

        // The rectangle ad manager is kept in a field because showBeadAdIfNeed and the gacha miss
        // path show ads through it later.
        new ArtsNormalAdManager(this).loadAd();
        mArtsRectangleAdManager = new ArtsRectangleAdManager(this);
        mArtsRectangleAdManager.loadAd();

        checkVersionUp();
    }

    @Override
    protected void onResume() {
        TwitterUtil.downloadIfNeed(getApplicationContext());
        // updateViews loads mCount, and the daily check below writes that value as the day's start
        // count, so updateViews must run first.
        updateViews();
        mMaxTime = mGarvivoConfig.read(Config.PREF_KEY_MAXTIME, Config.DEFAULT_MAX_TIME);
        mLeftTime = mGarvivoConfig.read(Config.PREF_KEY_LEFTTIME, Config.DEFAULT_MAX_TIME);
        // With no saved time the current time is used, so a first run starts with zero recovery.
        mLastAccessTime = mGarvivoConfig.read(Config.PREF_KEY_LASTTIME, System.currentTimeMillis());

        // Loads the animation matching the saved power right away; the first handler tick then
        // refreshes it with recovery included.
        if (mGifPeso != null) {
            setPesoGif(mLeftTime);
            mGifPeso.start();
        }

        // Schedules the first power refresh 10 ms after resume. The refresh then repeats every 10
        // seconds until onPause stops it.
        startHandler();

        Calendar calendar = Calendar.getInstance();
        String current = String.format("%d%d%d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        String date = mGarvivoConfig.read(Config.PREF_KEY_DAILY, null);
        // On the first run only today's key is stored. No bonus or music change happens until the
        // stored key differs from today's.
        if (date == null) {
            mGarvivoConfig.write(Config.PREF_KEY_DAILY, current);
        } else {
            if (!TextUtils.equals(current, date)) {
                // On a new day the code does four things. It picks a background music index,
                // passing the previously stored index (or -1 when none is stored). It records the
                // day's starting counter, so the ranking screen can report mCount minus that
                // count. Then it opens the access bonus screen.
                int previousIndex = mGarvivoConfig.read(Config.PREF_KEY_BGM_INDEX, -1);
                int index = ArtsUtils.getRandomNumber(Config.BGM_RESID.length, previousIndex);
                mGarvivoConfig.write(Config.PREF_KEY_BGM_INDEX, index);
                setBGM(Config.BGM_RESID[index]);

                mGarvivoConfig.write(Config.PREF_KEY_DAILY, current);
                mGarvivoConfig.write(Config.PREF_KEY_DAILY_START_COUNT, mCount);

                setBGMFlag(false);
                startActivity(new Intent(getApplicationContext(), AccessBonusActivity.class));
            }
        }
        // Runs on every resume, but the ad can appear at most once each time the application flag
        // is enabled.
        showBeadAdIfNeed();

        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mGifPeso != null) {
            mGifPeso.stop();
        }

        // Folds the recovered units into the saved power, and the next line resets the saved time
        // to now, so the next session measures recovery from this moment. Example: mLeftTime 4,
        // mRecoverTime 3 and mMaxTime 10 save 7.
        int time = mLeftTime + mRecoverTime;

        // time <= mMaxTime
        if (time >= mMaxTime) {
            time = mMaxTime;
        }

        mGarvivoConfig.write(Config.PREF_KEY_LEFTTIME, time);
        mGarvivoConfig.write(Config.PREF_KEY_LASTTIME, System.currentTimeMillis());

        // Stops the repeating refresh so updatePowerDisplay does not run while paused.
        stopHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending messages and clears both static handler references.
        removeHandler();
        removeTweetHandler();
    }

    /**
     * Picks a random character thumbnail to use as an ad icon.
     */
    private int getRectangleAdIcon() {
        int index = ArtsUtils.getRandomNumber(Config.CHARACTER_THUMB_RES.length, -1);
        return Config.CHARACTER_THUMB_RES[index];
    }

    /**
     * The application-wide flag is cleared before the roll, so a roll that shows nothing still
     * uses it up. The ad appears only when the drawn value is below 33.
     */
    private void showBeadAdIfNeed() {
        if (PesoApplication.isCpiAdEnable()) {
            PesoApplication.setCpiAdEnable(false);
            int val = ArtsUtils.getRandomNumber(100, -1);
            if (val < 33) {
                int icon = getRectangleAdIcon();
                mArtsRectangleAdManager.showAd(this, getString(R.string.native_ad_message2), icon);
            }
        }
    }

    /**
     * Compares the stored version code with the installed one. The new code is stored before the
     * dialog shows, so the dialog appears once per change.
     */
    private void checkVersionUp() {
        int lastVersionCode = ArtsConfig.getInstance().getLastVersionCode();
        int newVersionCode = ArtsUtils.getVersionCode(getApplicationContext());
        if (lastVersionCode != newVersionCode) {
            ArtsConfig.getInstance().setLastVersionCode(newVersionCode);
            UpgradeDialog.show(HomeActivity.this);
        }
    }

    private void setupViews() {
        setContentView(R.layout.home);
        // setupBackground must come before the sizing code below, because it sets mScale, which
        // those sizes multiply by.
        setupBackground();
        setupTab();

        mLayoutNumber = (NumberLayout) findViewById(R.id.LayoutNumber);

        mTextHonor = (TextView) findViewById(R.id.TextHonor);
        mTextPower = (TextView) findViewById(R.id.TextPower);
        mTextCoin = (TextView) findViewById(R.id.TextCoin);

        mImagePeso = (ImageView) findViewById(R.id.ImagePeso);

        mGifPeso = (GifImageView) findViewById(R.id.GifPeso);
        mImageReply = (ImageView) findViewById(R.id.ImageReply);

        mSliding = (SlidingDrawer) findViewById(R.id.slidingdrawer);

        mTextItem01 = (TextView) findViewById(R.id.TextItem01);
        mTextItem02 = (TextView) findViewById(R.id.TextItem02);
        mTextItem03 = (TextView) findViewById(R.id.TextItem03);
        mTextItem04 = (TextView) findViewById(R.id.TextItem04);
        mTextItem05 = (TextView) findViewById(R.id.TextItem05);
        mTextItem06 = (TextView) findViewById(R.id.TextItem06);
        mTextItem07 = (TextView) findViewById(R.id.TextItem07);

        mTextInfo = (TextView) findViewById(R.id.TextItem08);

        mImageUseItem01 = (ImageView) findViewById(R.id.ImageItem01);
        mImageUseItem02 = (ImageView) findViewById(R.id.ImageItem02);
        mImageUseItem03 = (ImageView) findViewById(R.id.ImageItem03);
        mImageUseItem07 = (ImageView) findViewById(R.id.ImageItem07);

        // These click targets, plus ImageTap, all lead to the honor screen branch of onClick.
        mLayoutNumber.setOnClickListener(this);
        findViewById(R.id.LayoutHonor).setOnClickListener(this);
        findViewById(R.id.LayoutCoin).setOnClickListener(this);

        findViewById(R.id.content).setOnClickListener(this);

        mTextItem01.setOnClickListener(this);
        mTextItem02.setOnClickListener(this);
        mTextItem03.setOnClickListener(this);
        mTextItem04.setOnClickListener(this);
        mTextItem05.setOnClickListener(this);
        mTextItem06.setOnClickListener(this);
        mTextItem07.setOnClickListener(this);
        mTextInfo.setOnClickListener(this);

        // The reply icon uses touch so its message text shows while pressed and hides shortly
        // after release.
        mImageReply.setOnTouchListener(this);

        findViewById(R.id.ButtonSound).setOnClickListener(this);
        findViewById(R.id.ButtonRanking).setOnClickListener(this);
        findViewById(R.id.ButtonTweet).setOnClickListener(this);

        mButtonStart = (ImageButton) findViewById(R.id.ButtonStart);
        mButtonStart.setOnClickListener(this);

        // ペソの顔と背景をランダムに選んで表示する
        int backIndex = ArtsUtils.getRandomNumber(PESO_FACE_BACK.length, -1);
        int pesoIndex = ArtsUtils.getRandomNumber(PESO_FACE.length, -1);
        mImagePeso.setBackgroundResource(PESO_FACE_BACK[backIndex]);
        mImagePeso.setImageResource(PESO_FACE[pesoIndex]);

        // 大きさは240 * 240(mDensity == 1.5)
        // タブレットでも同じ大きさに見えるようにする
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (mDensity * 240 / 1.5 * mScale),
                (int) (mDensity * 240 / 1.5 * mScale));
        // Example: density 2.0 and mScale 1.5 give 2.0 × 240 / 1.5 × 1.5 = 480 pixels per side.
        mGifPeso.setLayoutParams(layoutParams);
        // Pressing the character shows text from TwitterUtil.getTweet, but only for the Japanese
        // locale; see onTouch.
        mGifPeso.setOnTouchListener(this);
        // 影もリサイズする
        findViewById(R.id.ImageShadow).setLayoutParams(layoutParams);


        FrameLayout layoutGif = (FrameLayout) findViewById(R.id.LayoutGif);
        // Top padding is scaled the same way as the character size, so positions hold across
        // screens. With density 2.0 and mScale 1.5, 330 becomes 660 pixels.
        layoutGif.setPadding(0, (int) (mDensity * 330 / 1.5 * mScale), 0, 0);

        FrameLayout layoutTweet = (FrameLayout) findViewById(R.id.LayoutTweet);
        layoutTweet.setPadding(0, (int) (mDensity * 290 / 1.5 * mScale), 0, 0);

        mTextTweet = (TextView) findViewById(R.id.TextTweet);

        PesoApplication pesoApplication = (PesoApplication) getApplication();
        boolean isJapanese = ArtsUtils.isJapan();
        // The how-to button and the honor tap hint appear only while the application still has
        // them enabled. The confirm dialogs in onClick can switch either one off.
        if (pesoApplication.isHowToPlayEnable()) {
            ImageButton howToBtn = (ImageButton) findViewById(R.id.ButtonHowTo);
            if (isJapanese) {
                howToBtn.setBackgroundResource(R.drawable.btn_how_to_play_selector);
            } else {
                howToBtn.setBackgroundResource(R.drawable.btn_how_to_play_en_selector);
            }
            howToBtn.setOnClickListener(this);
            howToBtn.setVisibility(View.VISIBLE);
        }
        if (pesoApplication.isHonorTapEnable()) {
            ImageView tapImg = (ImageView) findViewById(R.id.ImageTap);
            tapImg.setVisibility(View.VISIBLE);
            tapImg.setOnClickListener(this);
        }

        // ガチャボタン
        ImageButton gameGacha = (ImageButton) findViewById(R.id.ButtonGameGacha);
        // The button image is one of three looks, picked at random on each creation.
        gameGacha.setBackgroundResource(getGachaRes(isJapanese));
        gameGacha.setOnClickListener(this);

        // ガチャハズレ画像
        mImageGachaMiss = (ImageView) findViewById(R.id.ImageGachaMiss);
        mImageGachaMiss.setOnClickListener(this);

        // ガチャアニメ描画用ビュー
        mGachaAnimView = (GachaAnimImageView) findViewById(R.id.GachaAnimView);
        mGachaAnimView.setOnListener(new GachaAnimImageView.OnGachaListener() {
            @Override
            public void onAnimEnd() {
                mGachaAnimView.setVisibility(View.GONE);

                // r runs from 0 to 99. Values below 6 grant 50 coins with the special title, 6 to
                // 33 grant 10 coins, and 34 or more is a miss. That makes 34 hits in 100, and 6 of
                // those are the 50-coin case.
                int r = (int) (Math.random() * 100);
                if (r < 34) {
                    playGachaHit();
                    int coins = 10;
                    String title = getString(R.string.gacha_get_coins_title);
                    if (r < 6) {
                        coins = 50;
                        title = getString(R.string.gacha_get_coins_title_special);
                    }

                    // コインを得られる
                    final View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_gacha_hit, null);
                    String s = String.format(getString(R.string.gacha_get_coins), coins);
                    ((TextView) view.findViewById(R.id.TextGetGoins)).setText(s);
                    ((TextView) view.findViewById(R.id.TextGachaGetCoinsTitle)).setText(title);
                    final ArtsDialog dialog = new ArtsDialog(HomeActivity.this);
                    dialog.setView(view);
                    view.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            playSeOk();
                        }
                    });
                    dialog.show();

                    // The stored balance is read again here rather than parsed from the display.
                    // The sum is then shown and written back.
                    coins = coins + mGarvivoConfig.read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
                    mTextCoin.setText(String.format(getString(R.string.coins), coins));
                    mGarvivoConfig.write(Config.PREF_KEY_COIN, coins);
                } else {
                    // ハズレ
                    int icon = getRectangleAdIcon();
                    // A miss shows the rectangle ad with a random character icon in place of a
                    // prize.
                    mArtsRectangleAdManager.showAd(HomeActivity.this, getString(R.string.native_ad_message), icon);
                    playGachaEnd();
                }
            }
        });
    }

    /**
     * Restores one star per five minutes since the last launch, adding the leftover carried from
     * before, up to four stars. Example: 1 star, 12 minutes elapsed and 1 minute carried make 13
     * minutes, which restore 2 stars for 3 and carry 3 minutes forward. Reaching four drops the
     * leftover, and a full count keeps it at zero, so time spent full never banks. The launch time
     * is stored on every call.
     */
    private void updateGameGachaStar() {
        long now = System.currentTimeMillis();
        int gameGachaStar = ArtsConfig.getInstance().getGameGachaStar();
        if (gameGachaStar == 4) {
            ArtsConfig.getInstance().setRecoverTimeForStar(0);
        } else {
            // ゲームガチャ回数の回復処理（前回起動時と今回の差分を計算する）
            long lastLaunchTime = ArtsConfig.getInstance().getLastLaunchTime();
            // The absolute value means a clock set backwards also counts as elapsed time.
            long diff = Math.abs(now - lastLaunchTime) + ArtsConfig.getInstance().getRecoverTimeForStar();
            long count = diff / (5 * 60 * 1000);
            gameGachaStar = gameGachaStar + (int) count;
            if (gameGachaStar < 4) {
                // 最大値未満の場合
                long removed = (diff) % (5 * 60 * 1000);
                ArtsConfig.getInstance().setRecoverTimeForStar(removed);
            } else {
                // 最大値に達した場合
                gameGachaStar = 4;
                ArtsConfig.getInstance().setRecoverTimeForStar(0);
            }
            ArtsConfig.getInstance().setGameGachaStar(gameGachaStar);
        }
        ArtsConfig.getInstance().setLastLaunchTime(now);

        setGameGachaStar(gameGachaStar);
    }

    /**
     * Shows one star image per point. Four or more shows all four, and a negative value matches no
     * branch, so the images stay as they were.
     */
    private void setGameGachaStar(int gameGachaStar) {
        ImageView star1 = (ImageView) findViewById(R.id.ImageStar1);
        ImageView star2 = (ImageView) findViewById(R.id.ImageStar2);
        ImageView star3 = (ImageView) findViewById(R.id.ImageStar3);
        ImageView star4 = (ImageView) findViewById(R.id.ImageStar4);
        if (gameGachaStar == 0) {
            star1.setVisibility(View.INVISIBLE);
            star2.setVisibility(View.INVISIBLE);
            star3.setVisibility(View.INVISIBLE);
            star4.setVisibility(View.INVISIBLE);
        } else if (gameGachaStar == 1) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.INVISIBLE);
            star3.setVisibility(View.INVISIBLE);
            star4.setVisibility(View.INVISIBLE);
        } else if (gameGachaStar == 2) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.INVISIBLE);
            star4.setVisibility(View.INVISIBLE);
        } else if (gameGachaStar == 3) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.INVISIBLE);
        } else if (gameGachaStar >= 4) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes everything read from preferences on each resume. Star recovery runs first so the
     * star images match the restored count.
     */
    private void updateViews() {
        updateGameGachaStar();

        updateTab();

        mCount = mGarvivoConfig.read(Config.PREF_KEY_COUNTER, 0L);
        mLayoutNumber.set(mCount);

        mLevel = Config.getLevel(mCount);

        if (ArtsUtils.isJapan()) {
            // mLevel indexes the honor list directly, so each list needs an entry for every level
            // Config.getLevel can return.
            mTextHonor.setText(Config.HONOR_LIST_JA[mLevel]);
        } else {
            mTextHonor.setText(Config.HONOR_LIST_EN[mLevel]);
        }
        ((TextView) findViewById(R.id.TextLevel)).setText("Lv." + mLevel + " ");

        mTextItem01.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM01, Config.DEFAULT_NUM_ITEM01));
        mTextItem02.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM02, Config.DEFAULT_NUM_ITEM02));
        mTextItem03.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM03, Config.DEFAULT_NUM_ITEM03));
        mTextItem04.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM04, Config.DEFAULT_NUM_ITEM04));
        mTextItem05.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM05, Config.DEFAULT_NUM_ITEM05));
        mTextItem06.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM06, Config.DEFAULT_NUM_ITEM06));
        mTextItem07.setText("x" + mGarvivoConfig.read(Config.PREF_KEY_ITEM07, Config.DEFAULT_NUM_ITEM07));

        // The stored value is a bitmask; each in-use flag shows or hides its own marker icon
        // independently.
        int pref = mGarvivoConfig.read(Config.PREF_KEY_USING_ITEM, 0);
        if ((pref & Config.ITEM_USEING_ITEM1) != 0) {
            mImageUseItem01.setVisibility(View.VISIBLE);
        } else {
            mImageUseItem01.setVisibility(View.GONE);
        }
        if ((pref & Config.ITEM_USEING_ITEM2) != 0) {
            mImageUseItem02.setVisibility(View.VISIBLE);
        } else {
            mImageUseItem02.setVisibility(View.GONE);
        }
        if ((pref & Config.ITEM_USEING_ITEM3) != 0) {
            mImageUseItem03.setVisibility(View.VISIBLE);
        } else {
            mImageUseItem03.setVisibility(View.GONE);
        }
        if ((pref & Config.ITEM_USEING_ITEM7) != 0) {
            mImageUseItem07.setVisibility(View.VISIBLE);
        } else {
            mImageUseItem07.setVisibility(View.GONE);
        }

        int coin = mGarvivoConfig.read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
        mTextCoin.setText(String.format(getString(R.string.coins), coin));

        // The reply icon is visible only while TwitterUtil reports a reply.
        if (TwitterUtil.hasReply()) {
            mImageReply.setVisibility(View.VISIBLE);
        } else {
            mImageReply.setVisibility(View.GONE);
        }

    }

    /**
     * Called every 10 seconds by the handler. Example: 95 seconds since the last save gives 95000
     * / 30000 = 3 units, so mLeftTime 5 shows 8 unless mMaxTime is lower.
     */
    private void updatePowerDisplay() {
        // 30秒で1回復する
        mRecoverTime = (int) (Math.abs(System.currentTimeMillis() - mLastAccessTime) / (30 * 1000));
        int currentTime = mLeftTime + mRecoverTime;

        // currentTime <= mMaxTime
        if (currentTime >= mMaxTime) {
            currentTime = mMaxTime;
        }
        mTextPower.setText(String.format(getString(R.string.power), currentTime, mMaxTime));

        // At least three units enable the start button; fewer disable it and swap its image.
        if (currentTime >= 3) {
            mButtonStart.setBackgroundResource(R.drawable.btn_start_selector);
            mButtonStart.setEnabled(true);
        } else {
            mButtonStart.setBackgroundResource(R.drawable.kaiten_btn_no);
            mButtonStart.setEnabled(false);
        }

        setPesoGif(currentTime);
    }

    /**
     * Chooses frames by power: exactly mMaxTime plays the full set, 3 or more plays the ready set,
     * and anything lower plays the low set. setData is called only when the state changes, not on
     * every 10-second refresh.
     */
    private void setPesoGif(int currentTime) {
        if (currentTime == mMaxTime) {
            if (mPesoStatus != STATUS_MAX) {
                mPesoStatus = STATUS_MAX;
                mGifPeso.setData(PESO_GIF_01, PESO_GIF_INTERVAL_01);
            }
        } else if (currentTime >= 3) {
            if (mPesoStatus != STATUS_OK) {
                mPesoStatus = STATUS_OK;
                mGifPeso.setData(PESO_GIF_02, PESO_GIF_INTERVAL_02);
            }
        } else {
            if (mPesoStatus != STATUS_NG) {
                mPesoStatus = STATUS_NG;
                mGifPeso.setData(PESO_GIF_03, PESO_GIF_INTERVAL_03);
            }
        }
    }


    /**
     * Keeps one background per day. The first call on a new day draws a random entry from the
     * current month's season list and stores the date and index; later calls that day reuse the
     * stored index.
     */
    private void setupBackground() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        String today = "" + year + month + day;
        String date = mGarvivoConfig.read(Config.PREF_KEY_BACK_DATE, "");

        int index;
        if (!"".equals(date) && today.equals(date)) {
            index = mGarvivoConfig.read(Config.PREF_KEY_BACK_INDEX, 0);
        } else {
            index = getBackgroundIndex(month - 1);

            mGarvivoConfig.write(Config.PREF_KEY_BACK_DATE, today);
            mGarvivoConfig.write(Config.PREF_KEY_BACK_INDEX, index);
        }

        // 480 is used as the width when no default display is available.
        int displayWidth = 480;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        if (defaultDisplay != null) {
            displayWidth = defaultDisplay.getWidth();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Config.BACK_LIST[index]);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        ImageView imageBack = (ImageView) findViewById(R.id.ImageBack);
        // Width fills the screen and height keeps the bitmap's aspect ratio; for example, a
        // 480×800 bitmap on a 720-wide screen becomes 720×1200.
        imageBack.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, h * displayWidth / w));
        imageBack.setImageBitmap(bitmap);

        // mScale is screen width over bitmap width, 720 / 480 = 1.5 in the example above.
        // setupViews reads it right after this method returns.
        mScale = (float) displayWidth / w;
    }

    /**
     * The home tab gets no listener. The other three tabs switch screens on touch down in onTouch.
     */
    private void setupTab() {
        mButtonTabHome = (ImageButton) findViewById(R.id.ButtonTabHome);
        mButtonTabCard = (ImageButton) findViewById(R.id.ButtonTabCard);
        mButtonShopping = (ImageButton) findViewById(R.id.ButtonTabShopping);
        mButtonTabWallpaper = (ImageButton) findViewById(R.id.ButtonTabWallpaper);

        mButtonTabCard.setOnTouchListener(this);
        mButtonShopping.setOnTouchListener(this);
        mButtonTabWallpaper.setOnTouchListener(this);
    }

    /**
     * Resets all tab images on each resume, which also clears the pressed image onTouch set before
     * leaving.
     */
    private void updateTab() {
        boolean isJapanese = ArtsUtils.isJapan();
        if (isJapanese) {
            mButtonTabHome.setBackgroundResource(R.drawable.tab_home_ro);
            mButtonTabCard.setBackgroundResource(R.drawable.tab_card);
            mButtonShopping.setBackgroundResource(R.drawable.tab_shop);
            mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp);
        } else {
            mButtonTabHome.setBackgroundResource(R.drawable.tab_home_ro_en);
            mButtonTabCard.setBackgroundResource(R.drawable.tab_card_en);
            mButtonShopping.setBackgroundResource(R.drawable.tab_shop_en);
            mButtonTabWallpaper.setBackgroundResource(R.drawable.tab_wp_en);
        }
    }

    /**
     * Builds a dialog from the blog layout with a localized back button and banner. The link text
     * plays a sound, opens an external page through ArtsUtils.startActivity2, and dismisses the
     * dialog.
     */
    private void showBlogDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.blog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        ImageButton button = (ImageButton) view.findViewById(R.id.Button01);
        ImageView imageTitle = (ImageView) view.findViewById(R.id.ImageTitle);
        if (ArtsUtils.isJapan()) {
            button.setBackgroundResource(R.drawable.btn_back_selector);
            imageTitle.setImageResource(R.drawable.pesoblo_baner);
        } else {
            button.setBackgroundResource(R.drawable.btn_back_en_selector);
            imageTitle.setImageResource(R.drawable.pesoblo_baner_en);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSeCancel();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.TextPesoApp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSeOk();
                ArtsUtils.startActivity2(HomeActivity.this, "https://market.example/lite/market.php?from=pesomawashi&type=pub&val=peso.apps.pub.arts");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each start helper below calls setBGMFlag(false) before launching its screen. Some also play
     * a sound or apply a custom transition.
     */
    private void startManualActivity() {
        playSeOk();

        setBGMFlag(false);
        startActivity(new Intent(getApplicationContext(), ManualActivity.class));
        overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
    }

    /**
     * item_id runs from 1 to 7, matching the TextItem views that call this helper.
     */
    private void startItemActivity(int itemId) {
        playSeOk();

        setBGMFlag(false);
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
        intent.putExtra("item_id", itemId);
        startActivity(intent);
    }

    private void startInfoActivity() {
        playSeOk();

        setBGMFlag(false);
        startActivity(new Intent(this, InfoActivity.class));
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
    }

    private void startSoundActivity() {
        playSeOk();

        setBGMFlag(false);
        startActivity(new Intent(getApplicationContext(), SoundActivity.class));
    }

    /**
     * Plays no sound itself; the click paths that call it play one beforehand.
     */
    private void startHonorActivity() {
        setBGMFlag(false);
        startActivity(new Intent(getApplicationContext(), HonorActivity.class));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    private void startTweetActivity() {
        setBGMFlag(false);
        playSeOk();

        startActivity(new Intent(getApplicationContext(), TweetActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    /**
     * daily_count is the counter gained since the start count stored in onResume. With no stored
     * value it falls back to 0, which makes it equal to the total.
     */
    private void startRankingActivity(String twitterId) {
        setBGMFlag(false);
        playSeOk();

        long dailyCount = mGarvivoConfig.read(Config.PREF_KEY_DAILY_START_COUNT, 0L);

        Intent intent = new Intent(getApplicationContext(), RankingActivity.class);
        intent.putExtra("twitter_id", twitterId);
        intent.putExtra("total_count", mCount);
        intent.putExtra("daily_count", (mCount - dailyCount));
        startActivity(intent);
    }

    /**
     * The four honor-related ids share the else branch. Every other id goes through the chain, and
     * an id with no matching branch does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.LayoutHonor && id != R.id.LayoutNumber && id != R.id.LayoutCoin
                && id != R.id.ImageTap) {
            if (id == R.id.ButtonTweet) {
                startTweetActivity();
            } else if (id == R.id.ButtonStart) {
                playSeOk();

                // Once the checkbox is ticked, PREF_KEY_ALREADY_START skips this confirmation on
                // later starts.
                boolean notShowDialog = mGarvivoConfig.read(Config.PREF_KEY_ALREADY_START, false);
                if (!notShowDialog) {
                    final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.start_confirm, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setView(view);
                    builder.setIcon(R.drawable.icon);
                    builder.setTitle(R.string.start_confirm_title);
                    builder.setMessage(R.string.start_confirm_message);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            playSeOk();

                            CheckBox checkBox01 = (CheckBox) view.findViewById(R.id.Check01);
                            if (checkBox01.isChecked()) {
                                mGarvivoConfig.write(Config.PREF_KEY_ALREADY_START, true);
                            }
                            startMainActivity();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            playSeCancel();
                        }
                    });
                    builder.show();
                } else {
                    startMainActivity();
                }
            } else if (id == R.id.TextItem01) {
                startItemActivity(1);
            } else if (id == R.id.TextItem02) {
                startItemActivity(2);
            } else if (id == R.id.TextItem03) {
                startItemActivity(3);
            } else if (id == R.id.TextItem04) {
                startItemActivity(4);
            } else if (id == R.id.TextItem05) {
                startItemActivity(5);
            } else if (id == R.id.TextItem06) {
                startItemActivity(6);
            } else if (id == R.id.TextItem07) {
                startItemActivity(7);
            } else if (id == R.id.TextItem08) {
                startInfoActivity();
            } else if (id == R.id.ButtonSound) {
                startSoundActivity();
            } else if (id == R.id.ButtonRanking) {
                // The ranking screen needs level 11 or above; lower levels get an error screen
                // instead.
                if (mLevel >= 11) {
                    String twitterId = TwitterUtil.readUser(getApplicationContext());
                    startRankingActivity(twitterId);
                } else {
                    showErrorDialog(getString(R.string.ranking_error1));
                }
            } else if (id == R.id.ButtonHowTo) {
                playSeOk();

                final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.how_to_confirm, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setView(view);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.how_to_play_dialog_title);

                builder.setMessage(R.string.how_to_play_dialog_desc);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CheckBox checkBox01 = (CheckBox) view.findViewById(R.id.Check01);
                        if (checkBox01.isChecked()) {
                            PesoApplication pesoApplication = (PesoApplication) getApplication();
                            pesoApplication.disableHowToPlay();
                            ImageButton howToBtn = (ImageButton) findViewById(R.id.ButtonHowTo);
                            howToBtn.setVisibility(View.GONE);
                        }
                        startManualActivity();
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playSeCancel();
                    }
                });
                builder.show();
            } else if (id == R.id.ButtonGameGacha) {
                playSeOk();
                // A star is spent and stored before the animation starts, so leaving mid-animation
                // still costs it. The prize is settled in onAnimEnd.
                int gameGachaStar = ArtsConfig.getInstance().getGameGachaStar();
                if (gameGachaStar > 0) {
                    // ガチャが引ける
                    ArtsConfig.getInstance().setGameGachaStar(gameGachaStar - 1);
                    setGameGachaStar(gameGachaStar - 1);

                    mGachaAnimView.setVisibility(View.VISIBLE);
                    mGachaAnimView.start();
                } else {
                    // ガチャが引けない
                    final View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_not_enogh_star, null);
                    // With no stars left, a dialog explains it; its back button plays a sound and
                    // cancels the dialog.
                    final ArtsDialog dialog = new ArtsDialog(HomeActivity.this);
                    dialog.setView(view);
                    dialog.show();
                    view.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSeOk();
                            dialog.cancel();
                        }
                    });
                }
            } else if (id == R.id.ImageGachaMiss) {
                // Tapping the miss image hides it, the same as the back key does in
                // dispatchKeyEvent.
                playSeOk();
                mImageGachaMiss.setVisibility(View.GONE);
            }
        } else {
            // While the tap hint is visible, confirming disables it in the application and hides
            // it before opening honors. Once the hint is gone, these views open honors directly.
            playSeOk();

            ImageView tapImg = (ImageView) findViewById(R.id.ImageTap);
            if (tapImg.getVisibility() == View.VISIBLE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.honor_list);
                builder.setMessage(R.string.honor_tap_confirm);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PesoApplication pesoApplication = (PesoApplication) getApplication();
                        pesoApplication.disableHonorTap();
                        findViewById(R.id.ImageTap).setVisibility(View.GONE);
                        playSeOk();

                        startHonorActivity();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playSeCancel();
                    }
                });
                builder.show();

            } else {
                startHonorActivity();
            }
        }
    }

    /**
     * Shows the message on a separate DialogActivity, passing button_type 1.
     */
    private void showErrorDialog(String message) {
        setBGMFlag(false);
        playSeOk();
        Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("button_type", 1);
        startActivity(intent);
    }

    /**
     * Acts on press rather than release: tabs swap to their pressed image and start their screen
     * on ACTION_DOWN. For the character and the reply icon, a press shows the text or, if it is
     * still shown, cancels its pending hide. Returning true consumes the event; other views and
     * actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.ButtonTabCard) {
                if (ArtsUtils.isJapan()) {
                    v.setBackgroundResource(R.drawable.tab_card_ro);
                } else {
                    v.setBackgroundResource(R.drawable.tab_card_ro_en);
                }
                playSeOk();
                startCardActivity();
                overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
                return true;
            } else if (id == R.id.ButtonTabShopping) {
                if (ArtsUtils.isJapan()) {
                    v.setBackgroundResource(R.drawable.tab_shop_ro);
                } else {
                    v.setBackgroundResource(R.drawable.tab_shop_ro_en);
                }
                playSeOk();
                startShoppingActivity();
                overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
                return true;
            } else if (id == R.id.ButtonTabWallpaper) {
                if (ArtsUtils.isJapan()) {
                    v.setBackgroundResource(R.drawable.tab_wp_ro);
                } else {
                    v.setBackgroundResource(R.drawable.tab_wp_ro_en);
                }
                playSeOk();
                startWallpaperActivity();
                overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
                return true;
            } else if (id == R.id.GifPeso) {
                // The character's text appears only for the Japanese locale, but the press is
                // consumed either way.
                if (ArtsUtils.isJapan()) {
                    if (mTextTweet.getVisibility() != View.VISIBLE) {
                        mTextTweet.setText(TwitterUtil.getTweet());
                        mTextTweet.setVisibility(View.VISIBLE);
                    } else {
                        stopTweetHandler();
                    }
                }
                return true;
            } else if (id == R.id.ImageReply) {
                if (mTextTweet.getVisibility() != View.VISIBLE) {
                    mTextTweet.setText(TwitterUtil.getReply());
                    mTextTweet.setVisibility(View.VISIBLE);
                } else {
                    stopTweetHandler();
                }
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release schedules the hide 300 ms later, so the text stays visible while held and
            // briefly after.
            int id = v.getId();
            if (id == R.id.GifPeso || id == R.id.ImageReply) {
                startTweetHandler();
                return true;
            }
        }
        return false;
    }

    /**
     * Back press order: close the gacha miss image, otherwise close the open drawer, otherwise ask
     * to exit. The back key down is always consumed, so the default back handling never runs on
     * it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mImageGachaMiss.getVisibility() == View.VISIBLE) {
                mImageGachaMiss.setVisibility(View.GONE);
            } else if (mSliding.isOpened()) {
                mSliding.close();
            } else {
                openCloseDialog();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    /**
     * Yes stops the music and finishes the activity; No only closes the dialog.
     */
    private void openCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.end_app_title);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(R.string.end_app_desc);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopBGM();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * Static, so it outlives any one instance. createHandler assigns it in onCreate and
     * removeHandler clears it in onDestroy.
     */
    private static Handler sHandler;

    private void createHandler() {
        sHandler = new Handler() {
            // Each message refreshes the power display and queues the next message 10 seconds
            // later. This forms a loop that only removeMessages(0) breaks.
            public void handleMessage(Message message) {
                super.handleMessage(message);


                updatePowerDisplay();
                sHandler.sendEmptyMessageDelayed(0, (10 * 1000L));
            }
        };
    }

    private void removeHandler() {
        if (sHandler != null) {
            sHandler.removeMessages(0);
            sHandler = null;
        }
    }

    /**
     * The first refresh arrives 10 ms after resume.
     */
    private void startHandler() {
        if (sHandler != null) {
            sHandler.sendEmptyMessageDelayed(0, 10L);
        }
    }

    private void stopHandler() {
        if (sHandler != null) {
            sHandler.removeMessages(0);
        }
    }

    /**
     * Its delayed message hides the text shown by the character or reply icon.
     */
    private static Handler sTweetHandler;

    private void createTweetHandler() {
        sTweetHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);

                mTextTweet.setVisibility(View.GONE);
            }
        };
    }

    private void removeTweetHandler() {
        if (sTweetHandler != null) {
            sTweetHandler.removeMessages(0);
            sTweetHandler = null;
        }
    }

    /**
     * The hide fires after 300 ms unless a new press first cancels it through stopTweetHandler.
     */
    private void startTweetHandler() {
        if (sTweetHandler != null) {
            sTweetHandler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    private void stopTweetHandler() {
        if (sTweetHandler != null) {
            sTweetHandler.removeMessages(0);
        }
    }

    /**
     * seasonIndex is the zero-based month, 0 to 11. The chosen entry is itself an index into
     * Config.BACK_LIST.
     */
    private int getBackgroundIndex(int seasonIndex) {
        int index = ArtsUtils.getRandomNumber(Config.BACK_SEASON_LIST[seasonIndex].length, -1);
        return Config.BACK_SEASON_LIST[seasonIndex][index];
    }

    /**
     * One random index is used against either array, so both arrays must hold at least as many
     * entries as the range passed.
     */
    private static int getGachaRes(boolean isJapanese) {
        int rand = ArtsUtils.getRandomNumber(3, -1);
        if (isJapanese) {
            return GACHA_RES[rand];
        } else {
            return GACHA_RES_EN[rand];
        }
    }
}
