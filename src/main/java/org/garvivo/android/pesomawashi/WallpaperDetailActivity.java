/*
 * Shows one wallpaper's preview with the user's spin counter beside the count that wallpaper
 * needs, then downloads the full image to external storage and sets it as the device wallpaper on
 * request. A download click checks the storage permission and the counter, shows a progress
 * dialog, starts a worker thread and schedules a 100 ms poll on the main-thread handler. The
 * worker and the handler share mTotalSize, mProgressSize, mResult and mStatus; the handler keeps
 * re-posting itself while mStatus is downloading, then closes the dialog and either asks the media
 * scanner to index the file or shows an error.
 */
package org.garvivo.android.pesomawashi;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WallpaperDetailActivity extends PesoBaseActivity implements
		View.OnClickListener {

	/**
	 * Preview images, one per wallpaper; this array and the two below hold 28 entries each and are
	 * read with the same mWallpaperId index.
	 */
	private static final int[] WALLPAPER_SAMPLE = { R.drawable.pesomawa_lwp2_01,
			R.drawable.pesomawa_lwp2_02, R.drawable.pesomawa_lwp2_03,
			R.drawable.pesomawa_lwp2_04, R.drawable.pesomawa_lwp2_05,
			R.drawable.pesomawa_lwp2_06, R.drawable.pesomawa_lwp2_07,
			R.drawable.pesomawa_lwp2_08, R.drawable.pesomawa_lwp2_09,
			R.drawable.pesomawa_lwp2_10, R.drawable.pesomawa_lwp2_11,
			R.drawable.pesomawa_lwp2_12, R.drawable.pesomawa_lwp2_13,
			R.drawable.pesomawa_lwp2_14, R.drawable.pesomawa_lwp2_15,
			R.drawable.pesomawa_lwp2_16, R.drawable.pesomawa_lwp2_17,
			R.drawable.pesomawa_lwp2_18, R.drawable.pesomawa_lwp2_19,
			R.drawable.pesomawa_lwp2_20, R.drawable.pesomawa_lwp2_21,
			R.drawable.pesomawa_lwp2_22, R.drawable.pesomawa_lwp2_23,
			R.drawable.pesomawa_lwp2_24, R.drawable.pesomawa_lwp2_25,
			R.drawable.pesomawa_lwp2_26, R.drawable.pesomawa_lwp2_27,
			R.drawable.pesomawa_lwp2_28, };

	/**
	 * Remote file names, sent as the "f" query parameter of the download URL.
	 */
	private static final String[] WALLPAPER_MD5 = {
			"90f130ac4de9473c4c6697637fae668d.jpg",
			"a030d3fe43f8927e2b8ce60e57864ff5.jpg",
			"b4f6fa5cd41d95f7c6f9197f707a5e2d.jpg",
			"2491dc0fe11b3f831d3795820ef35de1.jpg",
			"31d2bf51b844ff28cfedff5d807676cb.jpg",
			"7fb5cdc688dd501347895a673b2ca2de.jpg",
			"4fa0de81597e2b884957fe015f3a1dca.jpg",
			"7cd52b1c438b6cb3192bd72f86e7c739.jpg",
			"6c7f47ca2916a6d8eae15dcfe59d60ca.jpg",
			"a6161836e6e1fa2c622ae643e90fdd1a.jpg",
			"3d646031118834393eb423cfc68a4cc7.jpg",
			"530064fe9039ed67896d6dc233dfd331.jpg",
			"09603e76489fca999ca6b1a78018c2fa.jpg",
			"76132ea545da0d9f2898f5e2cfa6479f.jpg",
			"d2ff12ff0e2d585ead974a42e6d1c4c1.jpg",
			"1c9283032083c9b76a238996758c1f60.jpg",
			"dd3a4318e689188133952935262a046c.jpg",
			"eef733ce8da19c29ce7ba69ccc655ce6.jpg",
			"cdc5f2464c92bb84245342c2183b6687.jpg",
			"37a170af8444acf366937e18c83232c6.jpg",
			"74637a38a712fb0a55e00c6637c2c36c.jpg",
			"ba96623b6fcfcfe41c78d89e32ba2acb.jpg",
			"6a578522c7ac9b594efc61cdc7d35a8b.jpg",
			"0936105b2f655cd1988950d65b157b08.jpg",
			"c0274fafd8a146ce35455f5548ab8986.jpg",
			"3bdf3482914bf35d67f16d55d5528cee.jpg",
			"6794455eb535a397cd8cdc0bb852b919.jpg",
			"471cb6fe6d94e634905c4037145e0dcd.jpg", };

	/**
	 * Local file names under the download directory; both saving and the set-wallpaper action
	 * build their path from the entry at mWallpaperId.
	 */
	private static final String[] WALLPAPER_FILENAME = {
		"wallpaper01.jpg", "wallpaper02.jpg", "wallpaper03.jpg",
		"wallpaper04.jpg", "wallpaper05.jpg", "wallpaper06.jpg",
		"wallpaper07.jpg", "wallpaper08.jpg", "wallpaper09.jpg",
		"wallpaper10.jpg", "wallpaper11.jpg", "wallpaper12.jpg",
		"wallpaper13.jpg", "wallpaper14.jpg", "wallpaper15.jpg",
		"wallpaper16.jpg", "wallpaper17.jpg", "wallpaper18.jpg",
		"wallpaper19.jpg", "wallpaper20.jpg", "wallpaper21.jpg",
		"wallpaper22.jpg", "wallpaper23.jpg", "wallpaper24.jpg",
		"wallpaper25.jpg", "wallpaper26.jpg", "wallpaper27.jpg",
		"wallpaper28.jpg", };

	/**
	 * Request code passed with every storage permission request made here.
	 */
	private static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE =
		100;

	/**
	 * Taken from the "wallpaper_id" extra, defaulting to 0; it indexes the three arrays and
	 * WallpaperActivity.LEVEL unchecked, so it must lie from 0 to 27.
	 */
	private int mWallpaperId = 0;
	/**
	 * Spin counter read once in onCreate; the download is allowed only when it reaches the
	 * wallpaper's LEVEL entry.
	 */
	private long mCount = 0;

	private ProgressDialog mProgDlg = null;
	private Handler mHandler = null;

	/**
	 * Written by the download thread and read by the handler every 100 ms to compute the dialog's
	 * percentage.
	 */
	private long mTotalSize = 0;
	private long mProgressSize = 0;
	/**
	 * Written by the worker before it sets the volatile mStatus to STATUS_END, so a handler that
	 * reads STATUS_END also sees the final result.
	 */
	private boolean mResult = true;

	/**
	 * mStatus is set to STATUS_DOWNLOADING before the download thread starts, ended by that thread
	 * and polled by the main-thread handler every 100 ms. Only STATUS_DOWNLOADING keeps the polling
	 * going.
	 */
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_END = 2;

	private volatile int mStatus = STATUS_IDLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is created before setupViews registers click listeners, because a download
		// click posts to it at once.
		createHandler();

		Intent intent = getIntent();
		if (intent != null) {
			mWallpaperId = intent.getIntExtra("wallpaper_id", 0);
		}

		// Defaults to 0 when no counter has been stored, which blocks every wallpaper whose LEVEL
		// is above 0.
		mCount = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);

		setupViews();

		new ArtsNormalAdManager(this).loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops any pending poll so the handler does not run after the activity is destroyed.
		removeHandler();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}

	private void setupViews() {
		setContentView(R.layout.wallpaper_detail);

		// 回した回数
		NumberLayout nl = (NumberLayout)findViewById(R.id.LayoutNumber);
		// Shows how many spins the user has done, next to the requirement shown below.
		nl.set(mCount);

		// 必要な回転数
		NumberLayout2 nl2 = (NumberLayout2)findViewById(R.id.LayoutNumber2);
		nl2.set(WallpaperActivity.LEVEL[mWallpaperId]);

		// 言語は日本語か否か
		if (ArtsUtils.isJapan()) {
			ImageView iv = (ImageView)findViewById(R.id.ImageTitle);
			iv.setImageResource(R.drawable.kagagami_pb_tit);
		} else {
			ImageView iv = (ImageView)findViewById(R.id.ImageTitle);
			iv.setImageResource(R.drawable.kagagami_pb_tit_en);
		}

		ImageView iv = (ImageView)findViewById(R.id.ImageWallpaper);
		iv.setImageResource(WALLPAPER_SAMPLE[mWallpaperId]);

		ImageButton btnDL = (ImageButton)findViewById(R.id.ButtonDownload);
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);

		// 言語は日本語か否か
		if (ArtsUtils.isJapan()) {
			btnDL.setBackgroundResource(R.drawable.btn_download_selector);
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnDL.setBackgroundResource(R.drawable.btn_download_en_selector);
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}

		findViewById(R.id.TextSetWallpaper)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Uses the file a previous download saved; if none exists, decodeFile returns null
				// and the user gets the file-not-exist toast instead.
				String filepath = getDownloadPath() + WALLPAPER_FILENAME[mWallpaperId];

				WallpaperManager wpm = WallpaperManager.getInstance(WallpaperDetailActivity.this);
				Bitmap bmp = BitmapFactory.decodeFile(filepath);
				if (bmp == null) {
					Toast.makeText(getApplicationContext(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
				} else {
					try {
						wpm.setBitmap(bmp);
						Toast.makeText(getApplicationContext(), R.string.set_wallpaper_success, Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.set_wallpaper_miss, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		btnDL.setOnClickListener(this);
		btnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Download path: permission, then counter, then directory; each failed check ends the
		// click without starting a thread.
		if (id == R.id.ButtonDownload) {
			playSeOk();

			// パーミッション確認
			if (!checkPermission(this)) {
				// When permission is missing the request only begins here, so the user has to tap
				// download again after granting it.
				return;
			}

			// For example, a count of 300 against a LEVEL of 500 shows the not-enough-rotations
			// dialog and downloads nothing.
			if (mCount >= WallpaperActivity.LEVEL[mWallpaperId]) {
				String path = getDownloadPath();

				if (path != null) {
					mProgDlg = new ProgressDialog(this);
					mProgDlg.setTitle(R.string.download_now);
					mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgDlg.incrementProgressBy(0);
					mProgDlg.setCancelable(false);
					// The bar runs from 0 to 100 because the handler feeds it a percentage, not a
					// byte count.
					mProgDlg.setMax(100);
					mProgDlg.setIcon(R.drawable.icon);
					mProgDlg.show();

					// Set before the thread starts so the first poll sees STATUS_DOWNLOADING even
					// if the worker has not run yet.
					mStatus = STATUS_DOWNLOADING;
					new Thread(getRunnable(path)).start();

					// The message keeps the default what of 0, which is the code removeMessages(0)
					// cancels later.
					Message message = mHandler.obtainMessage();
					mHandler.sendMessageDelayed(message, 100);
				} else {
					// 保存先ディレクトリを用意できない
					showErrorDialog(getString(R.string.sd_error));
				}
			} else {
				// 回転数が足りない
				showErrorDialog(getString(R.string.less_rotation_count));
			}
			return;
		}

		if (id == R.id.ButtonBack) {
			setBGMFlag(false);
			playSeCancel();
			finish();
		}
	}

	private Runnable getRunnable(final String path) {
		return new Runnable() {
			@Override
			public void run() {
				// Reset so a second download in the same activity does not start from the previous
				// byte counts.
				mTotalSize = 0;
				mProgressSize = 0;

				String url =
					"https://wallpapers.example/pesomawashi/wallpaper.php?f="
					+ WALLPAPER_MD5[mWallpaperId];
				String filePath = path + WALLPAPER_FILENAME[mWallpaperId];

				mStatus = STATUS_DOWNLOADING;

				// The result must be stored before mStatus becomes STATUS_END, as the handler
				// reads mResult as soon as it sees that status.
				mResult = downloadWallpaper(url, filePath);

				mStatus = STATUS_END;
			}
		};
	}

	/**
	 * Returns true only when the response is 200 and the whole body has been written to filePath;
	 * every other path returns false.
	 */
	private boolean downloadWallpaper(final String url,
			final String filePath) {
		boolean result = false;

		HttpURLConnection conn = null;
		try {
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			// Sends the app's package name as the User-Agent.
			conn.setRequestProperty("User-Agent", getPackageName());
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.connect();
		} catch (MalformedURLException e) {
			// Failing to open or connect returns false before any file is created, so an earlier
			// copy on disk is left as it was.
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		try {
			// A non-200 answer also returns before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return result;
			}
			// getContentLength yields -1 when the server sends no length; the value is widened to
			// long for the progress division.
			mTotalSize = conn.getContentLength();

			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			FileOutputStream fos = new FileOutputStream(new File(filePath));

			// Reads in 4 KB chunks and adds each count to mProgressSize so the handler can show
			// progress while the copy runs.
			byte[] b = new byte[4096];
			int r;
			try {
				while ((r = bis.read(b)) != -1) {
					fos.write(b, 0, r);
					mProgressSize += r;
				}
				// This is set only when the stream is read to the end. An exception in the loop
				// leaves false, and the partial file is deleted below.
				result = true;
			} catch (Exception e) {
			}

			// Each stream is closed in its own try so a failure closing the input still lets the
			// output file be closed.
			try {
				bis.close();
			} catch (IOException e) {
			}
			try {
				fos.close();
			} catch (IOException e) {
			}
			if (!result) {
				new File(filePath).delete();
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Returns the external storage root plus "/PesoMawashi/", with the trailing slash that lets
	 * file names be appended directly, creating the folder if needed. Returns null when the
	 * directory does not exist and mkdirs fails, for example when a plain file already has that
	 * name.
	 */
	private String getDownloadPath() {
		String ret = null;

		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append("/PesoMawashi/");

		ret = sb.toString();

		File file = new File(ret);
		if (file.isDirectory()) {
			return ret;
		} else {
			boolean result = file.mkdirs();
			if (!result) {
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * Opens DialogActivity with the message and button type 1; the BGM flag is cleared first, as
	 * when leaving the screen.
	 */
	private void showErrorDialog(final String message) {
		setBGMFlag(false);

		Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("button_type", 1);
		startActivity(intent);
	}

	private void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				if (mProgDlg != null) {
					// For example, 512000 of 2048000 bytes gives 25, which becomes the bar
					// position.
					float progress = (mProgressSize / (float)mTotalSize) * 100;
					mProgDlg.setProgress((int)progress);
				}

				// Any status other than downloading ends polling and runs the completion steps
				// once.
				if (mStatus == STATUS_DOWNLOADING) {
					Message message = mHandler.obtainMessage();
					mHandler.sendMessageDelayed(message, 100);
				} else {
					mProgDlg.setProgress(100);
					mHandler.removeMessages(0);
					if (mProgDlg != null) {
						if (mProgDlg.isShowing()) {
							mProgDlg.dismiss();
						}
						mProgDlg = null;
					}

					// A successful download is announced to the media scanner so the image appears
					// in galleries; a failure shows the download error dialog instead.
					if (mResult) {
						Uri uri;
						try {
							uri = Uri.fromFile(new File(getDownloadPath() + WALLPAPER_FILENAME[mWallpaperId]));
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							sendBroadcast(intent);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					} else {
						showErrorDialog(getString(R.string.download_error_msg));
					}
				}
			}
		};
	}

	/**
	 * Clearing the field after removing pending messages leaves nothing that can post further
	 * polls.
	 */
	private void removeHandler() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		int keyCode = event.getKeyCode();

		// The back key clears the BGM flag just like the back button, then the event is passed on
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns true only when the storage permission is already granted. Otherwise it requests it
	 * on the first try since launch, opens the app settings with a toast if the user chose never
	 * to be asked, or requests it again, and in each of these cases returns false.
	 */
	private static boolean checkPermission(@NonNull final Activity activity) {

		// 許可されているか確認
		if (ArtsPermissionUtils.isEnablePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// 許可されている場合の処理
			return true;
		}

		// アプリを起動してから許可設定をしていない場合
		if (ArtsConfig.getInstance().isFirstRequestPermission()) {
			// 最初の権限設定フラグも落とす
			ArtsConfig.getInstance().setIsFirstRequestPermission(false);
			// 許可を求める処理
			ArtsPermissionUtils.requestPermission(activity,
					new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
		} else {

			// 許可を求めた事があるが拒否された場合の処理
			if (ArtsPermissionUtils.isRequestPermissionNever(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// もう「許可しない」を選択している場合。許可するための案内をする。

				ArtsPermissionUtils.launchAppDetailSetting(activity);

				Toast.makeText(activity,
						R.string.permission_request,
						Toast.LENGTH_LONG).show();
			} else {
				// まだ「許可しない」を選択していない場合、許可を求める処理
				ArtsPermissionUtils.requestPermission(activity,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
			}

			return false;
		}

		return false;
	}

	/**
	 * On Android N and later builds a FileProvider content URI whose authority is the package
	 * name; earlier versions get a plain file URI.
	 */
	private static Uri getFileUri(@NonNull final Context context, @NonNull final String path) {
		Uri uri;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName(), new File(path));
		} else {
			uri = Uri.fromFile(new File(path));
		}

		return uri;
	}
}
