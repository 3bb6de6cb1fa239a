/*
 * Tests the plain-Java helpers: CSV parsing, timing and expiration, a looping thread, time
 * tracking, a rotating list, retries and in-memory storage. Anonymous subclasses record calls, and
 * real clock time drives the timing checks.
 */
package andrei.brusentcov.common;

import static org.junit.Assert.*;

import andrei.brusentcov.common.android.data.TimeTracker;
import andrei.brusentcov.dictation.data.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CommonTest {

	@Test
	public void csvParserReadsRowsAndFieldsToTheLastCharacterAndChecksHeaders() {
		CSVParserHelper parser = new CSVParserHelper(',', '\n', "name,age\nann,7\nbob,");
		assertArrayEquals(new String[] { "name", "age" }, parser.GetNextRow());
		assertArrayEquals(new String[] { "ann", "7" }, parser.GetNextRow());
		assertFalse(parser.IsParsed());
		// The text ends right after the comma, yet the row still gets an empty last field before
		// IsParsed turns true.
		assertArrayEquals(new String[] { "bob", "" }, parser.GetNextRow());
		assertTrue(parser.IsParsed());

		// Expected names must match the actual ones from the start: a prefix passes, while a
		// longer list or a shifted name fails.
		assertTrue(CSVParserHelper.CheckHeaders(new String[] { "name" }, new String[] { "name", "age" }));
		assertFalse(CSVParserHelper.CheckHeaders(new String[] { "name", "age", "x" }, new String[] { "name", "age" }));
		assertFalse(CSVParserHelper.CheckHeaders(new String[] { "age" }, new String[] { "name", "age" }));
	}

	@Test
	public void timingHelpersExpirePadWaitCycleAndTrack() throws Exception {
		ExpirationCheck check = new ExpirationCheck(10000);
		check.Update();
		assertFalse(check.IsExpired());
		// Refresh marks the check expired at once, long before the 10000 window could pass.
		check.Refresh();
		assertTrue(check.IsExpired());

		IntervalHelper interval = new IntervalHelper(0.05);
		long start = System.nanoTime();
		interval.Begin();
		interval.End();
		// 0.05 is in seconds: Begin to End must span about 50 ms, allowing 5 ms of slack.
		assertTrue(System.nanoTime() - start >= 45000000L);

		final AtomicInteger calls = new AtomicInteger();
		CycleThread thread = new CycleThread(1) {
			@Override
			protected void Do() {
				calls.incrementAndGet();
			}
		};
		Wait.WaitForCondition(new Condition() {
			@Override
			public boolean is() {
				return calls.get() >= 3;
			}
		}, 1);
		// Close must end the thread's loop so that join returns within the second.
		thread.Close();
		thread.join(1000);
		assertFalse(thread.isAlive());

		TimeTracker tracker = new TimeTracker();
		tracker.StartTrcking();
		// Moving the start 125 s back gives 2 whole minutes, rounded down.
		tracker.StartTime -= 125000;
		assertEquals(2, tracker.getMinutes());
		// A start far in the future acts as a clock gone back, and both stops must still leave
		// about the 125 s already tracked.
		tracker.StartTime = Long.MAX_VALUE;
		tracker.StopTrcking();
		tracker.StopTrcking();
		assertTrue("a clock gone back adds nothing",
				tracker.TotalMilliseconds >= 125000 && tracker.TotalMilliseconds < 130000);
	}

	@Test
	public void dataWeelRollsRoundAndTryHelperRetries() {
		final List<String> updated = new ArrayList<String>();
		DataWeel<String> weel = new DataWeel<String>(new String[] { "a", "b" }) {
			@Override
			protected void Update(String item) {
				updated.add(item);
			}
		};
		weel.Roll();
		weel.Roll();
		weel.Roll();
		// Three rolls over two items wrap round to a again, after which GetCurrent returns b.
		assertEquals(Arrays.asList("a", "b", "a"), updated);
		assertEquals("b", weel.GetCurrent());

		final int[] tries = { 0 };
		TryHelper helper = new TryHelper(new Runnable() {
			@Override
			public void run() {
				if (++tries[0] < 3)
					throw new IllegalStateException();
			}
		});
		// The task fails on its first two runs, so two tries fail and three succeed.
		assertFalse(helper.TryExecute(2));
		tries[0] = 0;
		assertTrue(helper.TryExecute(3));
		assertEquals(3, tries[0]);
	}

	@Test
	public void memoryStorageGivesBackACopyOfWhatWasPut() {
		MemoryStorageProvider storage = new MemoryStorageProvider();
		Version version = new Version();
		version.PackVersion = 2;
		// The stored value is a copy, so the later change to 3 is not seen, and null values are
		// refused.
		assertTrue(storage.put("v", version));
		version.PackVersion = 3;
		assertEquals(2, ((Version) storage.get("v", Version.class)).PackVersion);
		assertNull(storage.get("none", Version.class));
		assertFalse(storage.put("n", null));
	}
}
