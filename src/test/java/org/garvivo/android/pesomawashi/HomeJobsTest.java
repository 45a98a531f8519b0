/*
 * Robolectric drives the app's launch, home, gacha, info, hint and comic activities through their
 * real intents and clicks, then reads back views, dialogs, toasts and stored values. State flows
 * through the ArtsConfig singleton: a test seeds it before building an activity, and reads it
 * after clicks or after a pause and resume. home() builds HomeActivity and advances the main
 * looper so its first timed refresh has run. The click helper pops each started intent from the
 * application's shadow. tearDown puts back the default Locale that the Japanese hint test changes.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch, home, gacha, info and comic jobs: screens opened with the intents the app sends,
 * their buttons clicked, what they show and store read back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * One minute in milliseconds, used to set stored times relative to System.currentTimeMillis().
	 */
	private static final long MINUTE = 60 * 1000L;
	/**
	 * Star image ids in display order, so the n-th star (counting from one) is STARS[n - 1].
	 */
	private static final int[] STARS = {R.id.ImageStar1, R.id.ImageStar2, R.id.ImageStar3, R.id.ImageStar4};
	/**
	 * Common prefix of the splash store links; each assertion appends its own type and values.
	 */
	private static final String STORE = "https://apps.example/lite/market.php?from=pesomawashi&type=";

	/**
	 * The same singleton the activities read, so values written here are what the screens see.
	 */
	private final ArtsConfig config = ArtsConfig.getInstance();
	/**
	 * Captured when the test instance is built, before any test changes the default.
	 */
	private final Locale mLocale = Locale.getDefault();

	@Before
	public void setUp() {
		// The one-per-launch ad would show at random on the first home resume.
		PesoApplication.setCpiAdEnable(false);
	}

	@After
	public void tearDown() {
		// Locale.setDefault is JVM-wide, so without this a Japanese default would leak into the
		// tests that follow.
		Locale.setDefault(mLocale);
	}

	/**
	 * Moves the paused main looper's clock forward by ms and runs every task due by then; delayed
	 * posts only run through this or idle().
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Each call consumes one started intent and returns null when the click started nothing; the
	 * application shadow sees intents started from any activity.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * For explicit intents only; ACTION_VIEW links are checked by action and data string instead.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * setup() runs create, start and resume, so the activity is already on screen when the looper
	 * is advanced.
	 */
	private static ActivityController<HomeActivity> home() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// the power display's first refresh
		idle(10);
		return c;
	}

	@Test
	public void splashIsSilentAndOpensSoundStorePagesAndHome() {
		// Every media source prepares with a 1000 ms duration, and each created player is recorded
		// so a silent screen shows up as an empty list.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The launcher intent gives the splash the same intent a tap on the app icon would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue(players.isEmpty());

		Intent sound = click(splash, R.id.ButtonSound);
		assertEquals(SoundActivity.class.getName(), target(sound));
		assertTrue(sound.getBooleanExtra("from_splash", false));
		Intent apps = click(splash, R.id.ButtonPesoApp);
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		// The apps button sends the publisher listing type, while the review button sends the
		// detail type with the app's own package.
		assertEquals(STORE + "pub&val=peso.apps.pub.arts&class=SplashActivity", apps.getDataString());
		assertEquals(STORE + "detail&val=org.garvivo.android.pesomawashi&class=SplashActivity",
				click(splash, R.id.ButtonReview).getDataString());

		assertEquals(HomeActivity.class.getName(), target(click(splash, R.id.ButtonStart)));
		// back from home does not come back here
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeShowsCounterLevelCoinsItemsAndStars() {
		// Seeds counter 1000, 42 coins, item 1 stock 2, and items 1 and 7 marked in use; the
		// unwritten item 4 must show its default stock.
		config.write(Config.PREF_KEY_COUNTER, 1000L);
		config.write(Config.PREF_KEY_COIN, 42);
		config.write(Config.PREF_KEY_ITEM01, 2);
		config.write(Config.PREF_KEY_USING_ITEM, Config.ITEM_USEING_ITEM1 | Config.ITEM_USEING_ITEM7);
		// one star, 11 minutes since the last launch: two more, one minute kept
		config.setGameGachaStar(1);
		config.setLastLaunchTime(System.currentTimeMillis() - 11 * MINUTE);
		ActivityController<HomeActivity> c = home();
		HomeActivity home = c.get();

		NumberLayout number = home.findViewById(R.id.LayoutNumber);
		assertEquals("1000", ((TextView) number.getChildAt(0)).getText().toString());
		// The level label keeps a trailing space; the honor is read from the English list because
		// the default locale is not Japanese.
		assertEquals("Lv.5 ", text(home, R.id.TextLevel));
		assertEquals(Config.HONOR_LIST_EN[5], text(home, R.id.TextHonor));
		assertEquals("42 coins", text(home, R.id.TextCoin));
		assertEquals("x2", text(home, R.id.TextItem01));
		assertEquals("x" + Config.DEFAULT_NUM_ITEM04, text(home, R.id.TextItem04));
		assertEquals(View.VISIBLE, visibility(home, R.id.ImageItem01));
		assertEquals(View.GONE, visibility(home, R.id.ImageItem02));
		assertEquals(View.GONE, visibility(home, R.id.ImageItem03));
		assertEquals(View.VISIBLE, visibility(home, R.id.ImageItem07));

		// 1 star plus the two recovered in 11 minutes gives 3, so the fourth star image stays
		// invisible.
		assertEquals(3, config.getGameGachaStar());
		assertEquals(View.VISIBLE, visibility(home, R.id.ImageStar3));
		assertEquals(View.INVISIBLE, visibility(home, R.id.ImageStar4));
		long kept = config.getRecoverTimeForStar();
		// The remainder is measured against the clock at resume, so it may exceed one minute by
		// the few seconds the setup took.
		assertTrue(String.valueOf(kept), kept >= MINUTE && kept < MINUTE + 5000L);

		// three stars plus 20 minutes (and the minute kept): four at most
		c.pause();
		// Written after pause, because pause may store the activity's own values and would
		// overwrite earlier writes.
		config.setGameGachaStar(3);
		config.setLastLaunchTime(System.currentTimeMillis() - 20 * MINUTE);
		c.resume();
		assertEquals(4, config.getGameGachaStar());
		// 3 + 21 minutes' worth reaches the cap of 4, and at the cap the leftover time is dropped
		// rather than kept.
		assertEquals(0L, config.getRecoverTimeForStar());
		assertEquals(View.VISIBLE, visibility(home, R.id.ImageStar4));
	}

	@Test
	public void powerRecoversOnePer30SecondsUpToTheCapAndGatesStart() {
		config.write(Config.PREF_KEY_LEFTTIME, 0);
		config.write(Config.PREF_KEY_LASTTIME, System.currentTimeMillis() - 65 * 1000L);
		ActivityController<HomeActivity> c = home();
		HomeActivity home = c.get();
		assertEquals("Power 2/8", text(home, R.id.TextPower));
		// Start stays disabled at 2 power and is enabled at 3.
		assertFalse(home.findViewById(R.id.ButtonStart).isEnabled());

		c.pause();
		// Pause writes the recovered power back, so the next resume starts from 2.
		assertEquals(2, config.read(Config.PREF_KEY_LEFTTIME, -1));
		config.write(Config.PREF_KEY_LASTTIME, System.currentTimeMillis() - 35 * 1000L);
		c.resume();
		idle(10);
		// 35 s more adds one unit: 2 + 1 = 3.
		assertEquals("Power 3/8", text(home, R.id.TextPower));
		assertTrue(home.findViewById(R.id.ButtonStart).isEnabled());

		// long away with a raised maximum: full, and no more than full is kept
		c.pause();
		// The maximum is raised to 9; an hour away would give 120 units, which are clamped to 9
		// both on screen and in the stored value.
		config.write(Config.PREF_KEY_MAXTIME, 9);
		config.write(Config.PREF_KEY_LASTTIME, System.currentTimeMillis() - 60 * MINUTE);
		c.resume();
		idle(10);
		assertEquals("Power 9/9", text(home, R.id.TextPower));
		c.pause();
		assertEquals(9, config.read(Config.PREF_KEY_LEFTTIME, -1));
	}

	private static void back(Activity activity) {
		// Only the key-down event is sent; idle() then runs any work the activity posts in
		// response.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backClosesTheDrawerThenAsksToQuit() {
		HomeActivity home = home().get();
		// Remembered so that the first back can be shown to open no new dialog; it may be the
		// first-launch update dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		SlidingDrawer drawer = home.findViewById(R.id.slidingdrawer);
		drawer.open();
		back(home);
		assertFalse(drawer.isOpened());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// With the drawer closed, back opens the quit dialog, and the activity only finishes once
		// the positive button is pressed.
		back(home);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.end_app_title), shadowOf(quit).getTitle());
		assertFalse(home.isFinishing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void firstResumeOfANewDayPicksBgmSavesCountAndOpensBonus() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		config.write(Config.PREF_KEY_COUNTER, 1234L);
		// BGM index 2 is stored so that a new day's pick can be shown to differ from it.
		config.write(Config.PREF_KEY_BGM_INDEX, 2);
		ActivityController<HomeActivity> c = home();
		// the very first run only stores the day
		String today = config.read(Config.PREF_KEY_DAILY, null);
		assertNotNull(today);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertFalse(config.getSharedPreferences().contains(Config.PREF_KEY_DAILY_START_COUNT));

		// Any stored day other than today's makes the next resume treat it as a new day.
		config.write(Config.PREF_KEY_DAILY, "2000101");
		c.pause().resume();
		Intent bonus = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(AccessBonusActivity.class.getName(), target(bonus));
		// The new day stores today's key, the counter at that moment (1234) as the day's start
		// count, and a different valid BGM index.
		assertEquals(today, config.read(Config.PREF_KEY_DAILY, null));
		assertEquals(1234L, config.read(Config.PREF_KEY_DAILY_START_COUNT, 0L));
		int bgm = config.read(Config.PREF_KEY_BGM_INDEX, -1);
		assertTrue(String.valueOf(bgm), bgm >= 0 && bgm < Config.BGM_RESID.length && bgm != 2);

		// the new day's track plays on into the bonus screen, not restarted
		MediaPlayer music = players.get(players.size() - 1);
		c.pause();
		// Building the bonus screen creates no new player, and the same one keeps playing.
		Robolectric.buildActivity(AccessBonusActivity.class, bonus).setup();
		assertSame(music, players.get(players.size() - 1));
		assertTrue(music.isPlaying());

		// the same day again: nothing more
		c.resume();
		// The stored day now equals today, so resuming starts no activity.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void updateDialogShowsOncePerVersionCode() {
		// The first home shows the upgrade dialog and stores the current version code, which is 1
		// here.
		home();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_title), shadowOf(first).getTitle());
		assertEquals(1, config.getLastVersionCode());

		// With the code already stored, no new dialog appears.
		home();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

		// any other stored code, lower or higher, counts as a change
		config.setLastVersionCode(5);
		// 5 differs from 1, so the dialog shows again and the stored code is set back to 1.
		home();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, again);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_title), shadowOf(again).getTitle());
		assertEquals(1, config.getLastVersionCode());
	}

	@Test
	public void gachaSpendsAStarAnimatesThenGivesCoinsOrAMiss() {
		HomeActivity home = home().get();
		View anim = home.findViewById(R.id.GachaAnimView);
		int coins = 0;
		// Math.random picks hit or miss; each outcome is checked when it comes
		for (int i = 0; i < 20; i++) {
			int stars = config.getGameGachaStar();
			if (stars == 0) {
				config.setGameGachaStar(stars = 4);
			}
			home.findViewById(R.id.ButtonGameGacha).performClick();
			// The star is spent on the click itself, before the animation, and its image is hidden
			// right away.
			assertEquals(stars - 1, config.getGameGachaStar());
			assertEquals(View.INVISIBLE, visibility(home, STARS[stars - 1]));
			assertEquals(View.VISIBLE, anim.getVisibility());
			// Still showing at 1900 ms and gone by 2900 ms, which leaves room for clock drift
			// around the 2000 ms animation.
			idle(1900);
			assertEquals(View.VISIBLE, anim.getVisibility());
			// ten 200 ms frames; the host's clock may add a few ms to each
			idle(1000);
			assertEquals(View.GONE, anim.getVisibility());

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			TextView got = dialog.findViewById(R.id.TextGetGoins);
			// Only the hit dialog has the coin text, so a null lookup means this round was a miss.
			if (got != null) {
				int now = config.read(Config.PREF_KEY_COIN, 0);
				// The gain is the difference from the last seen total: 10 titled Hit! or 50 titled
				// Jackpot!, and the home label is updated too.
				int won = now - coins;
				assertTrue(String.valueOf(won), won == 10 || won == 50);
				assertEquals("You got " + won + " coins!", got.getText().toString());
				TextView title = dialog.findViewById(R.id.TextGachaGetCoinsTitle);
				assertEquals(won == 50 ? "Jackpot!" : "Hit!", title.getText().toString());
				assertEquals(now + " coins", text(home, R.id.TextCoin));
				coins = now;
				dialog.findViewById(R.id.ButtonBack).performClick();
			} else {
				// A miss shows the ad message with one view in the ad container, and the coin
				// total stays unchanged.
				TextView message = dialog.findViewById(R.id.TextMessage);
				assertEquals(home.getString(R.string.native_ad_message), message.getText().toString());
				assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_container)).getChildCount());
				assertEquals(coins, config.read(Config.PREF_KEY_COIN, 0));
				// closing loads a fresh ad for the next miss
				dialog.findViewById(R.id.ButtonClose).performClick();
			}
			// Both the hit's back button and the miss's close button dismiss the dialog.
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void gachaWithoutStarsSaysNotEnough() {
		config.setGameGachaStar(0);
		// Last launch is set to now, so resume recovers no star and the count stays 0.
		config.setLastLaunchTime(System.currentTimeMillis());
		HomeActivity home = home().get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		home.findViewById(R.id.ButtonGameGacha).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog appears without the coin text, no star is spent, and the animation never
		// shows.
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		assertNull(dialog.findViewById(R.id.TextGetGoins));
		assertEquals(0, config.getGameGachaStar());
		assertEquals(View.GONE, visibility(home, R.id.GachaAnimView));
		dialog.findViewById(R.id.ButtonBack).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void infoMenuOpensManualHintsAndOtherApps() {
		HomeActivity home = home().get();
		// TextItem08 on home opens the info screen, which is built from the intent home actually
		// sent.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, click(home, R.id.TextItem08)).setup().get();

		assertEquals(ManualActivity.class.getName(), target(click(info, R.id.ImageMenu01)));
		Intent hint = click(info, R.id.ImageMenu02);
		assertEquals(HintActivity.class.getName(), target(hint));
		Intent apps = click(info, R.id.ImageMenu03);
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		// The info screen's apps link uses the detail type with the app's package and InfoActivity
		// as the class.
		assertEquals("https://vendor-portal.example/lite/market.php?from=pesomawashi&type=detail"
				+ "&val=org.garvivo.android.pesomawashi&class=InfoActivity", apps.getDataString());

		// outside Japan no extra hint link
		HintActivity hints = Robolectric.buildActivity(HintActivity.class, hint).setup().get();
		assertEquals(View.GONE, visibility(hints, R.id.ImageMoreHint));
		assertEquals(View.GONE, visibility(hints, R.id.TextLink));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "ja-rJP")
	public void japaneseHintsOfferTheExtraHintLink() {
		// Both the resource qualifiers and the JVM default locale are Japanese here; tearDown
		// restores the default.
		Locale.setDefault(Locale.JAPAN);
		HintActivity hints = Robolectric.buildActivity(HintActivity.class).setup().get();
		assertEquals(View.VISIBLE, visibility(hints, R.id.ImageMoreHint));
		assertEquals(View.VISIBLE, visibility(hints, R.id.TextLink));
		Intent more = click(hints, R.id.ImageMoreHint);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// The extra hint link opens as an ACTION_VIEW intent with this fixed address.
		assertEquals("https://vendor-site.example/lite/docomo/pesomawashi/index.html#explain", more.getDataString());
	}

	@Test
	public void comicPageLoadsWithThePackageInTheUserAgentThenAsksToWait() {
		ComicActivity comic = Robolectric.buildActivity(ComicActivity.class).setup().get();
		WebView web = comic.findViewById(R.id.WebComic);
		// The page loads at once, the package name is appended to the user agent, and JavaScript
		// stays off.
		assertEquals("https://app-host.example/lite/comic/comic.php", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString(),
				web.getSettings().getUserAgentString().endsWith(" [org.garvivo.android.pesomawashi]"));
		assertFalse(web.getSettings().getJavaScriptEnabled());

		// The wait toast appears only once 1000 ms have passed: none at 900 ms, shown at 1000 ms.
		idle(900);
		assertNull(ShadowToast.getTextOfLatestToast());
		idle(100);
		assertEquals("しばらくお待ちください", ShadowToast.getTextOfLatestToast());
	}
}
