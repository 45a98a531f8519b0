/*
 * Exercises the app's core pieces together under Robolectric. Cards written by PesoUtils are read
 * back, counted by CardUtil and shown on the card index. A second run of the application's
 * onCreate reloads what the first stored. The BGM flag decides whether a pause stops the shared
 * player. Drags on the index pager move the page dots.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The core classes as the app joins them: the card store behind CardUtil and the card index, the
 * application's start, the BGM hand-over between screens, and the card index's pager.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreClassesTest {

	@Test
	public void cardsAddedAreReadBackAndCountedOnTheCardIndex() {
		PesoApplication app = (PesoApplication) RuntimeEnvironment.getApplication();
		// Card 5 twice and card 42 once make three rows from two distinct cards.
		PesoUtils.addCard(app, 5, 1000L);
		PesoUtils.addCard(app, 42, 2000L);
		PesoUtils.addCard(app, 5, 3000L);

		// Rows come back as ContentValues holding every field as a string, in the order added; an
		// unknown card gives an empty list.
		List<ContentValues> fives = PesoUtils.getCardsByCardId(app, 5);
		assertEquals(2, fives.size());
		assertEquals("1000", fives.get(0).get("unixtime"));
		assertEquals("3000", fives.get(1).get("unixtime"));
		assertEquals("5", fives.get(1).get("card_id"));
		assertEquals(0, PesoUtils.getCardsByCardId(app, 6).size());
		assertEquals(3, PesoUtils.getAllCards(app).size());

		CardUtil.updateCardStatus(app);
		// Two different cards of 60.
		assertEquals(3, CardUtil.getCardComplete());

		CardIndexActivity activity = Robolectric.buildActivity(CardIndexActivity.class).setup().get();
		TextView complete = (TextView) activity.findViewById(R.id.TextComplete);
		assertEquals(String.format(activity.getString(R.string.complete), 3), complete.getText().toString());
		// Each card view carries its card number as its tag.
		assertEquals(42, activity.findViewById(CardIndexActivity.CARD_IDS[42]).getTag());
	}

	@Test
	public void applicationStartLoadsConfigCardsAndTweets() {
		PesoApplication app = (PesoApplication) RuntimeEnvironment.getApplication();
		// The manifest's application ran: the config works and the ad chance is open.
		assertEquals(0, ArtsConfig.getInstance().read(Config.PREF_KEY_COMPLETE, -1));
		assertTrue(PesoApplication.isCpiAdEnable());

		// What this launch stores, the next launch loads.
		for (int i = 0; i < 30; i++) {
			PesoUtils.addCard(app, i, 1000L);
		}
		TwitterUtil.writeUser(app, "peso");
		TwitterUtil.writeData(app, "[{\"text\":\"hello\"},{\"text\":\"@peso hi\"}]");
		// Cleared here so the assertion after onCreate proves the start sets the ad chance again.
		PesoApplication.setCpiAdEnable(false);
		// Running onCreate a second time reloads card flags, tweets and the ad flag from what was
		// stored.
		app.onCreate();

		assertEquals(50, CardUtil.getCardComplete());
		assertTrue(CardUtil.getCardStatus()[29]);
		assertFalse(CardUtil.getCardStatus()[30]);
		assertEquals("hello", TwitterUtil.getTweet());
		// The plain text comes back as the tweet, and the one starting with @ and the stored user
		// comes back as the reply.
		assertEquals("@peso hi", TwitterUtil.getReply());
		assertTrue(PesoApplication.isCpiAdEnable());
	}

	@Test
	public void bgmFlagDecidesWhetherLeavingAScreenStopsTheMusic() {
		// Every data source gets empty media info so players can prepare, and the create listener
		// collects each player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		final List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).create();
		// Start from silence, whatever an earlier test left playing.
		controller.get().stopBGM();
		controller.start().resume().visible();
		assertEquals(1, players.size());
		MediaPlayer bgm = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bgm).getState());
		assertTrue(bgm.isLooping());

		// Handing over to another screen of the app: the music goes on, and the same track is
		// not restarted when a screen resumes.
		controller.get().setBGMFlag(false);
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bgm).getState());
		controller.resume();
		assertEquals(1, players.size());

		// Leaving the app: the music stops.
		controller.pause();
		// The flag set for the hand-over no longer holds at this second pause, which releases the
		// player into the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());

		// The sound switches silence BGM and effects.
		ArtsConfig.getInstance().write(Config.PREF_KEY_SOUND_BGM, false);
		ArtsConfig.getInstance().write(Config.PREF_KEY_SOUND_SE, false);
		controller.resume();
		controller.get().findViewById(R.id.ButtonBack).performClick();
		// Neither the resume nor the back button's sound made a new player.
		assertEquals(1, players.size());
	}

	@Test
	public void swipingTheCardIndexReportsThePageAndMovesTheDots() {
		CardIndexActivity activity = Robolectric.buildActivity(CardIndexActivity.class).setup().get();
		// Idling lets layout and posted setup finish before the pager is measured.
		shadowOf(Looper.getMainLooper()).idle();
		PageHorizontalScrollView pager = (PageHorizontalScrollView) activity.findViewById(R.id.PageHScrollView);
		PageControlLayout dots = (PageControlLayout) activity.findViewById(R.id.PageControl);
		// Seven dots, one per page, with page 0 lit.
		assertEquals(7, dots.getChildCount());
		assertDot(dots, 0);

		// A finger drag to the left, then up: one page on.
		long t = SystemClock.uptimeMillis();
		// A 250 px drag to the left in 200 ms.
		touch(pager, t, t, MotionEvent.ACTION_DOWN, 300);
		touch(pager, t, t + 50, MotionEvent.ACTION_MOVE, 250);
		touch(pager, t, t + 100, MotionEvent.ACTION_MOVE, 150);
		touch(pager, t, t + 150, MotionEvent.ACTION_MOVE, 50);
		touch(pager, t, t + 200, MotionEvent.ACTION_UP, 50);
		assertDot(dots, 1);

		// Scrolled most of the way to page 5, then a touch-up: it settles on page 5.
		int width = pager.getWidth();
		// 5w - w/3 is page 4 plus two thirds of a page, so the nearest page is 5.
		pager.scrollTo(width * 5 - width / 3, 0);
		t = SystemClock.uptimeMillis();
		touch(pager, t, t, MotionEvent.ACTION_UP, 10);
		assertDot(dots, 5);
	}

	private static void touch(PageHorizontalScrollView pager, long down, long time, int action, float x) {
		// y is fixed at 10 with no meta state, and the event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, 10, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Every dot is checked, so a dot left lit from before fails too.
	 */
	private static void assertDot(PageControlLayout dots, int page) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			int expected = i == page ? R.drawable.card_pager_on : R.drawable.card_pager_off;
			assertEquals("dot " + i, expected, shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
	}
}
