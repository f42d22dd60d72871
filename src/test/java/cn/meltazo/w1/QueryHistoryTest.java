/*
 * Checks the history screen and the rules under it. Records fetched with "at+history=?" are shown
 * newest first, grouped under headers with Today, Yesterday or a weekday and a date in the format
 * read with "at+timeStile=?". The format can be changed through a wheel dialog. Helpers at and day
 * build dates relative to now, rows flattens each list row into one string, and ymd builds the
 * expected date text. Separate tests cover AnalysisUtil's record parser and HistoryAdapter's
 * header rule on fixed data.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.entity.ObjHistory;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Job 15 (history and its date format) and the rules under it: parser, date headers, formats. */
public class QueryHistoryTest extends AppTest {

	/** A record's date and time (yyMMdd,HHmmss) so many hours from now. */
	private static String at(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat("yyMMdd,HHmmss", Locale.US).format(c.getTime());
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyMMdd", Locale.US).format(c.getTime());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What a row shows: "header date | time text" when its date header shows, else "time text". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// A header shows only on the first row of a run of one date, so the other rows give
			// just time and text.
			String head = v.findViewById(R.id.layouttime).getVisibility() == View.VISIBLE
					? text(v, R.id.timedate) + " " + text(v, R.id.detailtime) + " | " : "";
			rows.add(head + text(v, R.id.alarmtime) + " " + text(v, R.id.alarmtype));
		}
		return rows;
	}

	private static String ymd(String yyMMdd, int format) {
		// The year is read as 20yy. Format 1 gives year/month/day, 2 gives month/day/year, and any
		// other value gives day/month/year; for "240307" and format 1 that is 2024/03/07.
		String y = "20" + yyMMdd.substring(0, 2), m = yyMMdd.substring(2, 4), d = yyMMdd.substring(4, 6);
		return format == 1 ? y + "/" + m + "/" + d : format == 2 ? m + "/" + d + "/" + y : d + "/" + m + "/" + y;
	}

	private static String weekday(String yyMMdd) throws Exception {
		// Full weekday name in the default locale for the given yyMMdd date.
		return new SimpleDateFormat("EEEE").format(new SimpleDateFormat("yyMMdd").parse(yyMMdd));
	}

	@Test
	public void showsHistoryNewestFirstUnderDateHeadersAndChangesTheDateFormat() throws Exception {
		pairedDevice();
		String today = day(0), yesterday = day(-1), old = day(-3);
		// Five records: one five days ahead and one with an escaped name. The answer to format 3
		// lets the later change go through.
		device.reply("at+timeStile=?", "timeStile:2")
				.reply("at+history=?", yesterday + ",080000,2,2;" + today + ",091500,0,4,\\u524d\\u95e8;" + day(5)
						+ ",100000,0,2;" + old + ",120000,6,2;" + today + ",093000,1,2")
				.reply("at+timeStile=3", "ok");
		QueryHistory screen = start(QueryHistory.class);
		ListView list = screen.findViewById(R.id.historylistview);
		waitUntil("the history", () -> list.getAdapter() != null);
		// Newest first: today's two records share one header, the record five days ahead is left
		// out, and the escaped name shows as its characters.
		assertEquals(Arrays.asList("Today " + ymd(today, 2) + " | 09:30 Armed", "09:15 前门",
				"Yesterday " + ymd(yesterday, 2) + " | 08:00 Disarmed",
				weekday(old) + " " + ymd(old, 2) + " | 12:00 Power on"), rows(list));

		// Kept so the wait can tell when a new adapter replaces it after the format change.
		Object first = list.getAdapter();
		screen.findViewById(R.id.titleTextSave).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.delayWheel1)).setCurrentItem(2);
		wheel.findViewById(R.id.delayTextSave).performClick();
		waitUntil("the history again", () -> list.getAdapter() != first);
		// A timeout of 0 works because the command was sent before the list reloaded.
		assertEquals(USER + "at+timeStile=3", device.awaitCommand("at+timeStile=3", 0));
		assertEquals("Today " + ymd(today, 3) + " | 09:30 Armed", rows(list).get(0));
	}

	@Test
	public void okWithoutTurningTheWheelSendsTheFormatItOpenedAt() throws Exception {
		pairedDevice();
		device.reply("at+timeStile=?", "timeStile:2").reply("at+history=?", day(0) + ",091500,0,2")
				.reply("at+timeStile=", "ok");
		QueryHistory screen = start(QueryHistory.class);
		ListView list = screen.findViewById(R.id.historylistview);
		waitUntil("the history", () -> list.getAdapter() != null);
		screen.findViewById(R.id.titleTextSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delayTextSave).performClick();
		// Confirming the wheel untouched sends the format it opened at, 2, from "timeStile:2".
		assertEquals(USER + "at+timeStile=2", device.awaitCommand("at+timeStile=2", 5000));
	}

	@Test
	public void historyParserDropsRecordsThreeDaysAheadAndDecodesTexts() {
		List<ObjHistory> got = AnalysisUtil.getHistoryMsg(at(71) + ",1,1,Key\\u0031 \\u95e8\\u12;" + at(73) + ",0,2;"
				+ day(-400) + ",235959,5,2;" + at(1) + ",3,2");
		List<String> seen = new ArrayList<>();
		for (ObjHistory h : got) seen.add(h.getDate() + " " + h.getAlarmIcon() + " " + h.getAlarmConent());
		assertEquals(Arrays.asList(at(71).substring(0, 6) + " 1 Key1 门\\u12", at(1).substring(0, 6) + " 3 Home armed",
				day(-400) + " 5 Power off"), seen);
	}

	@Test
	public void dateHeadersFollowRunsOfDaysInEachFormat() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		List<ObjHistory> data = new ArrayList<>();
		// The third date breaks the run and the fourth starts a new one, so headers show on rows
		// 0, 2 and 3.
		for (String d : new String[] { "240307", "240307", "240306", "240307" }) {
			ObjHistory h = new ObjHistory();
			h.setDate(d);
			h.setAlarmTime("101500");
			h.setAlarmIcon("4");
			h.setAlarmConent("x");
			data.add(h);
		}
		list.setAdapter(new HistoryAdapter(activity, list, data));
		String thu = "Thursday 2024/03/07 | 10:15 x";
		assertEquals(Arrays.asList(thu, "10:15 x", "Wednesday 2024/03/06 | 10:15 x", thu), rows(list));
		// Format 3 gives day/month/year; the unknown 7 shows the same as the rows before any
		// format was saved.
		CGF.Save_Format(3);
		assertEquals("Thursday 07/03/2024 | 10:15 x", rows(list).get(0));
		CGF.Save_Format(7);
		assertEquals(thu, rows(list).get(0));
	}
}
