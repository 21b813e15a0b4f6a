/*
 * Tests PayOutInterface.pay. An "sms" pay is routed to one operator SDK by SIM operator and
 * channel, other pay types go to CKPay, and each SDK's outcome becomes the JSON handed to native
 * nativepayCallBack plus a toast. reset clears the pay singletons and paying flags through
 * reflection, so each start() builds the pay classes afresh. start writes the channel into the
 * manifest meta-data and the SIM operator before GameRun.start. pay() places the order and idles
 * the main looper, paid() completes whichever SDK holds it, and result() runs the GL queue and
 * reads the last callback.
 */
package com.zenvilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.chukong.pay.CKPay;
import com.cynelix.usersystem.pay.PayOutInterface;
import com.lorbevik.aqgy4.yyh.GameRun;
import com.lorbevik.aqgy4.yyh.NativeShadows;
import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * ext1 is filled with the pay id, which comes back as "payid". "pay" holds one code per
	 * operator SDK.
	 */
	private static final String BILL = "{\"money\":6,\"type\":\"gem\",\"name\":\"60 gems\",\"count\":60,\"ext1\":\"%s\","
			+ "\"pay\":{\"cmpayCode\":\"001\",\"cmmmpayCode\":\"3000\",\"ctotherCode\":\"5000\",\"cuotherCode\":\"9000\"}}";
	/**
	 * The result expected when the SIM cannot pay by SMS.
	 */
	private static final String NOSMS = "{\"status\":0,\"error\":-2,\"type\":\"nosms\",\"count\":0}";
	private Context app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		// These singletons and flags are static. Without clearing them, a test that starts the
		// game several times would reuse them, along with any pay still pending.
		ReflectionHelpers.setStaticField(SimPay.class, "instance", null);
		ReflectionHelpers.setStaticField(PayOutInterface.class, "instance", null);
		ReflectionHelpers.setStaticField(CMMMPay.class, "instance", null);
		CMMMPay.initOver = false;
		CMMMPay.isPaying = false;
		CMPay.isPaying = false;
		CUPay.isPaying = false;
		Config.SIM_TYPE = 0;
		ReflectionHelpers.setStaticField(SMSPurchase.class, "instance", null);
		ReflectionHelpers.setStaticField(Utils.class, "instance", null);
		ReflectionHelpers.setStaticField(GameInterface.class, "pending", null);
		EgamePay.takePendingListener();
		ReflectionHelpers.setStaticField(CKPay.class, "paying", null);
	}

	/** Starts the game on the channel (the manifest's game_channel) with the SIM operator ("" none). */
	private void start(String channel, String sim) {
		reset();
		// The channel is read from meta-data in the form "channel:" plus the code.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
				.metaData.putString("game_channel", "channel:" + channel);
		sim(sim);
		GameRun.start();
	}

	private void sim(String operator) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private static void pay(String payType, String ext1) {
		// Only ext1 varies between calls; the 7 and the "" stay fixed.
		PayOutInterface.pay(payType, 7, "", String.format(BILL, ext1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last result handed to the engine, after the GL thread has run. */
	private static String result() {
		GameRun.gl();
		List<String> results = NativeShadows.args("nativepayCallBack");
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}

	/** Answers the pending operator pay as paid, through whichever SDK holds it. */
	private static void paid() {
		// Each finisher is tried in turn and the && stops at the first one that held a pending
		// pay. EgamePay's listener is the fallback.
		if (!GameInterface.finishBilling(1) && !SMSPurchase.getInstance().finishOrder(1001)
				&& !Utils.getInstances().finishPay(9)) {
			EgamePay.takePendingListener().paySuccess("x");
		}
	}

	private String toast(int id) {
		return app.getString(id);
	}

	@Test
	public void smsWithChinaMobileSimPaysThroughGameInterface() {
		start("000000", "46000");
		pay("sms", "p1");
		// pendingIndex is BILL's cmpayCode, "001".
		assertEquals("001", ReflectionHelpers.getStaticField(GameInterface.class, "pendingIndex"));
		assertTrue(GameInterface.finishBilling(1));
		assertEquals("{\"status\":1,\"type\":\"cm\",\"payid\":\"p1\"}", result());
		int call = NativeShadows.calls.indexOf("nativepayCallBack " + result());
		// The callback ran on a thread other than the test's own.
		assertNotEquals(Thread.currentThread().getName(), NativeShadows.threads.get(call));
		assertEquals(toast(com.common.lib.R.string.paysuc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsPicksTheOperatorBySimAndChannel() {
		// Each row is channel, SIM operator, expected type. For example, channel "000266" with
		// "46003" pays as "cm", and "000008" with "46000" pays as "cmmm".
		String[][] cases = { { "000008", "46000", "cmmm" }, { "000000", "46003", "ct" }, { "000000", "46001", "cu" },
				{ "000266", "46003", "cm" }, { "000013", "46000", "cmmm" }, { "000032", "46003", "ct" },
				{ "000056", "46001", "cu" } };
		for (String[] c : cases) {
			start(c[0], c[1]);
			pay("sms", "p" + c[0]);
			paid();
			assertEquals("{\"status\":1,\"type\":\"" + c[2] + "\",\"payid\":\"p" + c[0] + "\"}", result());
		}
		// the Unicom SDK was set up from the manifest's meta-data
		assertEquals(Arrays.asList("YOUR_CU_APP_ID", "YOUR_CU_CP_CODE", "YOUR_CU_CP_ID", "YOUR_COMPANY_NAME",
				"4000000000", "YOUR_GAME_NAME", "YOUR_CU_KEY"), Arrays.asList(Utils.getInstances().initInfo));
	}

	@Test
	public void otherPayTypeGoesToTheChannelPayClass() {
		start("000000", "46000");
		pay("alipay", "p1");
		// CKPay held the pay, so finishing it reports type "ck".
		assertTrue(CKPay.finishPay(1));
		assertEquals("{\"status\":1,\"type\":\"ck\",\"payid\":\"p1\"}", result());
	}

	@Test
	public void operatorChannelsRefuseAnotherOperatorsSimAndNoSimIsRefused() {
		// The two arrays are parallel: case i expects toast i, for example "000032" with "46000"
		// expects sim_noctsim. Every case also gives NOSMS and ends with the payfail toast.
		String[][] cases = { { "000032", "46000" }, { "000056", "46003" }, { "000013", "46001" }, { "000000", "" } };
		int[] toasts = { R.string.sim_noctsim, R.string.sim_nocusim, R.string.sim_nocmsim, R.string.sim_nosim };
		for (int i = 0; i < cases.length; i++) {
			start(cases[i][0], cases[i][1]);
			pay("sms", "p1");
			assertEquals(cases[i][0], NOSMS, result());
			assertTrue(cases[i][0], ShadowToast.showedToast(toast(toasts[i])));
			assertEquals(toast(com.common.lib.R.string.payfail), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void operatorsMapFailureAndCancel() {
		start("000000", "46002");
		pay("sms", "p1");
		// For this SDK, code 2 gives status 0 with error -2, and code 3 gives status -1 (cancel).
		GameInterface.finishBilling(2);
		assertEquals("{\"status\":0,\"error\":-2,\"type\":\"cm\"}", result());
		assertEquals(toast(com.common.lib.R.string.payfail), ShadowToast.getTextOfLatestToast());
		pay("sms", "p1");
		GameInterface.finishBilling(3);
		assertEquals("{\"status\":-1,\"type\":\"cm\"}", result());
		assertEquals(toast(com.common.lib.R.string.paycancel), ShadowToast.getTextOfLatestToast());

		start("000008", "46000");
		pay("sms", "p1");
		// The MM code 1214 is passed through as the error. Below, the ct failure passes 3 through,
		// while Utils code 2 becomes error -1.
		SMSPurchase.getInstance().finishOrder(1214);
		assertEquals("{\"status\":0,\"error\":1214,\"type\":\"cmmm\"}", result());

		start("000000", "46003");
		pay("sms", "p1");
		EgamePay.takePendingListener().payFailed("x", 3);
		assertEquals("{\"status\":0,\"error\":3,\"type\":\"ct\"}", result());
		pay("sms", "p1");
		EgamePay.takePendingListener().payCancel("x");
		assertEquals("{\"status\":-1,\"type\":\"ct\"}", result());

		start("000000", "46001");
		pay("sms", "p1");
		Utils.getInstances().finishPay(2);
		assertEquals("{\"status\":0,\"error\":-1,\"type\":\"cu\"}", result());
		pay("sms", "p1");
		Utils.getInstances().finishPay(3);
		assertEquals("{\"status\":-1,\"type\":\"cu\"}", result());
	}

	@Test
	public void mmAlreadyPayingAndNotInitialised() {
		start("000008", "46007");
		// The second pay is refused while the first is pending. Only one finishOrder succeeds, and
		// only one callback follows.
		pay("sms", "p1");
		pay("sms", "p2");
		assertTrue(SMSPurchase.getInstance().finishOrder(1001));
		assertFalse(SMSPurchase.getInstance().finishOrder(1001));
		assertEquals("{\"status\":1,\"type\":\"cmmm\",\"payid\":\"p1\"}", result());
		assertEquals(1, NativeShadows.args("nativepayCallBack").size());

		// The game starts with no SIM, and the SIM is set only afterwards. The MM SDK is then not
		// initialised, so pay shows only a toast: no order and no callback.
		start("000008", "");
		sim("46000");
		pay("sms", "p1");
		assertEquals("初始化尚未完成，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(SMSPurchase.getInstance().finishOrder(1001));
		assertEquals(null, result());
	}

	@Test
	public void securityServiceTurnsASuccessIntoAnException() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With only this service running, a paid result still succeeds.
		shadowOf(am).setServices(Arrays.asList(service("com.lbe.security.miui")));
		start("000000", "46000");
		pay("sms", "p1");
		paid();
		assertEquals("{\"status\":1,\"type\":\"cm\",\"payid\":\"p1\"}", result());

		// With a "com.lbe.security" service running, every SDK's success becomes error -100 with
		// the payException toast.
		shadowOf(am).setServices(Arrays.asList(service("com.other"), service("com.lbe.security")));
		String[][] cases = { { "000000", "46000", "cm" }, { "000008", "46000", "cmmm" }, { "000000", "46003", "ct" },
				{ "000000", "46001", "cu" } };
		for (String[] c : cases) {
			start(c[0], c[1]);
			pay("sms", "p1");
			paid();
			assertEquals("{\"status\":0,\"error\":-100,\"type\":\"" + c[2] + "\"}", result());
			assertEquals(toast(com.common.lib.R.string.payException), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Only the service's ComponentName is filled in, and that is the field the tests vary.
	 */
	private static ActivityManager.RunningServiceInfo service(String pkg) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(pkg, pkg + ".Service");
		return info;
	}
}
