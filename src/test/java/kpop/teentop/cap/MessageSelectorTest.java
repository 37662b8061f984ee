/*
 * Tests how MessageSelector.get addresses the user by gender and birth year. Messages are drawn
 * repeatedly until one names the user.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import kpop.teentop.cap.database.MessageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageSelectorTest {

	/** A message for this hour that names the user, as the lock screen shows it. */
	private static String greeting(int gender, String birthYear) {
		prefs().edit().putString("userName", "Ann").putString("userAge", birthYear).putInt("userGender", gender).commit();
		// Not every message names the user, so up to 64 draws are made before the test gives up.
		for (int i = 0; i < 64; i++) {
			String message = MessageSelector.get(app());
			if (message.contains("Ann"))
				return message;
		}
		throw new AssertionError("no message names the user");
	}

	@Test
	public void callNameFollowsGenderAndBirthYear() {
		// Gender 1 born 1990 gives the noona form; gender 0 born 1991 gives hyung.
		assertTrue(greeting(1, "1990").contains("Ann noona"));
		assertTrue(greeting(0, "1991").contains("Ann hyung"));
		// Gender 1 born 1992 and gender 0 born 2000 must use the bare name, followed by something
		// other than a lowercase letter or by the end of the text.
		for (String message : Arrays.asList(greeting(1, "1992"), greeting(0, "2000")))
			assertTrue(message, message.matches(".*Ann[^a-z].*|.*Ann$"));
	}
}
