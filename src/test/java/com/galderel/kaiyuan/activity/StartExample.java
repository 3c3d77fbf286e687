/*
 * Launches the app as the home screen would and prints the text of each screen it reaches,
 * asserting nothing. It resolves the launcher activity from the package manager, lets the splash
 * pass and prints the landing screen. Only when the account property is set and the landing screen
 * is LoginActivity does it go on. It then picks the first row at each of three school levels, logs
 * in and prints up to five ViewPager tabs.
 */
package com.galderel.kaiyuan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command of the README: the host's part only. It serves the sample data, launches the manifest's
 * launcher as Android does, lets the splash run and prints where it lands; with -Daccount and -Dpassword it
 * picks the school, logs in and prints MainActivity's tabs and tiles.
 */
public class StartExample extends AppTest {

	@Test
	public void run() throws Exception {
		start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity answering MAIN with the launcher category in this package.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity a = launch((Class<? extends Activity>) Class.forName(ri.activityInfo.name), launcher);
		// A separate copy for the lambda below, since a is reassigned and lambdas need an
		// effectively final variable.
		Activity splash = a;
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		a = next(splash);
		print(a);
		String account = System.getProperty("account"), password = System.getProperty("password");
		if (account == null || !(a instanceof LoginActivity)) return;
		LoginActivity login = (LoginActivity) a;
		login.findViewById(R.id.schoolcheck).performClick();
		Activity select = next(login);
		ListView list = select.findViewById(R.id.cainilv);
		// The list carries header views, so rows are read from the wrapped adapter, whose
		// positions start at the first data row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Three levels of picking; each waits until its first row is loaded and clickable, then
		// clicks it.
		for (int level = 0; level < 3; level++) {
			idleUntil(() -> rows.getCount() > 0 && rows.getView(0, null, list).hasOnClickListeners());
			rows.getView(0, null, list).performClick();
			idleUntil(() -> true);
		}
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		((EditText) login.findViewById(R.id.et_username)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		a = next(login);
		ViewPager pager = a.findViewById(R.id.id_viewpager);
		// pager is null when the login lands on a screen without it; that screen is then printed
		// whole instead.
		for (int tab = 0; pager != null && tab < 5; tab++) {
			pager.setCurrentItem(tab);
			idleUntil(() -> true);
			// Runs of newlines collapse to one, so empty views add no blank lines.
			System.out.println("== tab " + tab + " ==\n" + texts(pager.getChildAt(tab)).replaceAll("\n+", "\n"));
		}
		if (pager == null) print(a);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " ==\n" + texts(a).replaceAll("\n+", "\n"));
	}
}
