/*
 * Fetches a small comma-separated promotion record from a settings URL, caches it in ArtsConfig,
 * and shows it as an underlined text link with an icon. load posts a job to ArtsWorker. On the
 * worker thread, downloadData refreshes the record at most every 12 hours and fills mData and
 * mBitmap. Only after that returns does the main-thread callback bind the views and the click
 * action. The record has five fields: link kind, title for a Japan locale, title otherwise, link
 * target and icon URL. An icon whose file already exists on disk is read from there instead of
 * being fetched again.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ArtsTextAdManager {
	/**
	 * The five record fields. Null until downloadData has run once; after that it holds either the
	 * cached record or the built-in fallback.
	 */
	private String[] mData = null;
	/**
	 * Stays null when no icon could be read or fetched, and keeps its previous value when the
	 * fallback record is used.
	 */
	private Bitmap mBitmap = null;

    /**
     * 1000 × 3600 × 12 = 43,200,000 ms.
     */
    private static final long INTERVAL = 1000 * 3600 * 12;   // 12時間
    private static final String PREF_KEY_INTERSTITIAL_STR = "pref_key_interstitial_str";
    /**
     * Time in ms of the last download that returned content.
     */
    private static final String PREF_KEY_LAST_INTERSTITIAL_TIME = "pref_key_last_interstitial_time";

    private static final String URL_SETTING_FILE = "https://maker.example/lite/battery_popup/setting.txt";

	public String [] getData() {
		return mData;
	}

	public Bitmap getIcon() {
		return mBitmap;
	}

	/**
	 * The views are touched only in onExecute. ArtsWorker posts it to the main looper after
	 * downloadData has returned, so mData is already filled when it runs.
	 */
	public void load(final Activity activity, final ImageView imageAdIcon, final TextView textAd) {
		final ArtsWorker.ExecuteListener listener = new ArtsWorker.ExecuteListener() {
			@Override
			public boolean onExecuteInBackground() {
				downloadData(activity.getApplicationContext());
				return true;
			}

			@Override
			public void onExecute() {
				if (mBitmap == null) {
					imageAdIcon.setImageResource(R.drawable.img_icon_charging_default);
				} else {
					imageAdIcon.setImageBitmap(mBitmap);
				}

                String title;
                // Field 1 is used only for the exact ja_JP locale; every other locale gets field
                // 2.
                boolean isJapan = ArtsUtils.isJapan();
                if (isJapan) {
                    title = mData[1];
                } else {
                    title = mData[2];
                }

                // The title is parsed as HTML, so any markup inside it is interpreted as well as
                // the underline.
                textAd.setText(Html.fromHtml("<u>" + title + "</u>"));

                textAd.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Field 0 picks the action and field 3 is its target: a package id
                                // for app, a URI for url, a sticker id for line. Any other kind
                                // makes the tap do nothing.
                                if(TextUtils.equals(mData[0], "app")) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Fails when no app handles market: URIs; the exception is
                                        // swallowed and the tap does nothing.
                                        intent.setData(Uri.parse("market://details?id=" + mData[3] + "&referrer=batterycharge"));
                                        activity.startActivity(intent);
                                    } catch (Exception e) {}
                                } else if(TextUtils.equals(mData[0], "url")) {

                                    ArtsUtils.startActivity(activity.getApplicationContext(), mData[3]);

                                } else if(TextUtils.equals(mData[0], "line")) {
                                    final String stickerId = mData[3];
                                    // Tries the app's own URI scheme first. If no activity handles
                                    // it, startActivity throws and the catch opens the same
                                    // sticker on the web instead.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse("line://shop/detail/" + stickerId));
                                        activity.startActivity(intent);
                                    }catch (Exception e){
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse("http://line.me/S/sticker/" + stickerId));
                                        activity.startActivity(intent);
                                    }
                                }

                            }
                        }
                );

			}
		};

		ArtsWorker.post(listener);
	}

	/**
	 * Runs on the worker thread and may block on the network. A failed download leaves the
	 * timestamp unchanged, so the next call tries again. For example, with the stored default of 0
	 * the test now >= 0 + 43,200,000 is always true.
	 */
	public void downloadData(final Context context) {

        boolean needDL = false;
        final long lastTime = ArtsConfig.getInstance().read(PREF_KEY_LAST_INTERSTITIAL_TIME, 0L);
        long now = System.currentTimeMillis();
        if (now >= lastTime + INTERVAL) {
            needDL = true;
        }

        // 12時間ごとに取得
        if (needDL) {
            final String content = downloadPrSetting();
            if (content != null) {
                // Both values are written only on success, so the old record survives when the
                // server can't be reached.
                ArtsConfig.getInstance().write(PREF_KEY_LAST_INTERSTITIAL_TIME, now);
                ArtsConfig.getInstance().write(PREF_KEY_INTERSTITIAL_STR, content);
            }
        }

        String strData = ArtsConfig.getInstance().read(PREF_KEY_INTERSTITIAL_STR, "");
        // TextUtils.split returns an empty array for an empty string, so an empty cache falls
        // through to the fallback. It also keeps trailing empty fields, so "a,b,c,d," yields five
        // fields.
        String[] data = TextUtils.split(strData, ",");
		// Any count other than five, for example from a title that contains a comma, is replaced
		// by the built-in record.
		if (data == null || data.length != 5) {

			mData = new String[5];
			mData[0] = "url";
			mData[1] = "\u307a\u305d\u304e\u3093Facebook";
			mData[2] = "Pesoguin Facebook";
            mData[3] = "https://social.example/pages/character-page";
			mData[4] = "";

		} else {

			mData = data;
			String [] filedatas = mData[4].split("/");
			if (filedatas != null) {
				String filename = filedatas[filedatas.length - 1];
				// hasIconFile runs first and also creates the cache directory, which the file
				// write in downloadIcon depends on.
				if (hasIconFile(context, filename)) {
					mBitmap = loadIcon(context, filename);
				} else {
					mBitmap = downloadIcon(context, mData[4], filename);
				}
			}

		}

	}
	
	/**
	 * Creates the cache directory as a side effect if it is missing, then reports whether the
	 * named file exists.
	 */
	private static boolean hasIconFile(final Context context, final String filename) {
		String dirPath = getDirPath(context);
		final File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		final File file = new File(getFilePath(context, filename));
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	private static String getDirPath(final Context context) {
		return context.getFilesDir().getAbsolutePath() + "/interstitial";
	}

	private static String getFilePath(final Context context, String filename) {
		return getDirPath(context) + "/" + filename;
	}
	
	/**
	 * Any network or decode error returns null. A decoded bitmap is returned even if saving it
	 * fails; it is then shown now and fetched again on the next call.
	 */
	private static Bitmap downloadIcon(final Context context, final String url_s, final String filename) {
	    Bitmap bmp = null;
	    InputStream istream = null;
	    try {

	        URL url = new URL(url_s);
	        HttpURLConnection con = (HttpURLConnection )url.openConnection();
	        con.setRequestMethod("GET");
	        con.setDoInput(true);
	        con.setDoOutput(false);

		    con.connect();
		    
		    istream = con.getInputStream();
	        bmp = BitmapFactory.decodeStream(istream);
	        
	    } catch (Exception e) {
	    } finally {
	    	if (istream != null) {
	    		try {
					istream.close();
				} catch (IOException e) {
				}
	    	}
	    }
	    
		if (bmp != null) {
	        FileOutputStream outputStream = null;
            final File file = new File(getFilePath(context, filename));
	        try {
	            outputStream = new FileOutputStream(file);
	            // PNG is lossless, so the quality value of 100 does not affect the file.
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
	        } catch (Exception e) {
	        } finally {
	            try {
	                if (outputStream != null) {
	  	                outputStream.close();
	                }
	            } catch (IOException ex) {
	            }
	        }
	    }

	    return bmp;
	}
	
	/**
	 * Returns null when the file is missing; decodeStream also returns null for data that is not
	 * an image.
	 */
	private static Bitmap loadIcon(final Context context, final String filename) {
		Bitmap bitmap = null;
		final File file = new File(getFilePath(context, filename));
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns null when the connection fails. For an error HTTP status, getInputStream throws
	 * IOException, which also leaves res null.
	 */
	private static String downloadPrSetting() {
		String res = null;
		HttpURLConnection con;
		try {

	        URL url = new URL(URL_SETTING_FILE);
			con = (HttpURLConnection )url.openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);
			con.connect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			res = inputStreamToString(con.getInputStream());
			// Removes the trailing newline added by inputStreamToString, so the cached string
			// holds just the record.
			res = res.trim();
		} catch(IllegalStateException e) {
		} catch(IOException ie) {
		}

		return res;
	}
	
    /**
     * Reads with the platform default charset and ends each line with \n. Closing the reader also
     * closes is.
     */
    private static String inputStreamToString(InputStream is) throws IOException {
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
    	StringBuilder sb = new StringBuilder();
    	for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
    		sb.append(line + "\n");
    	}

    	bufferedReader.close();

    	return sb.toString();
    }

}
