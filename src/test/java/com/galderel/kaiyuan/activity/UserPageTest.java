package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galderel.kaiyuan.config.ChitChatSQL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The user page (MainActivity page 4) and the web pages' payment bridge, from the splash with a saved account.
 */
public class UserPageTest extends AppTest {

	private MainActivity userPage(String who, String... saved) throws Exception {
		start();
		for (String s : saved) savedAccount(s, PASSWORD);
		MainActivity m = main(who);
		((androidx.viewpager.widget.ViewPager) m.findViewById(R.id.id_viewpager)).setCurrentItem(4);
		idleUntil(() -> true);
		return m;
	}

	private static View userView(MainActivity m, int id) {
		return ((User) m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof User).findFirst().get())
				.getView().findViewById(id);
	}

	private static Map<String, String> stored() {
		return new ChitChatSQL(RuntimeEnvironment.getApplication()).userInformation();
	}

	private Map<String, Object> serverUser(String id) {
		for (Object o : server.rows("users"))
			if (id.equals(((Map<?, ?>) o).get("id"))) return (Map<String, Object>) o;
		return null;
	}

	/** A picture the user picked: its file and the picker's answer to the request. */
	private static Intent picked(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		return new Intent().setData(Uri.fromFile(f));
	}

	private static WebViewStatistics web(Activity a) {
		return (WebViewStatistics) next(a);
	}

	private static String loaded(WebViewStatistics w) {
		return shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** The payment SDK reports back as the stand-in's caller set it up; only a test answers paid. */
	private static void sdkAnswers(Object payStub, String code) throws Exception {
		java.lang.reflect.Field f = payStub.getClass().getDeclaredField("payResultCont");
		f.setAccessible(true);
		Object cont = f.get(payStub);
		cont.getClass().getInterfaces()[0].getMethod("payResult", String.class, String.class).invoke(cont, code, "");
		idleUntil(() -> true);
	}

	/** J80a: the header shows the stored user; the rows follow the menus (the parent has renewal, join us, the mall). */
	@Test
	public void profileHeader() throws Exception {
		MainActivity m = userPage(PARENT);
		String t = texts(m);
		assertTrue(t, t.contains("李明\n13800000002\n开元实验学校\n软件购买\n积分商城\n加入我们\n"));
	}

	/** J80b: the picked picture is uploaded, saved on the server as the avatar, and kept locally. */
	@Test
	public void changeAvatar() throws Exception {
		MainActivity m = userPage(TEACHER);
		userView(m, R.id.image_view).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(1);
		Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, picked("me.jpg"));
		idleUntil(() -> String.valueOf(serverUser("1").get("headerImageUrl")).endsWith("/me.jpg"));
		idleUntil(() -> stored().get("headerImageUrl").endsWith("/me.jpg"));
		assertTrue(stored().get("headerImageUrl").startsWith("upload/"));
	}

	/** J80c: the new password is saved, the app goes back to login, and the new password logs in. */
	@Test
	public void changePassword() throws Exception {
		MainActivity m = userPage(TEACHER);
		ModifyPassword p = (ModifyPassword) tile(m, 4, "修改密码");
		((EditText) p.findViewById(R.id.password)).setText(PASSWORD);
		((EditText) p.findViewById(R.id.newpassword)).setText("654321");
		((EditText) p.findViewById(R.id.qrpassword)).setText("654321");
		tap(p, "确定");
		idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		LoginActivity l = (LoginActivity) next(p);
		assertTrue(m.isFinishing());
		assertTrue(stored().isEmpty());
		((EditText) l.findViewById(R.id.et_username)).setText(TEACHER);
		((EditText) l.findViewById(R.id.et_password)).setText("654321");
		l.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertTrue(texts(next(l)).contains("王老师"));
	}

	/** J80c rules: mismatched new passwords stay on the screen; a wrong old password shows the server's message. */
	@Test
	public void passwordRefused() throws Exception {
		MainActivity m = userPage(TEACHER);
		ModifyPassword p = (ModifyPassword) tile(m, 4, "修改密码");
		((EditText) p.findViewById(R.id.password)).setText("000000");
		((EditText) p.findViewById(R.id.newpassword)).setText("654321");
		((EditText) p.findViewById(R.id.qrpassword)).setText("654322");
		tap(p, "确定");
		assertEquals("两次输入的密码不一样,请确认", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.qrpassword)).setText("654321");
		tap(p, "确定");
		idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PASSWORD, serverUser("1").get("loginPassword"));
	}

	/** J80d: another saved account is picked; the app logs out and logs that account in. */
	@Test
	public void switchAccount() throws Exception {
		MainActivity m = userPage(PARENT, TEACHER);
		Activity s = tile(m, 4, "切换账号");
		tap(s, TEACHER + "(王老师)");
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(),
				shadowOf(s).getResultIntent());
		idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
		LoginActivity l = (LoginActivity) next(m);
		idleUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertTrue(texts(next(l)).contains("王老师"));
	}

	/** J80d rule: the account in use cannot be switched to; J80e: logging out clears the device token and the stored user. */
	@Test
	public void logOut() throws Exception {
		MainActivity m = userPage(TEACHER);
		Activity s = tile(m, 4, "切换账号");
		tap(s, TEACHER + "(王老师)");
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(),
				shadowOf(s).getResultIntent());
		assertEquals("不能切换到当前的登录帐号", ShadowToast.getTextOfLatestToast());
		tap(m, "退出登录");
		assertTrue(next(m) instanceof LoginActivity);
		assertTrue(m.isFinishing());
		assertTrue(stored().isEmpty());
		idleUntil(() -> "".equals(serverUser("1").get("deviceToken")));
	}

	/** J80f: About opens the introduction page and the feedback form, whose pictures are uploaded with the text. */
	@Test
	public void aboutAndFeedback() throws Exception {
		MainActivity m = userPage(PARENT);
		Activity a = tile(m, 4, "关于我们");
		tap(a, "功能介绍");
		assertEquals(server.base() + "/aedu/other/productIntroduction.html", loaded(web(a)));
		tap(a, "意见反馈");
		FeedBack f = (FeedBack) next(a);
		tap(f, "提交");
		assertEquals("内容或图片必须填入一个", ShadowToast.getTextOfLatestToast());
		f.gridView1.getAdapter().getView(0, null, f.gridView1).findViewById(com.example.tools.R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked("fb.jpg"));
		((EditText) f.findViewById(R.id.content)).setText("希望增加夜间模式");
		tap(f, "提交");
		idleUntil(f::isFinishing);
		assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = (Map<String, Object>) server.rows("feedbacks").get(0);
		assertEquals("希望增加夜间模式", row.get("content"));
		assertEquals("2", row.get("userId"));
		assertTrue(String.valueOf(row.get("pictures")).matches("upload/\\d+/fb\\.jpg"));
	}

	/** J80g: the fee list and the user's term; Alipay is asked for an order and the payment ends unpaid; the agreement; the renewal record. */
	@Test
	public void softwareRenewal() throws Exception {
		MainActivity m = userPage(PARENT);
		Activity p = tile(m, 4, "软件购买");
		idleUntil(() -> texts(p).contains("12个月"));
		assertTrue(texts(p).contains("名字: 李明(父亲)\n有效期: 2030-12-31\n"));
		tap(p, "100.00");
		tap(p, "支付");
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> order = (Map<String, Object>) server.rows("orders").get(0);
		assertEquals("2", order.get("userId"));
		assertEquals("100.00", order.get("total"));
		tap(p, "用户协议");
		assertEquals(server.base() + "/aedu/appFeeDefine/userProtocol.html", loaded(web(p)));
		tap(p, "续费记录");
		Activity r = next(p);
		idleUntil(() -> texts(r).contains("微信付款\n2024-01-01 10:00:00\n100.00元"));
	}

	/** J80g rules: paying asks for an amount first; WeChat needs the WeChat app. */
	@Test
	public void renewalRefused() throws Exception {
		Activity p = tile(userPage(PARENT), 4, "软件购买");
		idleUntil(() -> texts(p).contains("12个月"));
		tap(p, "支付");
		assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
		tap(p, "100.00");
		tap(p, "微信支付");
		tap(p, "支付");
		idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("wx-school", ((Map<?, ?>) server.rows("orders").get(0)).get("appid"));
	}

	/** The page's JavaScript object, as the page's script calls it. */
	private static WebViewStatistics bridge(WebViewStatistics w) {
		return (WebViewStatistics) shadowOf((WebView) w.findViewById(R.id.webView1)).getJavascriptInterface("pay");
	}

	/** J80h: the user's points mall page; its script jumps to a menu by key, or signs in for the day with no key. */
	@Test
	public void pointsMall() throws Exception {
		MainActivity m = userPage(PARENT);
		WebViewStatistics w = (WebViewStatistics) tile(m, 4, "积分商城");
		assertEquals(server.base() + "/aedu/market/main.html?userId=2", loaded(w));
		bridge(w).gotoMenuByKeyController("{\"menuKey\":\"integral_details\"}");
		Activity d = next(w);
		idleUntil(() -> texts(d).contains("每日签到"));
		assertTrue(texts(d), texts(d).contains("55"));
		bridge(w).gotoMenuByKeyController("{\"menuKey\":\"no_such_menu\"}");
		assertEquals("暂无该功能的权限", ShadowToast.getTextOfLatestToast());
		bridge(w).gotoMenuByKeyController("{\"menuKey\":\"\"}");
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您签到成功获得5积分"));
	}

	/** J80i: the FAQ page of the school. */
	@Test
	public void faqPage() throws Exception {
		WebViewStatistics w = (WebViewStatistics) tile(userPage(TEACHER), 4, "常见问题");
		assertEquals(server.base() + "/iedu/FAQ/index.html", loaded(w));
	}

	/** J80j: the join-us page, titled with its menu's name. */
	@Test
	public void joinUs() throws Exception {
		WebViewStatistics w = (WebViewStatistics) tile(userPage(TEACHER), 4, "加入我们");
		assertEquals(server.base() + "/aedu/aboutUs/join.html?userId=1", loaded(w));
		assertEquals("加入我们", w.getIntent().getStringExtra("title"));
	}

	/** On the fee page the script's payments go to the payment stand-ins, which answer unpaid; closing asks for a refresh. */
	@Test
	public void webPaymentBridge() throws Exception {
		write("kinds/users.json", read("kinds/users.json").replaceFirst("\"accountExpired\":\"0\"", "\"accountExpired\":\"1\""));
		WebViewStatistics w = (WebViewStatistics) tile(userPage(TEACHER), 4, "关于我们");
		assertEquals(server.base() + "aedu/appFee/index.html", loaded(w));
		bridge(w).alipayAppFeeController("{\"orderInfo\":\"c3ViamVjdD1hcHBGZWU=\"}");
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		String wx = "{\"appid\":\"wx-school\",\"prepayid\":\"1\",\"partnerid\":\"school\",\"noncestr\":\"1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"1\"}";
		bridge(w).wxpayAppFeeController(wx);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo mm = new PackageInfo();
		mm.packageName = "com.tencent.mm";
		shadowOf(w.getPackageManager()).installPackage(mm);
		ShadowToast.reset();
		bridge(w).wxpayAppFeeController(wx);
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		bridge(w).zfbPayment("c3ViamVjdD1hcHBGZWU=");
		idleUntil(() -> "javascript:toPayStatus(1)".equals(loaded(w)));
		assertEquals("1", stored().get("accountExpired"));
		bridge(w).closeActivity("refresh");
		assertEquals(0x6f, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
	}

	/** The expiry gate: every item but logout and switch leads to the fee page until a payment (here answered paid by the test) clears it. */
	@Test
	public void expiredAccountGate() throws Exception {
		write("kinds/users.json", read("kinds/users.json").replaceFirst("\"accountExpired\":\"0\"", "\"accountExpired\":\"1\""));
		MainActivity m = userPage(TEACHER);
		for (String item : new String[] { "修改密码", "常见问题", "积分商城" })
			assertEquals("缴费", tile(m, 4, item).getIntent().getStringExtra("title"));
		assertTrue(tile(m, 4, "切换账号") instanceof AccountSwitch);
		WebViewStatistics w = (WebViewStatistics) tile(m, 4, "修改密码");
		sdkAnswers(w.pay2, "9000");
		assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", stored().get("accountExpired"));
		assertTrue(w.isFinishing());
		assertTrue(tile(m, 4, "修改密码") instanceof ModifyPassword);
	}
}
