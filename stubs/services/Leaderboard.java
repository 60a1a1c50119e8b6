// Stand-in for the online leaderboard service: keeps the submitted scores in memory and shows them best first.
package services;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Awards are kept per mode in submission order; showRanking shows rounded, numbered scores in a
 * dialog on the UI thread.
 */
public class Leaderboard {
	static final List<Double> scores=new ArrayList<Double>();
	static final HashMap<Integer,List<Integer>> awards=new HashMap<Integer,List<Integer>>();//各游戏模式的新纪录

	public static void submitScore(double score){
		scores.add(score);
	}
	public static void submitAward(int mode,int score){
		awards.computeIfAbsent(mode, m -> new ArrayList<Integer>()).add(score);
	}
	public static List<Double> ranking(){
		List<Double> r=new ArrayList<Double>(scores);
		Collections.sort(r, Collections.reverseOrder());
		return r;
	}
	public static List<Integer> awards(int mode){
		return awards.getOrDefault(mode, Collections.<Integer>emptyList());
	}
	public static void showRanking(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				StringBuilder text=new StringBuilder();
				List<Double> r=ranking();
				for(int i=0;i<r.size();i++){
					text.append(i+1).append(". ").append(Math.round(r.get(i))).append('\n');
				}
				new AlertDialog.Builder(activity).setTitle("排行榜").setMessage(text.toString()).show();
			}
		});
	}
}
