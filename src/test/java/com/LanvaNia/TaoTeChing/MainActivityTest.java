/*
 * Robolectric end-to-end tests of MainActivity and the screens it opens. Each test fixes the
 * sample media length and serves poem archives from a "served" directory over a local PoemServer
 * on port 8765. Teardown stops the server and resets chunked mode. launch builds the activity and
 * waits for the spinner adapter and the library label. launchReady first writes sample archives
 * into the poems directory, then also waits for the track scan. Loading, downloads and scans run
 * on background threads, so waitFor alternates real sleeps with advancing the main looper's clock.
 */
package com.LanvaNia.TaoTeChing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.CountdownDisplayTimer;
import app.library.model.Item;
import app.library.model.Library;
import app.stub.PoemServer;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	File files = RuntimeEnvironment.getApplication().getFilesDir();
	/**
	 * The local server reads from this directory, which sits beside the files directory, so served
	 * archives are not already on the device.
	 */
	File served = new File(files.getParentFile(), "served");
	File poems = new File(files, "poems");
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each sample track reports 1000 ms, so two tracks give a totalDurationMs of 2000.
		SamplePoems.setMediaInfo(1000);
		PoemServer.start(served, 8765);
	}

	@After
	public void tearDown() {
		PoemServer.stop();
		PoemServer.chunked = false;
	}

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> activity.poemSpinner.getAdapter() != null && (MainActivity.library.label != null));
	}

	// the poems on the device, then the first one selected with its tracks scanned
	void launchReady(String... skus) throws Exception {
		for (String sku : skus) {
			SamplePoems.write(poems, sku);
		}
		launch();
		waitFor(() -> activity.isScanDone);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void waitFor(BooleanSupplier condition) {
		// Tries at most 300 rounds of 10 ms real sleep plus 100 ms of looper time, then fails the
		// test if the condition is still false.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void startLoadsPoemsAndImportsOldProgress() throws Exception {
		// A progress line in the older "id,stamp" form. Launch imports it as status 3 with that
		// stamp, then deletes the file.
		Files.write(new File(files, "temp.txt").toPath(), "tao02,2020.01.01 10:00\n".getBytes());
		launch();
		assertEquals(3, activity.poemSpinner.getCount());
		assertEquals("Chapter 1", activity.poemSpinner.getSelectedItem());
		Item imported = MainActivity.library.findItem("tao02");
		assertEquals(3, imported.status);
		assertEquals("2020.01.01 10:00", imported.stamp);
		assertFalse(new File(files, "temp.txt").exists());
		// tao02 was marked by the import and is the one poem left out of the flagged ids.
		assertEquals(Arrays.asList("tao01", "tao03"), MainActivity.library.getFlaggedIds());
		assertEquals("tao01", MainActivity.library.label);
		assertEquals(View.VISIBLE, MainActivity.downloadButton.getVisibility());
		// No archive is on the device, so the download button shows and the play button is hidden
		// but still takes up its space.
		assertEquals(View.INVISIBLE, MainActivity.playButton.getVisibility());
	}

	@Test
	public void failedLoadShowsAbortDialogThatEndsTheApp() throws Exception {
		// A plain file where the poems directory should be makes loading fail, which leads to the
		// abort dialog.
		poems.createNewFile();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialogInitError), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadFailsThenSucceedsAndScansTracks() throws Exception {
		launch();
		// The server has nothing yet, so the first download fails with a toast. The second try
		// succeeds after tao01 is served with chunked transfer.
		MainActivity.downloadButton.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.downloadExpPackFAIL), ShadowToast.getTextOfLatestToast());

		SamplePoems.write(served, "tao01");
		PoemServer.chunked = true;
		MainActivity.downloadButton.performClick();
		// Status 2 is reached once the archive is saved, and the scan then lists tracks "1" and
		// "2".
		waitFor(() -> MainActivity.library.findItem("tao01").status == 2 && activity.isScanDone);
		assertTrue(new File(poems, "tao01.zip").exists());
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
		assertEquals(View.GONE, MainActivity.downloadButton.getVisibility());
		assertEquals(Arrays.asList("1", "2"), activity.cachedTracks);
		assertEquals(2000, activity.totalDurationMs);
	}

	@Test
	public void downloadAllFetchesMissingPoems() throws Exception {
		SamplePoems.write(served, "tao01");
		SamplePoems.write(served, "tao02");
		launch();
		activity.findViewById(R.id.downloadAllButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// tao03 is not served: the others arrive and the selected one is ready
		assertEquals(Arrays.asList("tao03"), MainActivity.library.getFlaggedIds());
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());

		SamplePoems.write(served, "tao03");
		PoemServer.chunked = true;
		activity.findViewById(R.id.downloadAllButton).performClick();
		// The second pass fetches only tao03, the poem that was missing.
		waitFor(() -> MainActivity.library.getFlaggedIds().isEmpty() && new File(poems, "tao03.zip").exists());
	}

	@Test
	public void listenAndRepeatToTheEndMarksPoemCompletedAcrossRestart() throws Exception {
		launchReady("tao01");
		MainActivity.playButton.performClick();
		// Pressing play starts a countdown first, and the 3000 ms idle lets it run until playback
		// starts.
		assertTrue(activity.isCountingDown);
		idle(3000);
		assertEquals(Arrays.asList("1", "p1", "2", "p1", "300"), activity.verseFiles);
		assertEquals("Step 1 out of 5", text(MainActivity.currentVerseInfo));
		assertTrue(activity.musicPlayer.isPlaying());
		idle(1000);
		assertEquals(activity.getString(R.string.rulesRepeatLoudly), text(MainActivity.adviceText));
		// Under 120 s of time remains, so the remaining time shows as "<2min", as in timeLeftText.
		assertEquals("<2min", text(MainActivity.countDownValueText));
		waitFor(() -> MainActivity.poemEndLayout.getVisibility() == View.VISIBLE);
		assertEquals(3, MainActivity.library.findItem("tao01").status);
		assertEquals(activity.getString(R.string.PoemStatusCompleted), text(MainActivity.adviceText));
		assertNull(activity.musicPlayer);

		controller.pause().stop().destroy();
		launch();
		assertEquals(3, MainActivity.library.findItem("tao01").status);
		// After a restart, the saved completion stamp for tao01 is shown.
		assertEquals(MainActivity.library.findItem("tao01").stamp, text(MainActivity.repeatCompleteTimeText));
	}

	@Test
	public void playAllEndsOrMovesOnWithAutoPlay() throws Exception {
		launchReady("tao01", "tao02");
		MainActivity.playAllButton.performClick();
		idle(3000);
		// Play all lists the tracks without the "p1" entries that listen-and-repeat puts between
		// them.
		assertEquals(Arrays.asList("1", "2", "300"), activity.verseFiles);
		idle(3500);
		// without auto play the audition ends and records nothing
		assertNull(MainActivity.library.findItem("tao01").stamp);
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
		assertEquals("Play", text(MainActivity.playButton));
		assertEquals(View.GONE, MainActivity.stopButton.getVisibility());

		// The auto-play checkbox sets this flag (see the settings test). With it on, the end of
		// tao01 selects tao02 and starts its countdown.
		MainActivity.library.paused = true;
		MainActivity.playAllButton.performClick();
		idle(6500);
		waitFor(() -> "tao02".equals(MainActivity.library.label) && activity.isCountingDown);
		assertEquals(1, activity.poemSpinner.getSelectedItemPosition());
		idle(3000);
		assertEquals("Step 1 out of 3", text(MainActivity.currentVerseInfo));
	}

	@Test
	public void stopAndActivityPauseDuringPlay() throws Exception {
		launchReady("tao01");
		MainActivity.playButton.performClick();
		idle(3000);
		controller.pause();
		// While paused, 5 s pass and verseIndex stays at 0. After resume it reaches 2 within 1 s.
		idle(5000);
		assertEquals(0, activity.verseIndex);
		controller.resume();
		idle(1000);
		assertEquals(2, activity.verseIndex);

		// Stop resets the index to 0, clears isStopped and rescans before play is shown again.
		MainActivity.stopButton.performClick();
		idle(1000);
		waitFor(() -> activity.isScanDone);
		assertEquals(0, activity.verseIndex);
		assertFalse(activity.isStopped);
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());

		// a poem that can't be read stops with a message
		MainActivity.playButton.performClick();
		idle(3000);
		// Deleting the archive during play makes the next read fail, and play stops with a toast.
		new File(poems, "tao01.zip").delete();
		idle(2000);
		assertEquals("Content is not ready 4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsPoemTextWithEitherPassword() throws Exception {
		SamplePoems.write(poems, "tao01");
		launch();
		activity.findViewById(R.id.textButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowTextActivity.class.getName(), intent.getComponent().getClassName());
		ShowTextActivity show = Robolectric.buildActivity(ShowTextActivity.class, intent).setup().get();
		LinearLayout top = show.findViewById(R.id.topView1);
		assertEquals("Chapter 1", text((TextView) ((LinearLayout) top.getChildAt(0)).getChildAt(0)));
		assertEquals("Second line of tao01", text((TextView) ((LinearLayout) top.getChildAt(2)).getChildAt(0)));
		new File(poems, "tao01.zip").delete();
		// Rewrites the archive with 61 lines of text. The child count grows with the line count,
		// and 61 lines give 1 + 61 + 30 = 92 children.
		SamplePoems.add(new ZipFile(new File(poems, "tao01.zip")), MainActivity.zipPassword, "tao01/text.txt", "line\n".repeat(61));
		show = Robolectric.buildActivity(ShowTextActivity.class, intent).setup().get();
		assertFalse(show.isFinishing());
		assertEquals(1 + 61 + 30, ((LinearLayout) show.findViewById(R.id.topView1)).getChildCount());

		// The archive is written with the old password but read with the current one, and the text
		// still comes back.
		SamplePoems.write(poems, "tao01", MainActivity.oldZipPassword);
		assertEquals("First line of tao01\nSecond line of tao01\n",
				AppUtils.readZipEntry(poems + "/tao01.zip", MainActivity.zipPassword, "tao01/text.txt"));
	}

	@Test
	public void settingsTakeEffectAndAreSaved() throws Exception {
		SamplePoems.write(poems, "tao01");
		launch();
		activity.findViewById(R.id.settingsButton).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		((CheckBox) settings.findViewById(R.id.checkBoxAutoPlay)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.checkBoxPlayBackgroundMusic)).setChecked(false);
		((SeekBar) settings.findViewById(R.id.seekBarVolume)).setProgress(80);
		// The checkbox takes effect at once, with no save step.
		assertTrue(MainActivity.library.paused);

		controller.pause().stop().destroy();
		launch();
		assertTrue(MainActivity.library.paused);
		// Seek bar progress 80 is stored as pageSize and is later applied as a playback volume of
		// 0.8 (80 / 100).
		assertEquals(80, MainActivity.library.pageSize);
		waitFor(() -> activity.isScanDone);
		MainActivity.playButton.performClick();
		idle(3000);
		// With background music off, no music player is created.
		assertNull(activity.musicPlayer);
		assertEquals(0.8f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0.001f);
	}

	@Test
	public void tutorialFollowsLocale() {
		Locale locale = Locale.getDefault();
		try {
			// "ru" has its own tutorial page, while "fr" falls back to the "en" page. The finally
			// block restores the default locale for later tests.
			for (String[] pair : new String[][] { { "ru", "ru" }, { "fr", "en" } }) {
				Locale.setDefault(new Locale(pair[0]));
				TutorialWeb web = Robolectric.buildActivity(TutorialWeb.class).setup().get();
				assertEquals("file:///android_asset/tutorial/" + pair[1] + "/index.html", shadowOf(web.webView).getLastLoadedUrl());
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void faqTextSizeStaysWithinLimits() {
		faqActivity faq = Robolectric.buildActivity(faqActivity.class).setup().get();
		float big = faq.getResources().getDimension(R.dimen.TutorialTextSizeBig);
		for (int i = 0; i < 15; i++) {
			press(faq.plusButton);
		}
		// Fifteen presses stop at an offset of 22, and the text size is the base size plus that
		// offset.
		assertEquals(22, faq.textSizeOffset);
		assertEquals(big + 22, faq.question12Text.getTextSize(), 0.01f);
		for (int i = 0; i < 30; i++) {
			press(faq.minusButton);
		}
		// Thirty presses stop at −12, so the offset stays within −12 to 22.
		assertEquals(-12, faq.textSizeOffset);
		press(faq.closeButton);
		assertTrue(faq.isFinishing());
	}

	void press(View button) {
		// Sends an ACTION_DOWN and then an ACTION_UP touch event at (0,0).
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void backAsksBeforeExit() {
		launch();
		// The negative button keeps the activity open, and the positive button finishes it.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timeLeftText() {
		launch();
		CountdownDisplayTimer timer = new CountdownDisplayTimer(activity, 0, 1000);
		// 119000 ms is under two minutes and shows "<2min". 600000 ms is 10 minutes and shows
		// "10:00". 3725000 ms is 1 h 2 min 5 s and shows "1:02:05".
		long[] left = { 119000, 600000, 3725000 };
		String[] shown = { "<2min", "10:00", "1:02:05" };
		for (int i = 0; i < left.length; i++) {
			timer.onTick(left[i]);
			assertEquals(shown[i], text(MainActivity.countDownValueText));
		}
	}

	@Test
	public void libraryMarksAndCompletion() {
		launch();
		Library library = MainActivity.library;
		library.markItemViewed("tao01");
		library.markItemDone("tao02", "s");
		library.markItemDone("tao03", "s");
		// Only items marked done count as completed, listed in the order they were marked. The
		// chapter order stays 0 until all three poems are done, and then both the chapter and its
		// section reach 3.
		library.refreshCompletion();
		assertEquals(Arrays.asList("tao02", "tao03"), Arrays.asList(library.getCompletedItems().get(0).key, library.getCompletedItems().get(1).key));
		assertEquals(0, library.chapters.get("poems").order);
		library.markItemDone("tao01", "s");
		library.refreshCompletion();
		assertEquals(3, library.chapters.get("poems").order);
		assertEquals(3, library.chapters.get("poems").sections.get("poems").order);
	}
}
