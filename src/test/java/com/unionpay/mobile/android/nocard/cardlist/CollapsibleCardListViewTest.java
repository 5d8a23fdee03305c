/*
 * Tests a CollapsibleCardListView built over a bank with three bound cards, with the view's first
 * child as the header and its second as the hidden row list. The test taps the header to open the
 * list, then taps a row to close it again. That row's card becomes the header's number and the
 * bank's selectedIndex. Tapping the Integer-tagged image in a row sends a value to the callback,
 * which the test collects in a list.
 */
package com.unionpay.mobile.android.nocard.cardlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.mobile.android.model.BankInfo;
import com.unionpay.mobile.android.model.CardInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollapsibleCardListViewTest {
	/**
	 * Depth-first search that checks the view itself, then each child in order, and returns the
	 * first match. With tagged set, a match must also carry an Integer tag. It returns null when
	 * nothing matches.
	 */
	private static View find(View view, Class<?> type, boolean tagged) {
		if (type.isInstance(view) && (!tagged || view.getTag() instanceof Integer)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), type, tagged);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the first TextView under the row. A row without one makes find return null, so the
	 * call throws.
	 */
	private static String numberOf(View row) {
		return ((TextView) find(row, TextView.class, false)).getText().toString();
	}

	@Test
	public void headerShowsSelectedCardExpandsOnTapAndTakesTheChosenCard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BankInfo bank = new BankInfo();
		bank.boundCards.add(new CardInfo(0, "6222 **** 0001"));
		bank.boundCards.add(new CardInfo(1, "6222 **** 0002"));
		bank.boundCards.add(new CardInfo(0, "6222 **** 0003"));
		List<Integer> reported = new ArrayList<>();
		CollapsibleCardListView view = new CollapsibleCardListView(activity, bank, reported::add);
		activity.setContentView(view);
		View header = view.getChildAt(0);
		ViewGroup list = (ViewGroup) view.getChildAt(1);

		assertEquals("6222 **** 0001", numberOf(header));
		assertEquals(View.GONE, list.getVisibility());

		header.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, list.getChildCount());
		// Rows keep the cards' order, so row 1 shows the second card.
		assertEquals("6222 **** 0002", numberOf(list.getChildAt(1)));

		list.getChildAt(2).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("6222 **** 0003", numberOf(header));
		// The third row was tapped, so the index is 2.
		assertEquals(2, bank.selectedIndex);

		header.performClick();
		// The tag requirement skips any untagged ImageView and reaches the one that reports. The
		// second row reports 1.
		find(list.getChildAt(1), ImageView.class, true).performClick();
		assertEquals(Arrays.asList(1), reported);
	}
}
