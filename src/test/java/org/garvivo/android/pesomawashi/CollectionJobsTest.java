/*
 * Drives the collection screens through their real views under Robolectric. Each test seeds state
 * through the ArtsConfig singleton or PesoUtils and opens screens with open(). It then taps views
 * and catches the next started activity with started(). A caught intent is checked with to() and
 * is often handed back to open() to test the screen it names. The turn total set by counter()
 * decides what each screen unlocks.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The card, honor, shop, wallpaper, tweet and ranking-entry jobs, and the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
	/**
	 * Package that the tweet and talk intents are aimed at; the store page the tweet test expects
	 * names it too.
	 */
	private static final String TWITTER = "com.twitter.android";
	/**
	 * Shared settings store; the opened screens read counters, coins, times and flags from what is
	 * written here.
	 */
	private final ArtsConfig mConfig = ArtsConfig.getInstance();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the total turn count, the value that unlocks honors, shop, wallpapers, tweeting and
	 * ranking in these tests.
	 */
	private void counter(long turns) {
		mConfig.write(Config.PREF_KEY_COUNTER, turns);
	}

	/**
	 * setup() runs create, start, resume and visible, so the returned screen has its views laid
	 * out and its listeners set.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the user's action; returns the screen it started, or null. */
	private static Intent started(Runnable action) {
		// Clearing first means a null result shows the action started nothing, rather than
		// returning a screen left over from an earlier step.
		shadowOf(app()).clearNextStartedActivities();
		action.run();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Intent click(View v) {
		return started(v::performClick);
	}

	private static Intent touch(Activity a, int id, int action) {
		// Sends one raw event of the given action at the origin; the tabs react on ACTION_DOWN, so
		// this lets a test tell a press from a release.
		return started(() -> a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0)));
	}

	/** Asserts the intent opens screen cls and returns it. */
	private static Intent to(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String number(View layout) {
		// Number layouts keep their digits in a TextView at child 0; the wallpaper gallery and
		// detail are read through this.
		return ((TextView) ((ViewGroup) layout).getChildAt(0)).getText().toString();
	}

	private static int resId(Drawable d) {
		// Robolectric records which resource a drawable was loaded from, so images are compared by
		// resource id, not by pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	private static long time(int year, int month, int day, int hour, int minute) {
		// Calendar months start at 0, hence month - 1. Seconds are zeroed, but the millisecond
		// field keeps the current instant's value, which the minute-level texts checked here never
		// show.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, hour, minute, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void cardIndexMarksOwnedCardsAndOpensTheCardPage() throws Exception {
		long first = time(2020, 3, 4, 5, 6);
		// Card 40 twice and card 2 once make three rows but two distinct cards, so the index shows
		// 3, which fits a whole percent of sixty (2 * 100 / 60 = 3.33).
		PesoUtils.addCard(app(), 40, first);
		PesoUtils.addCard(app(), 40, time(2021, 11, 12, 13, 14));
		PesoUtils.addCard(app(), 2, first);
		CardUtil.updateCardStatus(app());
		CardUtil.setCardNewStatus(40, true);

		CardIndexActivity index = open(CardIndexActivity.class, new Intent());
		assertEquals(index.getString(R.string.complete, 3), text(index, R.id.TextComplete));
		ImageView owned = index.findViewById(CardIndexActivity.CARD_IDS[40]);
		assertEquals(Config.CARD_IMAGE[40], resId(owned.getBackground()));
		assertEquals(R.drawable.card_new, resId(owned.getDrawable()));
		assertNull(click(index.findViewById(CardIndexActivity.CARD_IDS[41])));

		// Opening an owned card passes its number as card_id and clears its new mark.
		Intent intent = to(CardActivity.class, click(owned));
		assertEquals(40, intent.getIntExtra("card_id", -1));
		assertFalse(CardUtil.getCardNewStatus(40));

		CardActivity card = open(CardActivity.class, intent);
		String stock = card.getString(R.string.stock, 2);
		TextView stockText = card.findViewById(R.id.TextStock);
		// The stock text is filled in after the screen opens, so the loop lets real time and the
		// main looper run, up to 100 rounds of 20 ms, until it shows two copies.
		for (int i = 0; i < 100 && !stock.contentEquals(stockText.getText()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(stock, stockText.getText().toString());
		assertEquals(Config.CARD_NAME_EN[40], text(card, R.id.TextTitle));
		assertEquals(R.drawable.intro_fall_cardt_en, resId(((ImageView) card.findViewById(R.id.ImageSeason)).getDrawable()));

		card.findViewById(R.id.ImageCard).performClick();
		// One line per copy held, earliest first, as year/month/day with unpadded month and day
		// and a two-digit hour and minute.
		assertEquals("2020/3/4 05:06\n2021/11/12 13:14", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The tweet goes straight to the Twitter app's package and carries the card name, an
		// address built from the card's image hash, and the number of copies.
		Intent tweet = click(card.findViewById(R.id.ButtonTweet));
		assertEquals(TWITTER, tweet.getPackage());
		assertEquals(card.getString(R.string.peso_card_tweet, Config.CARD_NAME_EN[40],
				"https://maker.example/pesomawashi/" + Config.CARD_IMAGE_MD5[40], 2), tweet.getStringExtra(Intent.EXTRA_TEXT));

		// a card with no copy held: its name alone, once its copies are read
		card = open(CardActivity.class, new Intent().putExtra("card_id", 41));
		// A one-element array lets the anonymous listener set the flag. The test waits for its own
		// posted task to reach onExecute, relying on the worker taking posts in order, so the
		// card's earlier read has been handled too.
		boolean[] read = {false};
		ArtsWorker.post(new ArtsWorker.ExecuteListener() {
			public boolean onExecuteInBackground() {
				return true;
			}

			public void onExecute() {
				read[0] = true;
			}
		});
		for (int i = 0; i < 100 && !read[0]; i++) {
			Thread.sleep(20);
			// Results posted back to the main thread run only when the paused looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		card.findViewById(R.id.ImageCard).performClick();
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Config.CARD_NAME_EN[41], shadowOf(dates).getTitle().toString());
		assertEquals("", shadowOf(dates).getMessage().toString());
	}

	@Test
	public void completionScreenOpensOnlyWithAllSixtyCards() {
		// Cards 0 to 58 make 59 of 60, shown as 98, one card short of the completion cup.
		for (int i = 0; i < 59; i++) {
			PesoUtils.addCard(app(), i, 1000L);
		}
		CardUtil.updateCardStatus(app());
		CardIndexActivity index = open(CardIndexActivity.class, new Intent());
		assertEquals(index.getString(R.string.complete, 98), text(index, R.id.TextComplete));
		assertNull(click(index.findViewById(R.id.ImageComplete)));

		PesoUtils.addCard(app(), 59, 1000L);
		CardUtil.updateCardStatus(app());
		index = open(CardIndexActivity.class, new Intent());
		ImageView complete = index.findViewById(R.id.ImageComplete);
		// With all sixty held, the cup switches to its second image and opens the completion
		// screen, which is then built to check that it starts.
		assertEquals(R.drawable.complete_btn02, resId(complete.getDrawable()));
		open(CompleteActivity.class, to(CompleteActivity.class, click(complete)));
	}

	/** List position 0 is the header, so honor row n sits at n + 1. */
	private static View row(ListView list, int position) {
		// A null convertView asks the adapter to build a new row instead of reusing one.
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent clickRow(ListView list, int position) {
		return started(() -> list.performItemClick(row(list, position), position, position));
	}

	@Test
	public void honorRowsUnlockWithTheCounterAndOpenDetailAndPresent() {
		// 700 turns reaches level 4 but not level 5: row 5 (level 4) shows its honor name, and row
		// 6 is masked and opens nothing.
		counter(700L);
		// The level-up time is stored under the key plus the level number; the detail's history
		// text reads it back.
		mConfig.write(Config.PREF_KEY_LEVELUP_TIME + 4, time(2020, 5, 6, 7, 8));
		ListView list = open(HonorActivity.class, new Intent()).findViewById(R.id.ListHonor);
		assertEquals("Lv.4  " + Config.HONOR_LIST_EN[4], text(row(list, 5), R.id.TextHonor));
		assertEquals("？？？", text(row(list, 6), R.id.TextHonor));
		assertNull(clickRow(list, 6));

		Intent intent = to(HonorDetailActivity.class, clickRow(list, 5));
		assertEquals(4, intent.getIntExtra("level", -1));
		HonorDetailActivity detail = open(HonorDetailActivity.class, intent);
		assertEquals(detail.getString(R.string.honor_history, 4, 700L, 2020, 5, 6), text(detail, R.id.TextHistory));

		Intent tweet = click(detail.findViewById(R.id.ButtonTweet));
		assertEquals(TWITTER, tweet.getPackage());
		// The share text ends with the level's present, here colored pencil, and the present box
		// is shown for this level.
		assertEquals(detail.getString(R.string.honor_share, 4, Config.HONOR_LIST_EN[4], 700L, 2020, 5, 6,
				"colored pencil"), tweet.getStringExtra(Intent.EXTRA_TEXT));

		View box = detail.findViewById(R.id.ButtonPresentBox);
		assertEquals(View.VISIBLE, box.getVisibility());
		SubItemActivity present = open(SubItemActivity.class, to(SubItemActivity.class, click(box)));
		assertEquals(present.getString(R.string.sub_item_title, "colored pencil"), text(present, R.id.TextTitle));

		// level 0 brings no present
		detail = open(HonorDetailActivity.class, new Intent().putExtra("level", 0));
		assertEquals(View.GONE, detail.findViewById(R.id.ButtonPresentBox).getVisibility());
	}

	@Test
	public void honorHeaderSharesAndReportsAndFooterOpensCompletion() {
		// This is level 49's threshold. One turn below it, the top honor held is level 48, whose
		// level-up time is set next.
		long last = Config.LEVEL_LIST[49];
		counter(last - 1);
		mConfig.write(Config.PREF_KEY_LEVELUP_TIME + 48, time(2019, 1, 2, 3, 4));
		ListView list = open(HonorActivity.class, new Intent()).findViewById(R.id.ListHonor);
		View header = row(list, 0);
		// The header's share has no package, unlike the detail's tweet, so any app that takes text
		// may answer. Its count is level 48's threshold, not the current counter.
		Intent share = click(header.findViewById(R.id.ButtonShare));
		assertNull(share.getPackage());
		assertEquals(app().getString(R.string.honor_share, 48, Config.HONOR_LIST_EN[48], Config.LEVEL_LIST[48],
				2019, 1, 2, SubItemActivity.TITLE_EN[48]), share.getStringExtra(Intent.EXTRA_TEXT));
		Intent report = click(header.findViewById(R.id.ButtonReported));
		assertEquals("http://twitter.com/#!/search/%23peso_mawa", report.getDataString());
		// one turn short: the footer's cup opens nothing
		assertNull(click(row(list, list.getAdapter().getCount() - 1).findViewById(R.id.ImageComplete)));

		// At exactly level 49's threshold, the footer cup opens the honor detail in its complete
		// form, with Text01 shown.
		counter(last);
		list = open(HonorActivity.class, new Intent()).findViewById(R.id.ListHonor);
		Intent intent = to(HonorDetailActivity.class, click(row(list, list.getAdapter().getCount() - 1).findViewById(R.id.ImageComplete)));
		assertTrue(intent.getBooleanExtra("complete", false));
		HonorDetailActivity complete = open(HonorDetailActivity.class, intent);
		assertEquals(View.VISIBLE, complete.findViewById(R.id.Text01).getVisibility());
	}

	@Test
	public void shopSellsFromLevelFive() {
		// One turn below level 5, the shop shows its locked image and the item buttons start
		// nothing; the coin count still shows.
		counter(Config.LEVEL_LIST[5] - 1);
		mConfig.write(Config.PREF_KEY_COIN, 12);
		ShoppingActivity shop = open(ShoppingActivity.class, new Intent());
		ImageView cannot = shop.findViewById(R.id.ImageCannot);
		assertEquals(View.VISIBLE, cannot.getVisibility());
		assertEquals(R.drawable.shop_cannot_en, resId(cannot.getDrawable()));
		assertNull(click(shop.findViewById(R.id.ButtonItem01)));
		assertEquals(shop.getString(R.string.shop_coin, 12), text(shop, R.id.TextCoin));

		counter(Config.LEVEL_LIST[5]);
		shop = open(ShoppingActivity.class, new Intent());
		assertEquals(View.GONE, shop.findViewById(R.id.ImageCannot).getVisibility());
		int[] buttons = { R.id.ButtonItem01, R.id.ButtonItem02, R.id.ButtonItem03, R.id.ButtonItem04, R.id.ButtonItem05,
				R.id.ButtonItem06 };
		for (int i = 0; i < buttons.length; i++) {
			Intent buy = to(BuyItemActivity.class, click(shop.findViewById(buttons[i])));
			assertEquals(i, buy.getIntExtra("buy_id", -1));
		}
	}

	@Test
	public void wallpaperTilesShowThresholdsAndOpenTheirDetail() {
		// 5000 turns shows on the gallery's counter. Each tile is found by its tag, the wallpaper
		// index, and its threshold sits in the second child of the tile's parent.
		counter(5000L);
		WallpaperActivity gallery = open(WallpaperActivity.class, new Intent());
		assertEquals("5000", number(gallery.findViewById(R.id.LayoutNumber)));
		View pager = gallery.findViewById(R.id.PageHScrollView);
		for (int i : new int[] { 0, 5, 27 }) {
			View tile = pager.findViewWithTag(i);
			assertEquals(String.valueOf(WallpaperActivity.LEVEL[i]), number(((ViewGroup) tile.getParent()).getChildAt(1)));
			Intent detail = to(WallpaperDetailActivity.class, click(tile));
			assertEquals(i, detail.getIntExtra("wallpaper_id", -1));
		}
	}

	@Test
	public void wallpaperDetailAsksForStorageFirstAndRefusesBelowThreshold() {
		String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// One turn below wallpaper 3's threshold, which the detail shows as 10000, so even with
		// permission granted the download is refused.
		counter(WallpaperActivity.LEVEL[3] - 1L);
		WallpaperDetailActivity detail = open(WallpaperDetailActivity.class, new Intent().putExtra("wallpaper_id", 3));
		assertEquals("10000", number(detail.findViewById(R.id.LayoutNumber2)));
		View download = detail.findViewById(R.id.ButtonDownload);

		// first tap: asked directly, once
		download.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertArrayEquals(new String[] { storage }, asked.requestedPermissions);
		assertFalse(mConfig.isFirstRequestPermission());
		// denied, may ask again: asked again
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
		download.performClick();
		assertNotSame(asked, shadowOf(detail).getLastRequestedPermission());
		// denied for good: the app's settings page and the hint
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
		// With the flag cleared and no rationale, the app treats the permission as refused for
		// good: it opens its own settings page and shows a hint toast.
		Intent settings = click(download);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + detail.getPackageName(), settings.getDataString());
		assertEquals(detail.getString(R.string.permission_request), ShadowToast.getTextOfLatestToast());

		shadowOf(app()).grantPermissions(storage);
		// Permission is granted but the count is below the threshold, so the dialog screen refuses
		// with the less_rotation_count message.
		Intent refused = to(DialogActivity.class, click(download));
		assertEquals(detail.getString(R.string.less_rotation_count), refused.getStringExtra("message"));
	}

	@Test
	public void tweetScreenOpensAt4000TurnsSavesIdAndTalksToTheTwitterApp() {
		// One turn short of 4000, the id field is disabled, talking shows the cannot-talk dialog,
		// and OK leaves the stored id alone.
		counter(3999L);
		TwitterUtil.writeUser(app(), "old");
		TweetActivity tweet = open(TweetActivity.class, new Intent());
		assertFalse(tweet.findViewById(R.id.EditTweeterId).isEnabled());
		assertNull(click(tweet.findViewById(R.id.ButtonTalk)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tweet.getString(R.string.cannot_talk_title), shadowOf(dialog).getTitle().toString());
		assertEquals(tweet.getString(R.string.cannot_talk_message), shadowOf(dialog).getMessage().toString());
		tweet.findViewById(R.id.ButtonOK).performClick();
		assertEquals("old", TwitterUtil.readUser(app()));

		counter(4000L);
		tweet = open(TweetActivity.class, new Intent());
		EditText id = tweet.findViewById(R.id.EditTweeterId);
		assertEquals("old", id.getText().toString());
		// The id is saved without its leading @.
		id.setText("@peso_fan");
		tweet.findViewById(R.id.ButtonOK).performClick();
		assertEquals("peso_fan", TwitterUtil.readUser(app()));
		assertEquals(tweet.getString(R.string.saved_tweeter_id), ShadowToast.getTextOfLatestToast());

		View talk = tweet.findViewById(R.id.ButtonTalk);
		Intent send = click(talk);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TWITTER, send.getPackage());
		assertEquals("@pesoguin ", send.getStringExtra(Intent.EXTRA_TEXT));

		// no Twitter app: the dialog offers its store page
		shadowOf(app()).checkActivities(true);
		talk.performClick();
		shadowOf(app()).checkActivities(false);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tweet.getString(R.string.error_desc), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks reach their listener through a message on the main looper, so it is
		// idled before the started store page is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + TWITTER, shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void rankingOpensFromLevelElevenWithTheUsersCounts() {
		counter(Config.LEVEL_LIST[11] - 1);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent refused = to(DialogActivity.class, click(home.get().findViewById(R.id.ButtonRanking)));
		DialogActivity dialog = open(DialogActivity.class, refused);
		assertEquals(app().getString(R.string.ranking_error1), text(dialog, R.id.TextMessage));

		counter(5000L);
		// A daily start count of 4000 against a counter of 5000 gives a daily score of 1000, shown
		// grouped as 1,000; the total shows as 5,000.
		mConfig.write(Config.PREF_KEY_DAILY_START_COUNT, 4000L);
		TwitterUtil.writeUser(app(), "peso_fan ");
		// The same home screen is paused and resumed, not rebuilt, before the second tap, and that
		// tap sees the raised counter; the trailing space in the id is dropped on the ranking
		// screen.
		home.pause().resume();
		Intent intent = to(RankingActivity.class, click(home.get().findViewById(R.id.ButtonRanking)));
		RankingActivity ranking = open(RankingActivity.class, intent);
		assertEquals(ranking.getString(R.string.ranking_your_name, "peso_fan"), text(ranking, R.id.TextYourTwitter));
		assertEquals(ranking.getString(R.string.ranking_your_total_score, "5,000"), text(ranking, R.id.TextYourTotalCount));
		assertEquals(ranking.getString(R.string.ranking_your_daily_score, "1,000"), text(ranking, R.id.TextYourDailyCount));
	}

	private static RankingActivity ranking(String id) {
		Intent intent = new Intent().putExtra("twitter_id", id).putExtra("total_count", 5000L).putExtra("daily_count", 10L);
		RankingActivity ranking = open(RankingActivity.class, intent);
		// Clearing started services leaves only what the send tap starts for getNextStartedService
		// to return.
		shadowOf(app()).clearStartedServices();
		return ranking;
	}

	@Test
	public void rankingSendNeedsAnIdAndFiveMinutesSinceTheLastSend() {
		RankingActivity ranking = ranking("");
		Intent refused = to(DialogActivity.class, click(ranking.findViewById(R.id.TextSendYourScore)));
		assertEquals(app().getString(R.string.ranking_error2), refused.getStringExtra("message"));

		long now = System.currentTimeMillis();
		// The last send was four minutes ago: a toast refuses it, no service starts and the screen
		// stays open. At six minutes the send passes, so the limit lies between them.
		mConfig.write(Config.PREF_KEY_RANKING_SEND_DLTIME, now - 4 * 60 * 1000L);
		ranking = ranking("peso_fan");
		View send = ranking.findViewById(R.id.TextSendYourScore);
		send.performClick();
		assertEquals(app().getString(R.string.error_send_score), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedService());
		assertFalse(ranking.isFinishing());

		mConfig.write(Config.PREF_KEY_RANKING_SEND_DLTIME, now - 6 * 60 * 1000L);
		send.performClick();
		// The send starts the service with download_type 3, closes the screen and stores a send
		// time no earlier than the now taken before.
		assertEquals(3, shadowOf(app()).getNextStartedService().getIntExtra("download_type", 0));
		assertTrue(ranking.isFinishing());
		assertTrue(mConfig.read(Config.PREF_KEY_RANKING_SEND_DLTIME, 0L) >= now);
	}

	@Test
	public void tabsSwitchTheFourScreensOnPress() {
		HomeActivity home = open(HomeActivity.class, new Intent());
		assertNull(touch(home, R.id.ButtonTabCard, ACTION_UP));
		Intent intent = to(CardIndexActivity.class, touch(home, R.id.ButtonTabCard, ACTION_DOWN));
		// Home stays alive under the other tabs, while the card, shop and wallpaper tabs finish
		// themselves when switching.
		assertFalse(home.isFinishing());

		CardIndexActivity index = open(CardIndexActivity.class, intent);
		intent = to(ShoppingActivity.class, touch(index, R.id.ButtonTabShopping, ACTION_DOWN));
		assertTrue(index.isFinishing());

		ShoppingActivity shop = open(ShoppingActivity.class, intent);
		intent = to(WallpaperActivity.class, touch(shop, R.id.ButtonTabWallpaper, ACTION_DOWN));
		assertTrue(shop.isFinishing());

		WallpaperActivity wallpaper = open(WallpaperActivity.class, intent);
		intent = to(HomeActivity.class, touch(wallpaper, R.id.ButtonTabHome, ACTION_DOWN));
		// Going back home uses CLEAR_TOP and SINGLE_TOP to bring the living home screen forward,
		// rather than the wallpaper screen calling finish.
		int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(back, intent.getFlags() & back);
		assertFalse(wallpaper.isFinishing());
	}
}
