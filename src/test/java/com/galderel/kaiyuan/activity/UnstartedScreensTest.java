/*
 * Launches screens that are reached only through explicit intents, after start() and main(account)
 * have the app running and logged in as the teacher or the parent. Each test builds an intent
 * carrying the extras the screen reads. It then waits with idleUntil until server-filled text
 * shows up in texts(), where the visible strings are joined by newlines. Some tests first rewrite
 * a JSON data file with write, before start(), so the server returns chosen rows. Screen changes
 * are followed through Robolectric's record of started activities, using next() and shadowOf.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.galderel.kaiyuan.data.Jurisdiction;
import com.lin.mobile.entity.SeriaMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Screens that no menu of the app starts (spine-jobs §7): the running app (logged in on its splash) starts each
 * with the extras its code reads.
 */
public class UnstartedScreensTest extends AppTest {

	@Test
	public void approvalMenuOpensItsScreens() throws Exception {
		// open logs in as the teacher and launches ApprovalMain from its intent.
		Activity a = open(TEACHER, intent(ApprovalMain.class));
		tap(a, "审批");
		// Only the class of the intent started by the approval tile is checked; WiFiSign itself is
		// never launched.
		assertEquals(WiFiSign.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a, "日程");
		// next yields the screen started by the schedule tile; its list fills in asynchronously.
		Activity n = next(a);
		idleUntil(() -> texts(n).contains("教职工大会"));
	}

	/** A cell shows only in the row its index names. */
	@Test
	public void teacherCourseGrid() throws Exception {
		Activity c = open(TEACHER, intent(Course.class));
		idleUntil(() -> texts(c).contains("语文\n三年级(1)班"));
		assertTrue(texts(c).contains("数学\n三年级(2)班"));
		assertFalse(texts(c).contains("美术"));
	}

	@Test
	public void classSchedulesFiltered() throws Exception {
		// The extra menuAuthKey a26 lists both class schedules, with the upload entry between
		// them.
		Activity s = open(TEACHER, intent(Schedule.class).putExtra("menuAuthKey", "a26"));
		idleUntil(() -> texts(s).contains("三年级(1)班课表\n上传\n三年级(2)班课表"));
		((EditText) s.findViewById(R.id.searchr)).setText("(2)");
		// Typing "(2)" filters the list, so the wait ends once the class (1) schedule has gone.
		idleUntil(() -> !texts(s).contains("三年级(1)班课表"));
		assertTrue(texts(s).contains("三年级(2)班课表"));
	}

	/** The newest arrival heads the screen, the older ones are listed under it. */
	@Test
	public void childArrivals() throws Exception {
		// Two arrivals for user 2, newest day first, with isLate "1" on the 07:45 entry and "-1"
		// on the 08:05 entry.
		write("kinds/arrivals.json", "[{\"userId\":\"2\",\"currentDay\":\"2024-05-20\",\"intoTime\":\"07:45\",\"isLate\":\"1\"},"
				+ "{\"userId\":\"2\",\"currentDay\":\"2024-05-17\",\"intoTime\":\"08:05\",\"isLate\":\"-1\"}]");
		Activity s = open(TEACHER, intent(SchoolNotice.class).putExtra("parentId", "2")
				.putExtra("parentTelephone", "13800000002").putExtra("studentName", "李小明"));
		idleUntil(() -> texts(s).contains("2024-05-17"));
		assertTrue(texts(s).contains("李小明到校通知"));
		// The newest day appears with its weekday appended, then 正常 and the time, so the bare date
		// followed by a newline must not appear as well.
		assertTrue(texts(s).contains("2024-05-20星期一\n正常\n07:45\n"));
		assertFalse(texts(s).contains("2024-05-20\n"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void studyRecordDetails() throws Exception {
		write("kinds/studyRecords.json", "[{\"id\":\"r1\",\"studentId\":\"s1\",\"title\":\"课堂表现\",\"createTime\":\"2024-05-20 15:00:00\","
				+ "\"content\":\"课堂发言积极\",\"teacherName\":\"王老师\",\"pictures\":[\"img/p.png\"]}]");
		// The record row is fetched through post with studentId s1 and page 1, so the extra holds
		// the server's own map.
		start();
		main(TEACHER);
		Map<String, Object> rows = (Map<String, Object>) post("aedu/studyRecord/findStudentRecordList.json", "studentId", "s1", "page", "1").get("data");
		SeriaMap con = new SeriaMap();
		// SeriaMap wraps the first row so it can be passed as the con extra.
		con.setMapObj(((List<Map<String, Object>>) rows.get("rows")).get(0));
		Activity d = launch(LearningRecoedDetails.class, intent(LearningRecoedDetails.class).putExtra("con", con));
		assertTrue(texts(d).contains("课堂表现\n王老师老师\n2024-05-20 15:00:00\n课堂发言积极"));
		// The image list's first child holds one view per picture, and this row has a single
		// picture.
		assertEquals(1, ((ViewGroup) ((ViewGroup) d.findViewById(R.id.imalist)).getChildAt(0)).getChildCount());
	}

	/** The buttons shown are the children of the user's points menu. */
	@Test
	public void pointsAndExchangeHistory() throws Exception {
		// Renaming the integral_strategy key in the user data removes that child from the points
		// menu, so 积分攻略 must not be shown.
		write("kinds/users.json", read("kinds/users.json").replace("\"integral_strategy\"", "\"integral_strategy_off\""));
		start();
		main(TEACHER);
		SeriaMap ser = new SeriaMap();
		// Jurisdiction reads the points menu of the logged-in user, and the result is wrapped as
		// the ser extra.
		ser.setMapObj(new Jurisdiction(RuntimeEnvironment.getApplication()).getIntegral());
		Activity m = launch(MyIntegral.class, intent(MyIntegral.class).putExtra("ser", ser));
		// Waits for 105 to appear, a sign that the server reply has been drawn.
		idleUntil(() -> texts(m).contains("105"));
		assertTrue(texts(m).contains("积分明细\n积分商城\n兑换记录"));
		assertFalse(texts(m).contains("积分攻略"));
		tap(m, "兑换记录");
		assertTrue(next(m) instanceof ExchangeHistory);
	}

	@Test
	public void educationInformation() throws Exception {
		// The parent opens the information list with no extras.
		Activity i = open(PARENT, intent(Information.class));
		idleUntil(() -> texts(i).contains("暑期安全教育\n2024-07-01"));
	}

	/** The profile comes from the stored login reply; the account in use cannot be switched to. */
	@Test
	public void studentProfileFragment() throws Exception {
		start();
		main(PARENT);
		// StuUser is a fragment, so it is hosted in a bare FragmentActivity and added
		// synchronously with commitNow.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StuUser f = new StuUser();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// The visibility hint is set by hand, as a pager would set it, before the text is read.
		f.setUserVisibleHint(true);
		assertTrue(texts(host).contains("李明\n13800000002\n李明\n13800000002\n开元实验学校\n李小明\n三年级(1)班\n2019001\n13800000002(李明)\n开元实验学校"));
		// Tapping the parent's own account entry gives the refusal toast.
		tap(host, "13800000002(李明)");
		assertEquals("不能切换到当前的登录帐号", ShadowToast.getTextOfLatestToast());
	}

	/** Class list, then the class's exams, then one student's exam (the adapters' own extras). */
	@Test
	public void classGrades() throws Exception {
		// a25 opens the class list; each tap passes the adapter's extras on to the next screen.
		Activity classes = open(TEACHER, intent(GradeManag.class).putExtra("menuAuthKey", "a25"));
		idleUntil(() -> texts(classes).contains("三年级(2)班"));
		tap(classes, "三年级(1)班");
		Activity exams = next(classes);
		// Each exam row lists its students with their scores in 分, here 193 and 149.
		idleUntil(() -> texts(exams).contains("期中考试\n2024-05-15\n李小明\n193分\n张小红\n149分"));
		tap(exams, "张小红");
		Activity one = next(exams);
		idleUntil(() -> texts(one).contains("张小红(2019002)"));
		assertTrue(texts(one).contains("期中考试\n2024-05-15\n149分"));
		// The scores count up to their value.
		idleUntil(() -> {
			// Each poll moves the main looper's clock forward 100 ms, so the counting scores can
			// reach their final values of 74 and 75.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return texts(one).contains("74\n\n语文\n75\n\n数学");
		});
	}

	@Test
	public void childGradeTrendPage() throws Exception {
		// choice_type 1 with a65 opens the parent's child directly, showing that student's exams
		// instead of a class list.
		Activity g = open(PARENT, intent(GradeManag.class).putExtra("choice_type", 1).putExtra("menuAuthKey", "a65"));
		idleUntil(() -> texts(g).contains("李小明(2019001)"));
		assertTrue(texts(g).contains("期中考试\n2024-05-15\n193分"));
		tap(g, "数学");
		Activity web = next(g);
		// Tapping a subject loads a web page whose query carries student id s1 and subject math.
		assertEquals(server.base() + "aedu/studentExam/student/trend.html?studentId=s1&subject=math",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/**
	 * Intents target the application context; open reads the activity class back from the
	 * component.
	 */
	private static Intent intent(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The app runs logged in as account; then the screen starts. */
	private Activity open(String account, Intent i) throws Exception {
		start();
		main(account);
		// The class comes from the intent's component name, so callers pass only the intent.
		return launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
	}
}
