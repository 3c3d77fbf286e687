/*
 * Checks where the splash goes after start-up: to MainActivity when a saved account still logs in,
 * and to LoginActivity when there is none or the saved password is refused.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galderel.kaiyuan.config.ChitChatSQL;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash logs a saved account in again and reaches MainActivity, and without one reaches LoginActivity.
 */
public class StartTest extends AppTest {

	/**
	 * Waits until the splash starts its next screen, then takes that intent off the queue.
	 */
	private Intent splashEnds(StartPage splash) {
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void savedAccountReachesMain() throws Exception {
		start();
		savedAccount(TEACHER, PASSWORD);
		StartPage splash = launch(StartPage.class, new Intent());
		Intent next = splashEnds(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// At least two requests shows the saved account went through the server on the way.
		assertTrue(server.requests() >= 2);
	}

	@Test
	public void noAccountReachesLogin() throws Exception {
		start();
		StartPage splash = launch(StartPage.class, new Intent());
		assertEquals(LoginActivity.class.getName(), splashEnds(splash).getComponent().getClassName());
	}

	@Test
	public void rejectedAccountLeavesTheSplash() throws Exception {
		start();
		// the saved password no longer matches the school's
		new ChitChatSQL(RuntimeEnvironment.getApplication()).userInsert(savedAccount(TEACHER, PASSWORD), "000000", server.base());
		StartPage splash = launch(StartPage.class, new Intent());
		assertEquals(LoginActivity.class.getName(), splashEnds(splash).getComponent().getClassName());
		// The splash also finishes itself when the login is refused.
		assertTrue(splash.isFinishing());
	}
}
