/*
 * Robolectric tests that drive the app's screens and DownloadService against a StubServer that is
 * started before each test and stopped after it, so scores the server keeps in memory never carry
 * over from one test to the next. Robolectric does not run the intents the app queues for
 * DownloadService, so runNextService takes the next one, checks its type, runs it on the test
 * thread and then drains the main looper. Results that appear later, such as toasts, closing
 * dialogs and filled-in text, are awaited with waitFor. Several checks compare the screen with the
 * files under stubs/server, so editing those files changes what the tests expect.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The jobs that rest on the servers, run through the app's code against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * This path is relative to the working directory, so the tests must run from the project root,
	 * which is also where StubServer looks for its files.
	 */
	private static final Path WALLPAPERS = Paths.get("stubs/server/wallpapers");
	private Application mApp;
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		mServer = StubServer.start();
	}

	@After
	public void tearDown() {
		stopServer();
	}

	/**
	 * Clearing the field makes a second call do nothing, which matters for tests that stop the
	 * server themselves before tearDown runs.
	 */
	private void stopServer() {
		if (mServer != null) {
			mServer.stop();
			mServer = null;
		}
	}

	/** Runs the next intent the app sent to DownloadService, as the service would. */
	private void runNextService(int type) {
		// Each call removes the started intent from Robolectric's queue. If the app queued no
		// service, the intent is null and the next line throws.
		Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(type, intent.getIntExtra("download_type", 0));
		// Because onHandleIntent is called directly, the download has finished by the time this
		// line returns.
		Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets worker threads and the main looper go on until done holds. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 100 rounds, each a 50 ms real sleep plus 100 ms of looper time, so about 5
		// seconds of wall time before giving up.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checks the condition again after the loop, so a timeout fails the test instead of
		// returning quietly.
		assertTrue(done.getAsBoolean());
	}

	private static void touch(View v) {
		// Only a down event is sent, with no up, so handlers that act on the press run but an
		// OnClickListener, which fires on release, does not.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The reply expected at the end is Japanese, so this test runs under the ja-rJP locale
	 * qualifier.
	 */
	@Test
	@Config(qualifiers = "ja-rJP")
	public void feedFillsHomeTweetsAndReply() throws Exception {
		// The reply checked below must start with "@" followed by this stored name.
		TwitterUtil.writeUser(mApp, "peso_fan");
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		runNextService(DownloadService.DOWNLOAD_TYPE_TWITTER);
		// The pause and resume happen after the feed download, so the resume path runs with the
		// downloaded data in place.
		HomeActivity home = c.pause().resume().get();

		TextView tweet = home.findViewById(R.id.TextTweet);
		touch(home.findViewById(R.id.GifPeso));
		// The shown text must appear in data/feed.json exactly in the form {"text": "..."}, with
		// one space after the colon, so reformatting that file breaks this check.
		assertTrue(tweet.getText().toString(), Files.readString(Paths.get("stubs/server/data/feed.json"))
				.contains("{\"text\": \"" + tweet.getText() + "\"}"));
		assertFalse(tweet.getText().toString().startsWith("@"));

		tweet.setVisibility(View.GONE);
		View reply = home.findViewById(R.id.ImageReply);
		assertEquals(View.VISIBLE, reply.getVisibility());
		touch(reply);
		// The expected text is "@" plus the name written at the start, a space, and then the fixed
		// reply line.
		assertEquals("@peso_fan いつもまわしてくれてありがとう", tweet.getText().toString());
	}

	private RankingActivity openRanking() {
		Intent intent = new Intent(mApp, RankingActivity.class).putExtra("twitter_id", "peso_fan")
				.putExtra("total_count", 1234L).putExtra("daily_count", 56L);
		RankingActivity r = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
		// The ranking download the activity queued in setup() is run before returning, so callers
		// see the screen as it stands after the fetch.
		runNextService(DownloadService.DOWNLOAD_TYPE_RANKING);
		return r;
	}

	@Test
	public void scoreSentIsWhatRankingShows() throws Exception {
		RankingActivity r = openRanking();
		// A fresh server holds no scores, so it answers with empty values.
		assertEquals("----", text(r, R.id.TextTotalCount));
		assertEquals("----", text(r, R.id.TextDailyTwitter));

		r.findViewById(R.id.TextSendYourScore).performClick();
		runNextService(DownloadService.DOWNLOAD_TYPE_SEND_COUNT);
		String sent = mApp.getString(R.string.send_ranking);
		// The success toast comes after the service has run, so the test waits for it instead of
		// checking at once.
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

		r = openRanking();
		// The score sent above is now the server's only one, so it is both the best total and the
		// best daily, because it was stored with today's day. For example, 1234 is shown with a
		// comma as "1,234".
		assertEquals("1,234", text(r, R.id.TextTotalCount));
		assertEquals("peso_fan", text(r, R.id.TextTotalTwitter));
		assertEquals("56", text(r, R.id.TextDailyCount));
		assertEquals("peso_fan", text(r, R.id.TextDailyTwitter));
	}

	@Test
	public void rankingServerDownShowsDashesAndErrorAndABadLineIsSkipped() {
		// With no server, the fetch fails: the fields keep their dashes and an error toast
		// appears.
		stopServer();
		RankingActivity r = openRanking();
		assertEquals("----", text(r, R.id.TextTotalCount));
		assertEquals("----", text(r, R.id.TextTotalTwitter));
		assertEquals(mApp.getString(R.string.error_receive_ranking), ShadowToast.getTextOfLatestToast());

		// a reply read a minute ago, with a line that is no "key,value" pair
		ArtsConfig.getInstance().write("pref_key_ranking_dltime", System.currentTimeMillis() - 60000L);
		// The server is still stopped, so the 1,234 shown below can only come from this stored
		// reply. The bad second line is skipped without losing the first, and the fields it would
		// have set stay "----".
		ArtsConfig.getInstance().write("pref_key_ranking_data", "total_count,1234\n<html>busy</html>");
		r = openRanking();
		assertEquals("1,234", text(r, R.id.TextTotalCount));
		assertEquals("----", text(r, R.id.TextTotalTwitter));
	}

	/** Opens the wallpaper's detail screen and taps Download, with the rotations it needs. */
	private WallpaperDetailActivity download(int id) throws Exception {
		shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The count is set to exactly this wallpaper's LEVEL entry before the screen opens.
		ArtsConfig.getInstance().write("pref_key_counter", (long) WallpaperActivity.LEVEL[id]);
		Intent intent = new Intent(mApp, WallpaperDetailActivity.class).putExtra("wallpaper_id", id);
		WallpaperDetailActivity w = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
		w.findViewById(R.id.ButtonDownload).performClick();
		// The latest dialog right after the click is the download's progress dialog. Its closing
		// marks the end of the download, whether it worked or failed.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return w;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wallpaperDownloadIsWhatSetWallpaperApplies() throws Exception {
		WallpaperDetailActivity w = download(0);
		// Index 0 is saved as wallpaper01.jpg.
		File file = new File(Environment.getExternalStorageDirectory(), "PesoMawashi/wallpaper01.jpg");
		// The saved file must equal the server's copy byte for byte, so nothing may re-encode it
		// on the way.
		assertArrayEquals(Files.readAllBytes(WALLPAPERS.resolve("90f130ac4de9473c4c6697637fae668d.jpg")),
				Files.readAllBytes(file.toPath()));

		w.findViewById(R.id.TextSetWallpaper).performClick();
		assertEquals(mApp.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
		// Robolectric's WallpaperManager shadow keeps the bitmap that was set, and it must match
		// the saved file pixel for pixel.
		Bitmap held = shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(held));
	}

	private void assertDownloadError() {
		// A failed download is reported by starting DialogActivity with a message extra, not by a
		// toast.
		Intent dialog = shadowOf(mApp).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(mApp.getString(R.string.download_error_msg), dialog.getStringExtra("message"));
	}

	@Test
	public void unknownOrRefusedWallpaperShowsError() throws Exception {
		Path known = WALLPAPERS.resolve("a030d3fe43f8927e2b8ce60e57864ff5.jpg");
		// createTempFile already creates an empty file, which is why the first move needs
		// REPLACE_EXISTING.
		Path away = Files.createTempFile("wallpaper", ".jpg");
		Files.move(known, away, StandardCopyOption.REPLACE_EXISTING);
		try {
			download(1);
		} finally {
			// The file is moved back even if download throws, so later tests still find it. This
			// move fails if a file has reappeared at the original path.
			Files.move(away, known);
		}
		// This check can come after the restore because the error intent was already queued during
		// the download.
		assertDownloadError();

		stopServer();
		// The second case is a server that does not answer at all.
		download(0);
		assertDownloadError();
	}

	@Test
	public void textAdShowsSettingAndOpensTarget() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		new ArtsRectangleAdManager(home).showAd(home, "miss", R.drawable.icon);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView ad = dialog.findViewById(R.id.TextRecommend);
		// The ad text is filled in after the setting arrives, so the test waits for it.
		waitFor(() -> ad.getText().length() > 0);

		// Without a Japanese qualifier, the non-Japanese title from data/setting.txt is expected
		// here.
		assertEquals("Recommended notice", ad.getText().toString());
		ImageView icon = dialog.findViewById(R.id.ImageAdIcon);
		// This ties the test to data/icon.png: the decoded icon must be 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(mApp.getFilesDir(), "interstitial/icon.png").exists());

		// Clearing earlier activity starts means the next started activity is the one caused by
		// the click.
		shadowOf(mApp).clearNextStartedActivities();
		ad.performClick();
		Intent open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The target must be the one written in data/setting.txt.
		assertEquals("https://ads.example/notice", open.getDataString());
	}
}
