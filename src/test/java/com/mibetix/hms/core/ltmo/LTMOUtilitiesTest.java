/*
 * Checks the day numbers of LTMOUtilities, which count whole local calendar days so that 1 January
 * 2000 is 36526, and their round trip back to Date and Calendar values. Also checks the strict
 * parsing of input-file dates in the M/d/yyyy and yyyy-MM-dd forms, and of label dates in the long
 * format.
 */
package com.mibetix.hms.core.ltmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Day numbers, their date strings and the parsing of input-file dates.
 */
public class LTMOUtilitiesTest {

	/** Read at class set-up, so the static formats are made in the JVM's own time zone. */
	private static final DateFormat LONG_FORMAT = LTMOUtilities.longFormat;

	@Test
	public void localMidnightsAreConsecutiveWholeDaysAcrossDstChanges() {
		TimeZone saved = TimeZone.getDefault();
		// This changes the JVM-wide default zone, so the finally block puts the old one back and
		// later tests see their own zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// 2021-03-14 and 2021-11-07 are the DST changes in New York.
			for (int month : new int[] { Calendar.MARCH, Calendar.NOVEMBER }) {
				double previous = LTMOUtilities.convertFromGregorianDate(
						new GregorianCalendar(2021, month, 10).getTime());
				for (int day = 11; day <= 18; day++) {
					GregorianCalendar midnight = new GregorianCalendar(2021, month, day);
					double dayNumber = LTMOUtilities.convertFromGregorianDate(midnight.getTime());
					// Day numbers stay exactly one apart even across the 23-hour and 25-hour days,
					// so they count calendar days, not elapsed 24-hour spans.
					assertEquals(previous + 1, dayNumber, 0);
					assertEquals(midnight.getTime(), LTMOUtilities.convertToGregorianDate(dayNumber));
					previous = dayNumber;
				}
			}
			// The fraction is the time of day, also on the 23-hour day.
			GregorianCalendar noon = new GregorianCalendar(2021, Calendar.MARCH, 14, 12, 0);
			// Clocks jump forward that morning, so noon is only 11 hours after midnight, yet the
			// fraction is still .5.
			assertEquals(44269.5, LTMOUtilities.convertFromGregorianDate(noon.getTime()), 0);
			assertEquals(noon, LTMOUtilities.convertToGregorianCalendar(44269.5));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void realDatesHaveFiveDigitDayNumbers() {
		assertEquals(36526.0, LTMOUtilities.convertFromGregorianDate(
				new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime()), 0);
		// 18 May 1927 is day 10000, so dates from then on have five-digit day numbers.
		assertEquals(10000.0, LTMOUtilities.convertFromGregorianDate(
				new GregorianCalendar(1927, Calendar.MAY, 18).getTime()), 0);
		assertEquals("January 1, 2000", LTMOUtilities.convertToGregorianDate(36526, LONG_FORMAT));
	}

	@Test
	public void parsesBothInputFormsStrictly() throws DateParsingException {
		// 36585 is 36526 plus 31 days of January and 28 more, which is 29 February 2000. A leading
		// zero on month or day is optional in the slash form.
		for (String text : new String[] { "2/29/2000", "02/29/2000", "2000-02-29" })
			assertEquals(text, 36585.0,
					LTMOUtilities.convertFromGregorianDate(LTMOUtilities.parseGregorianDateString(text)), 0);
		for (String text : new String[] { "2/30/2000", "2/29/00", "2000-2-29", "2000/02/29", "29.02.2000",
				"2/29/2000 10:00", "" }) {
			try {
				LTMOUtilities.parseGregorianDateString(text);
				// fail throws AssertionError, which the catch of DateParsingException does not
				// take, so an accepted string still fails the test.
				fail("accepted " + text);
			} catch (DateParsingException expected) {
			}
		}
	}

	@Test
	public void parsesLabelDatesBackWithTheirFormat() throws DateParsingException {
		assertEquals(36585.0, LTMOUtilities.convertFromGregorianDate(
				LTMOUtilities.parseGregorianDateString("February 29, 2000", LONG_FORMAT)), 0);
		try {
			// The long format is also applied strictly, so a day past the end of the month is
			// refused.
			LTMOUtilities.parseGregorianDateString("February 30, 2000", LONG_FORMAT);
			fail("accepted February 30");
		} catch (DateParsingException expected) {
		}
	}
}
