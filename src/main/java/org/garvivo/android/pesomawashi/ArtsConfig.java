/*
 * Keeps one process-wide instance that wraps a single private SharedPreferences file.
 * init(Context) must be called before any read or write, because mPref stays null until then. The
 * typed game getters and setters feed fixed keys and defaults into the overloaded read and write
 * methods. Each write opens its own editor and saves through commitOrApply, which uses apply on
 * API 9 and later and commit before that.
 */
package org.garvivo.android.pesomawashi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/*
 * コンフィグ関連
 * シングルトン
 *
 * 常に必要な処理などを追加している
 */
@SuppressLint({ "CommitPrefEdits", "NewApi" })
public class ArtsConfig {

	// Null until init is called.
	private SharedPreferences mPref;

	private static String PREF_NAME = "PREF_GARVIVO";


	//apply()はAPI 9以降のみ利用可能
	private static boolean ENABLE_APPLY;
	static{
        // apply saves to disk in the background, commit saves synchronously; apply is only
        // available from API 9.
        if(Build.VERSION.SDK_INT >= 9){
        	ENABLE_APPLY = true;
        }else{
        	ENABLE_APPLY = false;
        }
	}

	//コンストラクタは暗黙的なものを禁止
	protected ArtsConfig(){}

	// Created eagerly when the class loads, so getInstance always returns this same object.
	private static ArtsConfig INSTANCE = new ArtsConfig();

	public static synchronized ArtsConfig getInstance(){
		return INSTANCE;
	}

	public void init(Context context){
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	//ペソくじ関連のペソの状態
	public int getGameGachaStar(){
		// Returns 4 while the key has never been written.
		return read("pref_game_gacha_star", 4);
	}
	public void setGameGachaStar(int gacha_star){
		write("pref_game_gacha_star", gacha_star);
	}
	public long getLastLaunchTime(){
		// 0 means no launch time has been stored yet.
		return read("pref_last_launch_time", 0L);
	}
	public void setLastLaunchTime(long last_launch_time){
		write("pref_last_launch_time", last_launch_time);
	}
	public long getRecoverTimeForStar(){
		return read("pref_recover_time_for_star", 0L);
	}
	public void setRecoverTimeForStar(long recover_time){
		write("pref_recover_time_for_star", recover_time);
	}
	public int getLastVersionCode(){
		return read("pref_last_version_code", 0);
	}
	public void setLastVersionCode(int version_code){
		write("pref_last_version_code", version_code);
	}

	//許可要求済
	public boolean isFirstRequestPermission(){

		// Stays true until a value is stored through the setter below.
		return read("pref_is_first_request_permission", true);
	}

	//許可要求済
	public void setIsFirstRequestPermission(boolean flag){
		write("pref_is_first_request_permission", flag);
	}


	public SharedPreferences getSharedPreferences(){
		return mPref;
	}


	// The overload is picked by the type of the default, so read(key, 0) calls getInt while
	// read(key, 0L) calls getLong; reading a key saved under another type makes SharedPreferences
	// throw ClassCastException.
	public boolean read(String key, boolean defaultValue){
		return mPref.getBoolean(key, defaultValue);
	}
	public float read(String key, float defaultValue){
		return mPref.getFloat(key, defaultValue);
	}
	public int read(String key, int defaultValue){
		return mPref.getInt(key, defaultValue);
	}
	public long read(String key, long defaultValue){
		return mPref.getLong(key, defaultValue);
	}
	public String read(String key, String defaultValue){
		return mPref.getString(key, defaultValue);
	}
	public void write(String key, boolean value){
        // Every write is saved on its own; to group several changes into one save, use
        // getPreferenceEditor instead.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        commitOrApply(editor);
	}
	public void write(String key, float value){
        SharedPreferences.Editor editor = mPref.edit();
        editor.putFloat(key, value);
        commitOrApply(editor);
	}
	public void write(String key, int value){
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        commitOrApply(editor);
	}
	public void write(String key, long value){
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        commitOrApply(editor);
	}
	public void write(String key, String value){
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        commitOrApply(editor);
	}
	public void remove(String key){
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(key);
        commitOrApply(editor);
	}
	//Prefをすべてクリア
	public void clearAll(){
        SharedPreferences.Editor editor = mPref.edit();
        // Removes every key in this preferences file, the game state included.
        editor.clear();
        commitOrApply(editor);
	}

	//個別に編集
	public SharedPreferences.Editor getPreferenceEditor(){
		// The caller has to commit or apply the editor, or the changes are not saved.
		return mPref.edit();
	}

	//コミットとアプライ
	private void commitOrApply(SharedPreferences.Editor editor){
		if(ENABLE_APPLY == true){
			editor.apply();
		}else{
			editor.commit();
		}
	}
}
