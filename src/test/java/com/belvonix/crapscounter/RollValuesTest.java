/*
 * Exercises RollValues and DiceLayoutInfo without Android: accuracy counts, layout parsing, the
 * roll encoding, craps bookkeeping and the chi-squared p-value.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RollValuesTest {
	/**
	 * Sets the parsed layout that updateSession reads rolls through.
	 */
	private static RollValues withLayout(String layout) {
		RollValues values = new RollValues();
		values.diceLayout = Sessions.layout(layout);
		return values;
	}

	@Test
	public void everyPairOnceUnderTheDefaultLayoutGivesTheExpectedResults() {
		RollValues values = withLayout(StaticVariables.DEFAULT_FILE);
		for (int left = 0; left < 6; left++)
			for (int right = 0; right < 6; right++)
				values.updateSession(left, right);
		// Whatever the layout, each left side meets each right side once. That gives 2x2 with both
		// dice yawed and 2x4 for each single yaw. In the 4x4 ring it gives 4 pairs with 0 turns, 4
		// with 2 turns and 8 with 1 or 3 turns, 36 pairs in all.
		assertArrayEquals(new int[]{4, 8, 4, 8, 8, 4, 0}, values.resultScores);
		assertEquals(0, values.resultScoresPercents[StaticVariables.ONE_SHIFT], 1e-9);
	}

	@Test
	public void layoutTokensParseWithLineSeparatorAndZeroBytes() {
		byte[] buffer = new byte[200];
		byte[] text = ("LAYOUT = 0 1 2 5 4 3" + System.lineSeparator()).getBytes();
		System.arraycopy(text, 0, buffer, 0, text.length);
		// The layout sits in a zero-filled 200-byte buffer, as load_dice_layout builds it, and the
		// trimmed tokens still parse.
		DiceLayoutInfo layout = Sessions.layout(new String(buffer));
		// The left die's tokens 0 1 2 give back 5-0 and bottom 5-1, so the array is 0,1,5,4,2,3.
		// The right die's 5 4 3 give 5,4,0,1,3,2 the same way.
		assertArrayEquals(new int[]{0, 1, 5, 4, 2, 3}, layout.dice[StaticVariables.DICE_LEFT]);
		assertArrayEquals(new int[]{5, 4, 0, 1, 3, 2}, layout.dice[StaticVariables.DICE_RIGHT]);
	}

	@Test
	public void rollsRoundTripThroughTheirLayoutAndReadOtherwiseThroughAnother() {
		DiceLayoutInfo layout = Sessions.layout(Sessions.LAYOUT);
		char c = layout.rollToChar(4, 1);
		assertArrayEquals(new int[]{4, 1}, layout.charToRoll(c));
		assertArrayEquals(new int[]{1, 4}, Sessions.layout(StaticVariables.DEFAULT_FILE).charToRoll(c));
		// A fresh DiceLayoutInfo holds 0 on every side, so getSide finds neither 3 nor 4 and
		// getResult returns NONE.
		assertEquals(StaticVariables.NONE, new DiceLayoutInfo().getResult(3, 4));
	}

	@Test
	public void pointsStreaksAndSrrFollowTheRollsAsCrapsDoes() {
		RollValues values = withLayout(StaticVariables.DEFAULT_FILE);
		// In 1-based faces the totals are 7, 5, 5, 8, 7, 2, 12, 10. The point 5 is made, the point
		// 8 is lost to a seven, and 10 becomes the point.
		int[][] rolls = {{2, 3}, {1, 2}, {2, 1}, {3, 3}, {2, 3}, {0, 0}, {5, 5}, {4, 4}};
		String[] points = {"-", "5", "-", "8", "-", "-", "-", "10"};
		for (int i = 0; i < rolls.length; i++) {
			values.updateSession(rolls[i][0], rolls[i][1]);
			assertEquals(points[i], values.getCurrentPointString());
		}
		assertEquals(1, values.pointsLanded);
		assertEquals(1, values.pointsMissed);
		assertEquals(3, values.currentStreak);
		assertEquals(3, values.longestStreak);
		// 4.0 matches 8 rolls over 2 sevens.
		assertEquals(4.0, values.SRR, 1e-9);
		assertEquals(3.0, values.BoxSRR, 1e-9);
		assertEquals(8.0, values.PSRR, 1e-9);
		// Of the doubles, 4,4 and 5,5 are hard 8 and hard 10 and fill the last two slots. 1,1 and
		// 6,6 are not hard ways.
		assertArrayEquals(new int[]{0, 0, 1, 1}, values.hardRolls);
	}

	@Test
	public void chiSquareGivesTheUpperTailWith35DegreesAndNaNWithoutRolls() {
		// 49.80 lies near the value with 5 percent of a 35-degree chi-squared distribution above
		// it.
		assertEquals(0.05, ChiSquared.chi_square(49.80), 0.001);
		RollValues values = new RollValues();
		values.calculateScores();
		assertTrue(Double.isNaN(values.pValue));
	}
}
