/*
 * Runs network jobs on a worker thread, one Intent at a time, and picks the job from the
 * download_type extra. The jobs are fetching the Twitter feed into TwitterUtil, fetching or
 * reusing cached ranking data and broadcasting it as Config.ACTION_DOWNLOAD_RANKING, and posting
 * the user's counts with a toast. downloadGet and downloadPost return the trimmed response body,
 * or null on any failure, and callers treat null as the failed case. A successful count post sets
 * the ranking time to 0 so that the next ranking request downloads fresh data.
 */
package org.garvivo.android.pesomawashi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends IntentService {

	public static final int DOWNLOAD_TYPE_TWITTER = 1;
	public static final int DOWNLOAD_TYPE_RANKING = 2;
	public static final int DOWNLOAD_TYPE_SEND_COUNT = 3;

	public DownloadService(String name) {
		super(name);
	}

	/**
	 * IntentService subclasses need a no-argument constructor so the system can create them.
	 */
	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// An intent without the extra is treated as a Twitter feed request.
		int type = intent.getIntExtra("download_type", DOWNLOAD_TYPE_TWITTER);

		switch (type) {
		case DOWNLOAD_TYPE_TWITTER:
			String twitterData = downloadGet("https://feed-host.example/feed/pesoguin.json");
			if (twitterData != null) {
				updateTwitter(getApplicationContext(), twitterData);
			}
			break;

		case DOWNLOAD_TYPE_RANKING:
		{
			String rankingData = null;
			ArtsConfig config = ArtsConfig.getInstance();
			long nowTime = System.currentTimeMillis();
			// prevTime defaults to 0, so the first request always downloads. Because of abs, a
			// download also happens when the clock is more than five minutes earlier than the
			// stored time.
			long prevTime = config.read(Config.PREF_KEY_RANKING_DLTIME, 0L);

			// 前回の取得から5分以上経っていればダウンロードし直す
			if (Math.abs(nowTime - prevTime) > 300000L) {
				rankingData = downloadGet("https://app-host.example/pesomawashi/ranking.php");
				// A failed download keeps the cache and its time, so the next open tries again.
				if (rankingData != null) {
					config.write(Config.PREF_KEY_RANKING_DLTIME, nowTime);
					config.write(Config.PREF_KEY_RANKING_DATA, rankingData);
				}
			} else {
				// Within five minutes the cached text is used, and it is null if nothing was ever
				// stored.
				rankingData = config.read(Config.PREF_KEY_RANKING_DATA, null);
			}

			// The broadcast is sent on both paths so that a receiver always gets an answer, with
			// download_result telling which path was taken.
			Intent sendIntent = new Intent(Config.ACTION_DOWNLOAD_RANKING);

			if (rankingData != null) {
				Map<String, String> map = new HashMap<String, String>();
				String trimmed = rankingData.trim();
				// Expected format is one "key,value" pair per line. A later duplicate key
				// overwrites an earlier one, a line without a comma is skipped, and a missing key
				// gives a null extra.
				String[] lines = TextUtils.split(trimmed, "\n");

				for (int i = 0; i < lines.length; i++) {
					String[] pair = TextUtils.split(lines[i], ",");
					if (pair.length > 1) {
						map.put(pair[0], pair[1]);
					}
				}

				sendIntent.putExtra("download_result", true);
				sendIntent.putExtra("total_count", map.get("total_count"));
				sendIntent.putExtra("total_twitter_id", map.get("total_twitter_id"));
				sendIntent.putExtra("daily_count", map.get("daily_count"));
				sendIntent.putExtra("daily_twitter_id", map.get("daily_twitter_id"));
			} else {
				sendIntent.putExtra("download_result", false);
			}
			sendBroadcast(sendIntent);
		}
		break;
		case DOWNLOAD_TYPE_SEND_COUNT:
		{
			// Counts default to 0 and a missing twitter_id becomes empty, so the form body always
			// carries all three fields.
			long totalCount = intent.getLongExtra("total_count", 0L);
			long dailyCount = intent.getLongExtra("daily_count", 0L);
			String twitterId = intent.getStringExtra("twitter_id");
			if (twitterId == null) {
				twitterId = "";
			}
			try {
				// Only twitter_id needs URL encoding because the counts are digits, e.g. "a b"
				// becomes "a+b".
				twitterId = URLEncoder.encode(twitterId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			StringBuilder builder = new StringBuilder();
			builder.append("total=");
			builder.append(totalCount);
			builder.append("&");
			builder.append("daily=");
			builder.append(dailyCount);
			builder.append("&");
			builder.append("twitter_id=");
			builder.append(twitterId);
			String reply = downloadPost("https://app-host.example/pesomawashi/sendCount.php", builder.toString(), getPackageName());
			if (reply != null) {
				// Any non-null reply counts as success, whatever its text. The background step
				// resets the ranking timestamp before the success toast is shown.
				ArtsWorker.post(new ArtsWorker.ExecuteListener() {
					@Override
					public boolean onExecuteInBackground() {
						ArtsConfig.getInstance().write(Config.PREF_KEY_RANKING_DLTIME, 0L);
						return true;
					}

					@Override
					public void onExecute() {
						Toast.makeText(getApplicationContext(), R.string.send_ranking, Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// The failure path only shows a toast and leaves the cached ranking and its time
				// untouched.
				ArtsWorker.post(new ArtsWorker.ExecuteListener() {
					@Override
					public boolean onExecuteInBackground() {
						return true;
					}
					@Override
					public void onExecute() {
						Toast.makeText(getApplicationContext(), R.string.send_ranking_failed, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		break;
		}
	}

	private static void updateTwitter(Context context, String json) {
		// The raw JSON is saved first and then applied to TwitterUtil together with the stored
		// user.
		TwitterUtil.writeData(context, json);
		TwitterUtil.update(json, TwitterUtil.readUser(context));
	}

	private static String downloadGet(String address) {
		try {
			URL url = new URL(address);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			try {
				// Read errors fall through to return null, just like connection errors.
				return inputStreamToString(urlConnection.getInputStream()).trim();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String downloadPost(String address, String query, String appName) {
		try {
			URL url = new URL(address);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("AppName", appName);
			urlConnection.setRequestProperty("User-Agent", "Android");
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// The body is written before connect; getOutputStream has already opened the
			// connection, so the later connect call is ignored.
			OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
			writer.write(query);
			writer.flush();
			urlConnection.connect();

			try {
				return inputStreamToString(urlConnection.getInputStream()).trim();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String inputStreamToString(InputStream input) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			// Each line gets a trailing newline, which the callers' trim removes after the last
			// line; line breaks come out as \n.
			stringBuilder.append(line + "\n");
		}
		bufferedReader.close();
		return stringBuilder.toString();
	}
}
