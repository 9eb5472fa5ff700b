/*
 * Checks that each of MainActivity's bottom tabs puts its own fragment in the fragmentRoot
 * container. The test logs in the demo user and sets a location first. It then starts on the near
 * tab, visits the order, search and personal center tabs, and returns to near.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.fragment.NearFragment;
import com.example.ytds_yiti.user.fragment.OrderFragment;
import com.example.ytds_yiti.user.fragment.PersonalcenterFragment;
import com.example.ytds_yiti.user.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppCase {
	@Test
	public void eachTabShowsItsFragment() {
		loginDemoUser();
		locate(39.1245, 117.2004);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(NearFragment.class, shown(main));
		click(main, R.id.main_order_img);
		assertEquals(OrderFragment.class, shown(main));
		click(main, R.id.main_search_img);
		assertEquals(SearchFragment.class, shown(main));
		click(main, R.id.main_my_img);
		assertEquals(PersonalcenterFragment.class, shown(main));
		click(main, R.id.main_near_img);
		assertEquals(NearFragment.class, shown(main));
	}

	/** The fragment shown, once its requests are answered (as a user waits for a tab to load). */
	private Class<?> shown(Activity a) {
		// Runs the fragment transaction queued by the tab click before the lookup, so
		// findFragmentById sees the new fragment and not the one it replaces.
		a.getFragmentManager().executePendingTransactions();
		settle();
		return a.getFragmentManager().findFragmentById(R.id.fragmentRoot).getClass();
	}
}
