/*
 * Checks TabActivity: the index extra picks the starting tab, each of the five tabs hosts the
 * expected screen, and the settings menu opens UserSettingActivity. Each child is built from its
 * tab's content intent with the tabs set as its parent before setup.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTestSupport {

	@Test
	public void opensAtTheAskedTabAndEachTabHostsItsScreen() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		Intent intent = new Intent(app(), TabActivity.class).putExtra("index", 2);
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
		TabHost host = tabs.getTabHost();
		// An index extra of 2 selects the third tab.
		assertEquals(2, host.getCurrentTab());

		Class<?>[] screens = { ShowPrayerTimeF12Activity.class, RamadanActivity.class, NearLocationActivity.class,
				CustomMosqueActivity.class, KeblaActivity.class };
		for (int i = 0; i < screens.length; i++) {
			host.setCurrentTab(i);
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());

			// Robolectric does not start a tab's activity: start it as a child of the tabs, as Android does
			@SuppressWarnings("unchecked")
			ActivityController<Activity> child = Robolectric.buildActivity((Class<Activity>) screens[i], content);
			// Setting mParent before setup makes the child run as one hosted by TabActivity.
			ReflectionHelpers.setField(Activity.class, child.get(), "mParent", tabs);
			// Hosted inside the tabs, each screen has no action bar of its own.
			assertNull(child.setup().get().getActionBar());
		}
		waitForProgress();

		shadowOf(tabs).clickMenuItem(R.id.menu_settings);
		assertEquals(UserSettingActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
