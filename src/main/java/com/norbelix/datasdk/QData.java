/*
 * Forwards game analytics events (level start, finish and failure, purchases, item use) as static
 * calls to QHStatDo; init must be given a Context before the other calls.
 */
package com.norbelix.datasdk;

import android.content.Context;

import com.qihoo.stat.QHStatDo;

public class QData {
	public static void init(Context context) {
		QHStatDo.init(context);
	}

	// 通关开始
	public static void qLogStartLevel(String strLevelName) {
		QHStatDo.startLevel(strLevelName);
	}

	// 通关成功
	public static void qLogFinishLevel(String strLevelName) {
		QHStatDo.finishLevel(strLevelName);
	}

	// 通关失败
	public static void qLogFailLevel(String strCauseName) {
		// No detail beyond the cause name is sent with a failure.
		QHStatDo.failLevel(strCauseName, null);
	}

	// 购买道具
	public static void qLogPay(int nMoneyCount, int nItemCount) {
		// The third argument is always 0.
		QHStatDo.pay(nMoneyCount, nItemCount, 0);
	}

	// 使用道具
	public static void qLogUseItem(String strItemName, int nItemCount,
			int nCoinNum) {
		QHStatDo.use(strItemName, nItemCount, nCoinNum);
	}
}
