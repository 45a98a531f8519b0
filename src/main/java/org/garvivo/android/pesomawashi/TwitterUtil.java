/*
 * Holds two in-memory lists parsed from a stored JSON array of objects with a "text" field: plain
 * tweets, and replies that start with the saved screen name. update(Context) reads the stored JSON
 * and the name, then update(String, String) clears both lists and fills them again. getTweet,
 * getReply and hasReply only read these lists, so they return "..." or false until update has run.
 * writeData and writeUser only persist values, so a caller must call update afterwards.
 * downloadIfNeed starts the download service at most once every 15 minutes.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterUtil {
    /**
     * Static state shared by every caller in the process, filled only by update.
     */
    private static List<String> sTweetList = new ArrayList<String>();
    private static List<String> sReplyList = new ArrayList<String>();

    /**
     * データをクリアする
     */
    public static void clearData() {
		sTweetList.clear();
		sReplyList.clear();
    }
    
    //通常のつぶやきの取得
    public static String getTweet() {
    	int length = sTweetList.size();

    	// With an empty list the placeholder "..." is returned instead of a random tweet.
    	if(length > 0) {
        	//ランダムなつぶやき
        	int index = ArtsUtils.getRandomNumber(length, -1);
        	return sTweetList.get(index);
        } else {
        	return "...";
        }
    }
    
    //リプライがあるかどうかの取得
    public static boolean hasReply() {
    	int length = sReplyList.size();
    	if(length > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static String getReply() {
    	int length = sReplyList.size();
    	// Returns the first reply without removing it, so repeated calls give the same text until
    	// the next update.
    	if(length > 0) {
    		//先頭の話題
    		return sReplyList.get(0);
    	} else {
        	return "...";
        }
    }
    
    public static void update(Context context) {
    	// The default "..." is not valid JSON, so with no stored data the parse fails and both
    	// lists stay empty.
    	String json = ArtsConfig.getInstance().read(Config.PREF_KEY_TWEET, "...");
    	String screenName = TwitterUtil.readUser(context);
    	TwitterUtil.update(json, screenName);
    }
    
    public static void update(String json, String screenName) {
        //リストのクリア
        clearData();

        // The trailing space makes the match exact: for name "abc", "@abc hi" matches but "@abcd
        // hi" does not.
        String pesoya = "@" + screenName + " ";
        
        //JSONのロード
        if (!TextUtils.isEmpty(json)) {
            try {
            	JSONArray jsonArray = new JSONArray(json);

            	int length = jsonArray.length();

            	for (int i = 0; i < length; ++i) {
            		// getJSONObject and getString throw on a non-object item or a missing "text",
            		// which ends the loop, while items already added stay in the lists.
            		JSONObject item = jsonArray.getJSONObject(i);

            		if (item != null) {
            			//つぶやき
            			String text = item.getString("text");

            			if(text != null) {
            				// Text starting with "@" counts as a reply and is kept only when it is
            				// addressed to the saved name. With an empty name, every reply is
            				// dropped.
            				if(!text.startsWith("@")) {
            					//つぶやき
            					sTweetList.add(text);
            				} else {
            					//自分宛てのリプライのみ取得する
            					if(!"".equals(screenName)) {
            						if(text.startsWith(pesoya)) {
            							//話題
            							sReplyList.add(text);
            						}
            					}
            				}
            			}
            		}
            	}
            } catch (JSONException e) {
                // The lists are not rolled back, so a parse error leaves whatever was added before
                // it.
                e.printStackTrace();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
    }
    public static void writeData(Context context, String json) {
		ArtsConfig.getInstance().write(Config.PREF_KEY_TWEET, json);
    }
    
    public static void writeUser(Context context, String screenName) {
		ArtsConfig.getInstance().write(Config.PREF_KEY_TWITTER_ID, screenName);
    }
    
    public static String readUser(Context context) {
		// Whitespace is trimmed on read, so a name saved with spaces still builds a clean "@name "
		// prefix. Empty when no name was saved.
		return ArtsConfig.getInstance().read(Config.PREF_KEY_TWITTER_ID, "").trim();
    }
    
    //前回のダウンロードから時間が経っていればダウンロードする
    public static void downloadIfNeed(Context context) {
    	//それなりに時間が経っていればダウンロードする
    	final long currentTimeMills = System.currentTimeMillis();
    	final long downloadTimeMills = ArtsConfig.getInstance().read(Config.PREF_KEY_DOWNLOAD_TIME, 0L);
    	// A stored time of 0 makes the first call download. Math.abs also treats a clock moved
    	// backwards as elapsed time.
    	final long diffTime = Math.abs(currentTimeMills - downloadTimeMills);
    	// 15 * 60 * 1000 = 900000 ms.
    	if(diffTime > 15 * 60 * 1000 /* 最低15分以上はダウンロードしない */) {
    		// The time is recorded before the service starts, so a failed download still waits the
    		// full interval before trying again.
    		ArtsConfig.getInstance().write(Config.PREF_KEY_DOWNLOAD_TIME, currentTimeMills);

    		Intent intent = new Intent(context, DownloadService.class);
	    	intent.putExtra("download_type", DownloadService.DOWNLOAD_TYPE_TWITTER);
	    	context.startService(intent);
    	}
    }
}
