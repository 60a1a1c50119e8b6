// Stand-in for the coin billing service: every purchase answers unpaid unless a test has set it to answer paid.
package services;

import android.content.Context;

public class Billing {
	static boolean answerPaid=false;

	public static void setAnswerPaid(boolean paid){
		answerPaid=paid;
	}
	//返回买到的游戏币数
	public static int buyCoins(Context context,int coins){
		return answerPaid?coins:0;
	}
}
