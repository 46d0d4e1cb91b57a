/*
 * Robolectric tests run the DatabaseHandler singleton against the Robolectric application. They
 * check three things: a duplicate layout name is refused, a layout without cells can be deleted,
 * and reads on another thread during inserts neither throw nor lose rows. Each test builds records
 * with layout(), stores them with insertLayoutInfo and counts them through selectObjectList(ctx(),
 * 2). The exact counts of 1 and 50 assume each test starts with no rows left from another.
 */
package com.sylelin.tive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Only the name varies between records, so tests can make duplicates or distinct layouts at
	 * will.
	 */
	private static TiveData layout(String name) {
		TiveData d = new TiveData();
		d.set("_name", name);
		d.set("_type", 1);
		d.set("_channels", 4);
		return d;
	}

	@Test
	public void aSecondLayoutWithTheSameNameIsRefused() {
		DatabaseHandler db = DatabaseHandler.getInstance();
		assertTrue(db.insertLayoutInfo(ctx(), layout("Lobby"), new TiveData()));
		assertFalse(db.insertLayoutInfo(ctx(), layout("Lobby"), new TiveData()));
		assertEquals(1, db.selectObjectList(ctx(), 2).getDataCount());
	}

	@Test
	public void deletingALayoutWithoutCellsReportsSuccess() {
		DatabaseHandler db = DatabaseHandler.getInstance();
		assertTrue(db.insertLayoutInfo(ctx(), layout("Empty"), new TiveData()));
		TiveData row = db.selectObjectList(ctx(), 2).getData(0);

		// The row read back supplies the _index and _type_index values that deleteObject takes.
		assertTrue(db.deleteObject(ctx(), 2, row.get("_index"), row.get("_type_index")));
		assertNull(db.selectObjectList(ctx(), 0));
		assertNull(db.selectLayoutInfo(ctx(), row.get("_type_index")));
	}

	@Test
	public void callsFromTwoThreadsDoNotCutEachOther() throws Exception {
		final DatabaseHandler db = DatabaseHandler.getInstance();
		// A one-slot array lets the lambda hand back a Throwable, because a failure inside the
		// reader thread would not fail the test on its own.
		final Throwable[] failed = new Throwable[1];
		Thread reader = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++)
					db.selectObjectList(ctx(), 0);
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		reader.start();
		for (int i = 0; i < 50; i++)
			assertTrue(db.insertLayoutInfo(ctx(), layout("Cell " + i), new TiveData()));
		// Joining first makes sure all 200 reads have finished before failed[0] is checked.
		reader.join();
		assertNull(failed[0]);
		assertEquals(50, db.selectObjectList(ctx(), 2).getDataCount());
	}
}
