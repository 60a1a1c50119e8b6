/*
 * Keeps the game's switches, coin count and best scores in one SharedPreferences file, and passes
 * new records on to the leaderboard. Each per-mode value uses a key prefix with the mode number
 * appended, so mode 1's best score is stored under maxscore.1. Today's best is stored next to a
 * day stamp. Reading compares that stamp with the current date and returns 0 when they differ, so
 * no reset is needed when the day changes.
 */
package hx.game.ktmwxc;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import services.Leaderboard;

public class PubFun3 {
	static final String PREFS="samestar.settings";
	static final String KEY_MAXSCORE="maxscore.";
	static final String KEY_MAXSCORE_TODAY="maxscore_today.";
	static final String KEY_MAXSCORE_DAY="maxscore_day.";

	static SharedPreferences of_prefs(Context context){
		return context.getSharedPreferences(PREFS, 0);
	}
	//未保存过的开关视为打开
	public static boolean of_get_key(Context context,String key){
		return of_prefs(context).getBoolean(key, true);
	}
	public static void of_save_key(Context context,String key,boolean value){
		of_prefs(context).edit().putBoolean(key, value).commit();
	}
	//各游戏模式的最高分
	public static int of_read_maxscore(Context context,int model){
		return of_prefs(context).getInt(KEY_MAXSCORE+model, 0);
	}
	public static void of_save_maxscore(Context context,int model,int score){
		of_prefs(context).edit().putInt(KEY_MAXSCORE+model, score).commit();
	}
	//今日最高分，保存的不是今天的则为0
	public static int of_read_maxscore_today(Context context,int model){
		SharedPreferences sh=of_prefs(context);
		// A stamp that was never written never matches today's date, so a mode not played today
		// also reads 0.
		if(!of_today().equals(sh.getString(KEY_MAXSCORE_DAY+model, ""))) return 0;
		return sh.getInt(KEY_MAXSCORE_TODAY+model, 0);
	}
	public static void of_save_maxscore_today(Context context,int model,int score){
		// Score and day stamp go into one edit and one commit, so they are always stored as a
		// pair.
		of_prefs(context).edit().putInt(KEY_MAXSCORE_TODAY+model, score)
			.putString(KEY_MAXSCORE_DAY+model, of_today()).commit();
	}
	static String of_today(){
		// Locale.US keeps the result as eight ASCII digits, year then month then day, whatever the
		// device language.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
	//提交新纪录到排行榜
	public static void of_submit_award(int model,int score){
		Leaderboard.submitAward(model, score);
	}
}
