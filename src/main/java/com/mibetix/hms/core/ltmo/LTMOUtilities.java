package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers and small site and population utilities of the LTMO code.
 * <p>
 * A date is a double day number: the days since 30 December 1899 in the default time zone,
 * counted from the calendar fields, so local midnight is always a whole number whatever the
 * daylight saving offset; the fraction is the time of day.
 */
public final class LTMOUtilities {

	/** Day 0 of the day numbers. */
	private static final LocalDate EPOCH = LocalDate.of(1899, 12, 30);
	private static final long MILLIS_PER_DAY = 86400000L;
	private static final double NANOS_PER_DAY = 86400e9;

	/** Readable date of the plume and table labels; PlumeImage parses it back from them. */
	public static final DateFormat longFormat = createFormat("MMMM d, yyyy");
	/** Short date of editable fields, graph ticks and exported tables. */
	public static final DateFormat sdf3 = createFormat("MM/dd/yyyy");
	/** File-name safe date. */
	public static final DateFormat sdf2 = createFormat("yyyy-MM-dd");

	/** The two date forms accepted in input files: M/d/yyyy and yyyy-MM-dd. */
	private static final Pattern US_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
	private static final Pattern ISO_DATE = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");

	private LTMOUtilities() {
	}

	private static DateFormat createFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		return format;
	}

	/**
	 * Returns the Date at local midnight of day floor(date), plus the fraction as time of day.
	 */
	public static Date convertToGregorianDate(double date) {
		double wholeDays = Math.floor(date);
		long millis = Math.round((date - wholeDays) * MILLIS_PER_DAY);
		LocalDateTime time = EPOCH.plusDays((long) wholeDays).atStartOfDay().plus(millis, ChronoUnit.MILLIS);
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Formats a day number with the given format. The format is locked while in use, since
	 * worker threads share the static formats.
	 */
	public static String convertToGregorianDate(double date, DateFormat format) {
		Date gregorianDate = convertToGregorianDate(date);
		synchronized (format) {
			return format.format(gregorianDate);
		}
	}

	/**
	 * The inverse of {@link #convertToGregorianDate(double)}: exact whole numbers at local midnight.
	 */
	public static double convertFromGregorianDate(Date date) {
		LocalDateTime time = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		return ChronoUnit.DAYS.between(EPOCH, time.toLocalDate())
				+ time.toLocalTime().toNanoOfDay() / NANOS_PER_DAY;
	}

	/**
	 * Returns a new calendar of the default time zone set to the given day number.
	 */
	public static GregorianCalendar convertToGregorianCalendar(double date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(convertToGregorianDate(date));
		return calendar;
	}

	/**
	 * Parses an input-file date, which must be exactly M/d/yyyy (month and day of one or two
	 * digits) or yyyy-MM-dd, and name a real calendar day. Returns local midnight of that day.
	 * @throws DateParsingException for any other text
	 */
	public static Date parseGregorianDateString(String dateString) throws DateParsingException {
		int year, month, day;
		Matcher matcher = US_DATE.matcher(dateString);
		if (matcher.matches()) {
			month = Integer.parseInt(matcher.group(1));
			day = Integer.parseInt(matcher.group(2));
			year = Integer.parseInt(matcher.group(3));
		} else {
			matcher = ISO_DATE.matcher(dateString);
			if (!matcher.matches())
				throw new DateParsingException("Unrecognized date: \"" + dateString + "\"");
			year = Integer.parseInt(matcher.group(1));
			month = Integer.parseInt(matcher.group(2));
			day = Integer.parseInt(matcher.group(3));
		}
		try {
			return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeException e) {
			throw new DateParsingException("Invalid date: \"" + dateString + "\"");
		}
	}

	/**
	 * Parses the whole text with the given format; trailing text is an error.
	 * @throws DateParsingException when the text does not match the format
	 */
	public static Date parseGregorianDateString(String dateString, DateFormat format) throws DateParsingException {
		ParsePosition position = new ParsePosition(0);
		Date date;
		synchronized (format) {
			date = format.parse(dateString, position);
		}
		if (date == null || position.getIndex() != dateString.length())
			throw new DateParsingException("Unrecognized date: \"" + dateString + "\"");
		return date;
	}

	/**
	 * Maps each SiteID (column 1) to its coordinate key "x,y" (",z" added when column 4 is the
	 * ElevationCoordinate), the inverse of Site._nameMap. The first row of a SiteID wins.
	 */
	public static HashMap<String, String> getSamplingLocationMap(MutableTable samplingData) {
		HashMap<String, String> map = new HashMap<String, String>();
		boolean threeD = samplingData.getNumColumns() > 4
				&& samplingData.getColumnLabel(4).equals("ElevationCoordinate");
		for (int i = 0; i < samplingData.getNumRows(); i++) {
			String name = samplingData.getString(i, 1);
			if (map.containsKey(name))
				continue;
			map.put(name, samplingData.getDouble(i, 2) + "," + samplingData.getDouble(i, 3)
					+ (threeD ? "," + samplingData.getDouble(i, 4) : ""));
		}
		return map;
	}

	/**
	 * Returns the individuals without repeats: of the indices whose decision variables (the gene
	 * columns of the population table) are equal, only the first is kept, in the original order.
	 */
	public static int[] removeDuplicateIndividuals(int[] individuals, EMOUnconstrainedNsgaPopulation pop) {
		MutableTable table = pop.getTable();
		int numGenes = getNumGenes(table, pop);
		HashSet<List<Double>> seen = new HashSet<List<Double>>();
		int[] kept = new int[individuals.length];
		int numKept = 0;
		for (int individual : individuals) {
			List<Double> genes = new ArrayList<Double>(numGenes);
			for (int j = 0; j < numGenes; j++)
				genes.add(table.getDouble(individual, j));
			if (seen.add(genes))
				kept[numKept++] = individual;
		}
		return Arrays.copyOf(kept, numKept);
	}

	/**
	 * Sorts the individuals in place by ascending index, the order of their plan numbers.
	 */
	public static void sortIndividuals(int[] individuals, EMOUnconstrainedNsgaPopulation pop) {
		Arrays.sort(individuals);
	}

	/**
	 * The gene columns are those before the first objective column.
	 */
	private static int getNumGenes(MutableTable table, EMOUnconstrainedNsgaPopulation pop) {
		int firstObjective = table.getColumnIndex(pop.getObjectiveName(0));
		if (firstObjective < 0)
			throw new IllegalStateException("The population table has no column \"" + pop.getObjectiveName(0) + "\"");
		return firstObjective;
	}
}
