package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The parent's 校园生活 group on the daily tab: family phones, card balance and top-up, library loans,
 * lost card, motion data. A phone-sized screen, so the group shows below 平安校园.
 */
@Config(qualifiers = "w360dp-h720dp")
public class CampusLifeTest extends AppTest {


	private Activity life(String label) throws Exception {
		if (server == null) start();
		return tile(main(PARENT), 2, label);
	}

	private static void waitFor(Activity a, String text) {
		idleUntil(() -> texts(a).contains(text));
	}

	private static void toast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the confirm button of the app's choice dialog. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		idleUntil(() -> true);
	}

	/** Hands the finished screen's result back to the screen that started it for one. */
	private static void result(Activity from, Activity to) {
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
		idleUntil(() -> true);
	}

	private List<Map<String, Object>> rows(String kind) {
		return (List) server.rows(kind);
	}

	private List<Map<String, Object>> phones() {
		return (List) rows("users").get(1).get("familyPhone");
	}

	/** The stored numbers show; a number is added, changed and deleted on the server and on the screen. */
	@Test
	public void familyPhones() throws Exception {
		Activity fa = life("亲情电话");
		assertTrue(texts(fa).contains("妈妈:\n13900000001\n"));
		tap(fa, "添加");
		Activity add = next(fa);
		((EditText) add.findViewById(R.id.appellation)).setText("爷爷");
		((EditText) add.findViewById(R.id.cent)).setText("13900000002");
		tap(add, "添加");
		confirm();
		idleUntil(add::isFinishing);
		result(fa, add);
		assertTrue(texts(fa).contains("爷爷:\n13900000002\n"));
		assertEquals("13900000002", phones().get(1).get("telephone"));
		tap(fa, "修改");
		Activity mod = next(fa);
		assertEquals("13900000001", ((EditText) mod.findViewById(R.id.cent)).getText().toString());
		((EditText) mod.findViewById(R.id.cent)).setText("13900000003");
		tap(mod, "修改");
		confirm();
		idleUntil(mod::isFinishing);
		result(fa, mod);
		assertTrue(texts(fa).contains("妈妈:\n13900000003\n"));
		assertEquals("13900000003", phones().get(0).get("telephone"));
		((ViewGroup) fa.findViewById(R.id.cent)).getChildAt(0).performLongClick();
		confirm();
		idleUntil(() -> !texts(fa).contains("13900000003"));
		assertEquals(1, phones().size());
		assertTrue(texts(fa).contains("爷爷:\n13900000002\n"));
	}

	/** Family phone rules: a number can be neither changed nor deleted before its time; an empty number is refused; at most 3. */
	@Test
	public void familyPhoneRules() throws Exception {
		write("kinds/users.json", read("kinds/users.json").replace("\"2024-01-01 00:00:00\",\"studentId\":\"s1\"}",
				"\"2099-01-01 00:00:00\",\"studentId\":\"s1\"},{\"id\":\"f2\",\"telephone\":\"13900000009\",\"application\":\"\",\"canModifyTime\":\"2099-01-01 00:00:00\"}"));
		Activity fa = life("亲情电话");
		assertTrue(texts(fa).contains("亲情号码:\n13900000009\n"));
		tap(fa, "修改");
		assertEquals("可修改时间未到", ShadowToast.getTextOfLatestToast());
		((ViewGroup) fa.findViewById(R.id.cent)).getChildAt(0).performLongClick();
		confirm();
		assertEquals("有效时间内不能删除", ShadowToast.getTextOfLatestToast());
		tap(fa, "添加");
		Activity add = next(fa);
		tap(add, "添加");
		assertEquals("手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.cent)).setText("13900000002");
		tap(add, "添加");
		confirm();
		idleUntil(add::isFinishing);
		result(fa, add);
		tap(fa, "添加");
		assertEquals("最多只能有3个亲情号码", ShadowToast.getTextOfLatestToast());
		assertEquals(3, phones().size());
	}

	/** The call bills of one family number. */
	@Test
	public void callBills() throws Exception {
		Activity fa = life("亲情电话");
		tap(fa, "通话记录");
		Activity calls = next(fa);
		waitFor(calls, "一号话机");
		assertTrue(texts(calls).contains("3分钟"));
	}

	/** Balance and the days' spending by period (today, ten days ago); a day's meals. */
	@Test
	public void balanceAndSpending() throws Exception {
		Date today = new Date(), earlier = new Date(today.getTime() - 10 * 86400000L);
		write("kinds/balances.json", String.format("[{\"userId\":\"2\",\"balanceMoney\":\"128.50\",\"accountMoney\":\"200.00\",\"spendList\":"
				+ "[{\"spendMoney\":\"12.50\",\"spendTime\":\"%tF\"},{\"spendMoney\":\"10.00\",\"spendTime\":\"%tF\"}]}]", today, earlier));
		SimpleDateFormat label = new SimpleDateFormat("MM月dd日");
		Activity b = life("消费余额");
		waitFor(b, label.format(today));
		assertFalse(texts(b).contains(label.format(earlier)));
		assertTrue(texts(b).contains("￥128.50\n￥200.00\n"));
		int before = server.requests();
		tap(b, "近一月");
		idleUntil(() -> server.requests() > before);
		waitFor(b, label.format(earlier));
		int month = server.requests();
		tap(b, "今日");
		tap(b, "近一月");
		assertEquals(month, server.requests());
		tap(b, label.format(today));
		Activity day = next(b);
		waitFor(day, "午餐");
		assertTrue(texts(day).contains("12.50"));
	}

	private Activity recharge() throws Exception {
		Activity b = life("消费余额");
		tap(b, "充值");
		return next(b);
	}

	/** The school's pay modes; the order is made for the child and amount; the payment stand-ins answer unpaid and the app says so. */
	@Test
	public void rechargeUnpaid() throws Exception {
		Activity r = recharge();
		tap(r, "100元");
		tap(r, "支付宝");
		tap(r, "支付");
		toast("支付失败");
		Map<String, Object> order = rows("orders").get(0);
		assertEquals("s1", order.get("studentId"));
		assertEquals("100", order.get("total"));
		tap(r, "微信支付");
		tap(r, "支付");
		toast("请先安装微信");
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		ShadowToast.reset();
		tap(r, "支付");
		toast("支付失败");
		assertFalse(r.isFinishing());
	}

	/** Top-up by bank card: the order goes to the bank page of the app, which shows the bank's refusal; the lszshpay mode opens the bank's web page. */
	@Test
	public void rechargeByBank() throws Exception {
		Activity r = recharge();
		tap(r, "50元");
		tap(r, "中原银行卡");
		tap(r, "支付");
		idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
		Activity bank = next(r);
		assertTrue(texts(bank).contains("订单金额:  50元\n只支持中原银行\n"));
		((EditText) bank.findViewById(R.id.carId)).setText("6222000011112222");
		((EditText) bank.findViewById(R.id.code)).setText("1234");
		tap(bank, "支付");
		toast("银行卡支付未开通，订单未支付");
		assertFalse(bank.isFinishing());
		assertEquals(null, rows("orders").get(0).get("paid"));
		tap(r, "银联卡");
		tap(r, "支付");
		idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
		Activity union = next(r);
		assertTrue(texts(union).contains("订单金额:  50元\n支持各银行的银联卡\n银联卡号\n"));
		assertTrue(((android.widget.ImageView) union.findViewById(R.id.topioc)).getDrawable() != null);
		tap(r, "网页支付");
		tap(r, "支付");
		Activity web = next(r);
		assertEquals(server.base() + "aedu/bankPay/index.html?userId=2&money=50&bankKey=lszshpay", web.getIntent().getStringExtra("url"));
	}

	/** The top-up history of the child. */
	@Test
	public void rechargeHistory() throws Exception {
		Activity r = recharge();
		tap(r, "充值记录");
		Activity rec = next(r);
		waitFor(rec, "T202405010001");
		assertTrue(texts(rec).contains("100.00"));
	}

	/** Loans not returned and the whole history on two pages; a loan's details. */
	@Test
	public void libraryLoans() throws Exception {
		Activity b = life("图书借阅");
		ListView notReturned = (ListView) ((ViewPager) b.findViewById(R.id.id_viewpager)).getChildAt(0).findViewById(R.id.cainilv);
		idleUntil(() -> texts(notReturned).contains("十万个为什么"));
		tap(b, "借阅历史");
		waitFor(b, "小王子");
		assertFalse(texts(notReturned).contains("小王子"));
		tap(b, "十万个为什么");
		Activity d = next(b);
		waitFor(d, "作者：编委会");
		assertTrue(texts(d).contains("9787532491295"));
	}

	/** A card reported lost on the server; the list shows it lost and it can no longer be reported. */
	@Test
	public void lostCard() throws Exception {
		Activity l = life("一卡通挂失");
		waitFor(l, "学号: 2019001");
		tap(l, "姓名: 李小明");
		confirm();
		toast("挂失成功");
		assertEquals("-1", rows("eCards").get(0).get("status"));
		idleUntil(() -> l.findViewById(R.id.corner).getVisibility() == View.VISIBLE);
		ShadowDialog.reset();
		tap(l, "姓名: 李小明");
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/** The wristband page of the child's number. */
	@Test
	public void motionData() throws Exception {
		Activity w = life("运动数据");
		String url = "http://wristband.example:9099/#/location?wristbandNo=W2019001&showSleep=0&showHeart=1";
		assertEquals(url, w.getIntent().getStringExtra("url"));
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(texts(w).contains("关闭"));
	}

	/** Top-up rules: the school's settings hide the top-up or its pay modes; an amount and a pay mode must be picked. */
	@Test
	public void rechargeSettings() throws Exception {
		String users = read("kinds/users.json");
		write("kinds/users.json", users.replace("\"enableOnlineRecharge\":\"1\"", "\"enableOnlineRecharge\":\"0\""));
		assertEquals(View.GONE, life("消费余额").findViewById(R.id.recharge).getVisibility());
		server.stop();
		server = null;
		write("kinds/users.json", users.replace("alipay,wxpay,lszshpay", "wxpay"));
		Activity r = recharge();
		assertFalse(texts(r).contains("支付宝"));
		assertFalse(texts(r).contains("网页支付"));
		tap(r, "支付");
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		tap(r, "200元");
		tap(r, "支付");
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("orders").isEmpty());
	}

	/** The server's refusal is shown: a card the server no longer knows cannot be reported lost. */
	@Test
	public void refusalShown() throws Exception {
		Activity l = life("一卡通挂失");
		waitFor(l, "学号: 2019001");
		server.rows("eCards").clear();
		tap(l, "姓名: 李小明");
		confirm();
		toast("没有找到该记录");
		assertTrue(texts(l).contains("学号: 2019001"));
	}
}
