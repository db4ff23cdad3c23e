/*
 * Drives the main screen. onCreate wires the views and players and starts DataLoader on its own
 * thread; loadingRunnable then fills the spinner from the shared static Library that
 * prepareStorage, loadLibraryData and loadPoemData set up and saveLibrary writes. Choosing a poem
 * whose zip is in localDir shows the play controls and scans its tracks through scanPlayer.
 * startPlayback turns the scanned tracks into steps that completionListener and countdownRunnable
 * walk by verseIndex, while poemDurationRunnable starts the time-left display once the scan is
 * done. Purchases go through IabHelper, and the session follows onStart and onStop.
 */
package com.LanvaNia.TaoTeChing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.BillingResult;
import app.core.BillingSetupHandler;
import app.core.CancelDialogListener;
import app.core.CipherUtil;
import app.core.CountdownDisplayTimer;
import app.core.DataLoader;
import app.core.ExitDialogListener;
import app.core.IabHelper;
import app.core.PackDownloadTask;
import app.core.PlaybackCompletionListener;
import app.core.PlaybackPreparedListener;
import app.core.PoemsDownloadTask;
import app.core.PurchaseInfo;
import app.core.StartCountdownTimer;
import app.library.model.Chapter;
import app.library.model.Item;
import app.library.model.Library;
import app.library.model.Section;
import app.session.SdkCore;
import app.session.SessionController;
import app.session.SessionModule;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the poem spinner, download, play (listen and repeat) and play all, stop, and the
 * way to the other screens. The poem list and progress live in one Library, saved whole.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Static so the static helpers and other classes can reach it; it is replaced whole by
	 * loadLibraryData.
	 */
	public static Library library;
	public static String dataFolder;
	public static String localDir;
	public static String tempSuffix = ".txt";
	/**
	 * Built from CipherUtil pieces when the class loads; extractTrack uses it to open each poem's
	 * zip.
	 */
	public static String zipPassword = CipherUtil.buildCharCode(49, 59, 32, 25) + CipherUtil.buildCharCode(35, 43, 13, 8)
			+ CipherUtil.buildCharCode(48, 109, 25, 11) + CipherUtil.buildCharCode(38, 105, 27, 8) + CipherUtil.buildCharCode(30, 50, 12, 7)
			+ CipherUtil.buildCharCode(48, 45, 36, 31) + CipherUtil.buildCharCode(48, 109, 30, 10) + CipherUtil.buildCharCode(26, 57, 14, 8);
	public static String oldZipPassword = CipherUtil.buildCharCode(29, 99, 23, 8) + CipherUtil.buildCharCode(45, 37, 23, 19)
			+ CipherUtil.buildCharCode(43, 69, 25, 13) + CipherUtil.buildCharCode(42, 87, 34, 14) + CipherUtil.buildCharCode(70, 26, 44, 24)
			+ CipherUtil.buildCharCode(45, 74, 22, 16) + CipherUtil.buildCharCode(39, 100, 31, 17);
	// No key: the licensing stand-in checks none.
	public static String licenseKey = "";
	/**
	 * Set from the selected poem just before ShowTextActivity is started.
	 */
	public static String showTextSku;
	public static String showTextTitle;
	/**
	 * The number of steps in the current playback, used by drawTotalProgress as the full bar.
	 */
	public static int verseCount;
	/**
	 * The full length of the pause bar that drawPauseProgress draws.
	 */
	public static int pauseTimeoutMax;
	public static int progressOrangeColor;
	public static int spinnerDarkBlueColor;

	/**
	 * The widgets are static so the static screen-state helpers can reach them; each onCreate
	 * points them at its own views.
	 */
	public static Button playButton;
	public static Button playAllButton;
	public static Button stopButton;
	public static Button downloadButton;
	public static Button buyButton;
	public static TextView playAllText;
	public static TextView adviceText;
	public static TextView countDownValueText;
	public static TextView currentVerseInfo;
	public static TextView currentPauseInfo;
	public static TextView repeatCompleteTimeText;
	public static ImageView timeLeftImage;
	public static ImageView totalProgressImage;
	public static ImageView pauseTimeoutImage;
	public static LinearLayout poemEndLayout;

	public Handler handler;
	public ProgressBar loadingProgress;
	public Spinner poemSpinner;
	/**
	 * isCountingDown blocks a second start during the start countdown, isPaused freezes
	 * countdownRunnable, isSkipPending makes the next selection of a poem on the device start
	 * playing, and isScanDone releases poemDurationRunnable.
	 */
	public boolean isLoaded, needsImport, isPlayingBell, isStopped, isPaused, isCountingDown, isSkipPending, isScanDone, isPlayerPaused;
	public List<String> importLines = new ArrayList<String>();
	public List<String> verseFiles = new ArrayList<String>();
	/**
	 * The track numbers startPlayback builds its steps from; showReadyState clears it before each
	 * new scan.
	 */
	public List<String> cachedTracks = new ArrayList<String>();
	public int verseIndex, playMode, countdownSeconds, countdownRemaining, pauseCounter, scanIndex, trackDurationMs, totalDurationMs;
	/**
	 * Durations in milliseconds, indexed by track number, read by startPlayback to size each
	 * pause.
	 */
	public int[] trackDurations = new int[100];
	public String currentVerseFile, currentTrack;
	/**
	 * mediaPlayer plays the steps, scanPlayer only prepares tracks to learn their durations, and
	 * musicPlayer loops the background music.
	 */
	public MediaPlayer mediaPlayer, scanPlayer, musicPlayer;
	public PlaybackCompletionListener completionListener;
	public CountdownDisplayTimer displayTimer;

	public IabHelper iabHelper;
	public IabHelper.PurchaseFinishedListener purchaseListener;
	public String pendingPurchaseSku, pendingSku;
	public byte[] keyBytes = { 17, -42, 88, 3, -120, 64, -9, 101, 27, -77, 45, -3, 90, -61, 12, 118, -25, 70, -100, 33 };
	public LicenseChecker backgroundThread;
	public ServerManagedPolicy interstitialAd;

	// Watches the loader; once it is done the spinner gets the poems
	public Runnable loadingRunnable = new Runnable() {
		public void run() {
			// Polls every 100 ms until the loader has set isLoaded.
			if (!isLoaded) {
				handler.postDelayed(this, 100);
				return;
			}
			loadingProgress.setVisibility(View.GONE);
			// Uses sourceName and fileName, which loadPoemData sets, to pick the poem titles.
			poemSpinner.setAdapter(new ItemListAdapter(MainActivity.this, R.layout.row3, library.getItemTitles(library.sourceName, library.fileName)));
		}
	};

	// Counts a pause down once a second, then goes on with the step at verseIndex
	public Runnable countdownRunnable = new Runnable() {
		public void run() {
			// While the activity is paused this tick is skipped without drawing or counting, so
			// the pause resumes where it stopped.
			if (isPaused) {
				handler.postDelayed(this, 1000);
				return;
			}
			// Draws the elapsed part: with a maximum of 10 and 7 left, 3 tenths of the 300 pixel
			// bar, so 90 pixels.
			drawPauseProgress(pauseTimeoutImage, pauseTimeoutMax - countdownRemaining, spinnerDarkBlueColor);
			currentPauseInfo.setText(String.valueOf(countdownRemaining));
			// Starting at 3 this runs four times, showing 3, 2, 1 and 0, then ends the step; Stop
			// ends it at the next tick.
			if (countdownRemaining > 0 && !isStopped) {
				countdownRemaining--;
				handler.postDelayed(this, 1000);
				return;
			}
			// the pause step ends like any other step
			verseIndex--;
			// verseIndex is lowered by one just before, so the completion call goes on with the
			// step at verseIndex, as the comment above the runnable says.
			completionListener.onCompletion(mediaPlayer);
		}
	};

	// Shows the time left once the tracks' durations are known
	public Runnable poemDurationRunnable = new Runnable() {
		public void run() {
			// Polls every 100 ms until playVersesFrom has run out of tracks.
			if (!isScanDone) {
				handler.postDelayed(this, 100);
				return;
			}
			// Each track in playMode 1 is followed by a pause as long as itself, so the total is
			// doubled: 60000 ms of tracks gives a 120000 ms display ticking each second.
			displayTimer = new CountdownDisplayTimer(MainActivity.this, (long) totalDurationMs * (playMode == 1 ? 2 : 1), 1000);
			displayTimer.start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Created on the main thread, so every runnable posted to it runs there.
		handler = new Handler();
		progressOrangeColor = getResources().getColor(R.color.ProgressOrange);
		spinnerDarkBlueColor = getResources().getColor(R.color.spinnerDarkBlue);

		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
		poemSpinner = (Spinner) findViewById(R.id.poemSpinner);
		playButton = (Button) findViewById(R.id.playButton);
		playAllButton = (Button) findViewById(R.id.playAllButton);
		stopButton = (Button) findViewById(R.id.stopButton);
		downloadButton = (Button) findViewById(R.id.downloadButton);
		buyButton = (Button) findViewById(R.id.buyButton);
		playAllText = (TextView) findViewById(R.id.playAllText);
		adviceText = (TextView) findViewById(R.id.adviceText);
		countDownValueText = (TextView) findViewById(R.id.countDownValueText);
		currentVerseInfo = (TextView) findViewById(R.id.currentVerseInfo);
		currentPauseInfo = (TextView) findViewById(R.id.currentPauseInfo);
		repeatCompleteTimeText = (TextView) findViewById(R.id.repeatCompleteTimeText);
		timeLeftImage = (ImageView) findViewById(R.id.timeLeftImage);
		totalProgressImage = (ImageView) findViewById(R.id.totalProgressImage);
		pauseTimeoutImage = (ImageView) findViewById(R.id.pauseTimeoutImage);
		poemEndLayout = (LinearLayout) findViewById(R.id.poemEndLayout);

		// Every id listed must exist in main_layout, or findViewById returns null and the loop
		// throws.
		int[] clickable = { R.id.playButton, R.id.playAllButton, R.id.stopButton, R.id.downloadButton, R.id.downloadAllButton,
				R.id.buyButton, R.id.textButton, R.id.settingsButton, R.id.tutorialButton, R.id.faqButton, R.id.poemEndLayout };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		poemSpinner.setOnItemSelectedListener(this);

		mediaPlayer = new MediaPlayer();
		// One listener moves playback from step to step; countdownRunnable, Stop and startPlayback
		// call it directly as well.
		completionListener = new PlaybackCompletionListener(this);
		mediaPlayer.setOnCompletionListener(completionListener);
		scanPlayer = new MediaPlayer();
		// Prepared tracks report their durations through this listener.
		scanPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));

		// Safe to reach on every onCreate, since a second init returns at once.
		SdkCore.init(getApplicationContext());
		iabHelper = new IabHelper(this);
		purchaseListener = new MainActivityPurchaseListener();

		// Loading runs off the main thread; loadingRunnable, posted next, waits for it.
		new Thread(new DataLoader(this)).start();
		handler.post(loadingRunnable);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A session that has not yet timed out is continued rather than restarted.
		SessionController.getInstance().startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only starts the timer; the session ends once the app has stayed in the back for
		// SessionController.timeoutMillis.
		SessionController.getInstance().stopSession(this);
	}

	// While the activity is paused its player waits, and so do completions and pauses
	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// Remembers whether the player was playing, so onResume restarts only what onPause
		// stopped.
		isPlayerPaused = mediaPlayer.isPlaying();
		if (isPlayerPaused) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		if (isPlayerPaused) {
			isPlayerPaused = false;
			mediaPlayer.start();
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle(R.string.dialogExitTitle).setMessage(R.string.dialogExitMessage)
				.setPositiveButton(R.string.yes, new ExitDialogListener(this))
				.setNegativeButton(R.string.no, new CancelDialogListener(this)).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with a request code other than IabHelper's are ignored.
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.playButton || id == R.id.playAllButton) {
			// A tap during the three-second start countdown is ignored.
			if (isCountingDown) {
				return;
			}
			// The play button sets mode 1 (listen and repeat), play all sets mode 0.
			playMode = id == R.id.playButton ? 1 : 0;
			isCountingDown = true;
			countdownSeconds = 3;
			// Counts down 3000 ms in 1000 ms ticks.
			new StartCountdownTimer(this, 3000, 1000).start();
		} else if (id == R.id.stopButton) {
			isStopped = true;
			// A running track is ended as if it had finished; during a pause, isStopped ends the
			// countdown at its next tick.
			if (mediaPlayer.isPlaying()) {
				completionListener.onCompletion(mediaPlayer);
			}
		} else if (id == R.id.downloadButton) {
			// The three parameters are the zip's URL, the target folder and the zip's file name,
			// all built from the selected poem's key.
			new PackDownloadTask(this, library, this).execute(new String[] {
					getString(R.string.downloadUrl) + library.label + ".zip", localDir, library.label + ".zip" });
		} else if (id == R.id.downloadAllButton) {
			List<String> params = library.getFlaggedIds();
			// Both are put at index 0, so the URL ends first: flagged ids a and b give URL,
			// localDir, a, b.
			params.add(0, localDir);
			params.add(0, getString(R.string.downloadUrl));
			new PoemsDownloadTask(this, library, this).execute(params.toArray(new String[0]));
		} else if (id == R.id.buyButton) {
			// Each tap binds the billing service again; BillingSetupHandler goes on from the setup
			// result.
			iabHelper.startSetup(new BillingSetupHandler(this));
		} else if (id == R.id.textButton) {
			showTextSku = library.label;
			// cachePath holds the poem's title, which onItemSelected set.
			showTextTitle = library.cachePath;
			startActivity(new Intent(this, ShowTextActivity.class));
		} else if (id == R.id.settingsButton) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.tutorialButton) {
			startActivity(new Intent(this, TutorialWeb.class));
		} else if (id == R.id.faqButton) {
			startActivity(new Intent(this, faqActivity.class));
		} else if (id == R.id.poemEndLayout) {
			showReadyState();
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Items are looked up by their title, the text shown in the spinner.
		Item item = library.getItem(library.sourceName, library.fileName, (String) parent.getItemAtPosition(position));
		library.label = item.key;
		library.tempPath = item.key;
		library.cachePath = item.title;
		// A poem counts as on the device when its zip exists in localDir.
		if (new File(localDir + "/" + item.key + ".zip").exists()) {
			showReadyState();
			showBuyButtons();
			if (isSkipPending) {
				// onClick only reads the view's id, so passing the button replays the tap for the
				// remembered mode.
				onClick(playMode == 1 ? playButton : playAllButton);
			}
		} else {
			hidePlayControls();
			updateBuyInfo();
		}
		// Cleared on every selection, so auto-play applies to the next selection only.
		isSkipPending = false;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/////////////////////////////////////////////////////////////////////
	// loading (DataLoader's steps)

	public void prepareStorage() throws IOException {
		dataFolder = getFilesDir().getPath();
		localDir = dataFolder + "/poems";
		// The result of mkdirs is not checked; the isDirectory test below covers both an existing
		// folder and a failed creation.
		new File(localDir).mkdirs();
		if (!new File(localDir).isDirectory()) {
			throw new IOException("No storage at " + localDir);
		}
	}

	public void loadLibraryData() throws Exception {
		File file = new File(dataFolder + "/library.dat");
		library = new Library();
		if (file.exists()) {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// A saved library replaces the new empty one.
			library = (Library) in.readObject();
			in.close();
		}
		// Set on whichever library results, loaded or new.
		library.context = this;
		// progress of an old version: "key,value" lines
		File temp = new File(dataFolder + "/temp" + tempSuffix);
		// Lines are only collected here; importLines holds them for later use.
		needsImport = temp.exists();
		if (needsImport) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(temp)));
			for (String line; (line = reader.readLine()) != null; ) {
				importLines.add(line);
			}
			reader.close();
		}
	}

	// poems.txt: one poem a line, "key,title"; new poems join the one chapter and section
	public void loadPoemData() throws IOException {
		library.sourceName = "poems";
		library.fileName = "poems";
		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("poems.txt")));
		for (String line; (line = reader.readLine()) != null; ) {
			// Each line needs at least one comma, or parts[1] throws; a title keeps only the text
			// up to its next comma.
			String[] parts = line.split(",");
			// A poem whose key is already known is skipped, so a saved library only gains new
			// poems.
			if (library.findItem(parts[0]) != null) {
				continue;
			}
			Item item = new Item(parts[0], parts[1], 1);
			if (library.chapters.isEmpty()) {
				// The first new poem, when the library has no chapters, creates the chapter and
				// section that hold it.
				Section section = new Section("0", library.fileName, library.fileName, 0, "", item);
				library.chapters.put(library.sourceName, new Chapter(library.sourceName, library.sourceName, 0, "", section));
			} else {
				// Later poems go into the same section, keyed by title.
				library.chapters.get(library.sourceName).sections.get(library.fileName).items.put(item.title, item);
			}
		}
		reader.close();
	}

	/**
	 * Synchronized so two saves never write the file at once; write errors are only logged.
	 */
	public static synchronized void saveLibrary() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFolder + "/library.dat"));
			out.writeObject(library);
			out.close();
		} catch (IOException e) {
			Log.e("LanvaNiaTao", "saveLibrary: " + e.getMessage());
		}
	}

	/////////////////////////////////////////////////////////////////////
	// screen states

	// the selected poem is on the device: play controls, its state, and a scan of its tracks
	public void showReadyState() {
		Item item = library.findItem(library.label);
		playButton.setText(R.string.play);
		setPlayControls(View.VISIBLE);
		findViewById(R.id.textButton).setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
		poemEndLayout.setVisibility(View.GONE);
		currentVerseInfo.setText("");
		currentPauseInfo.setText("");
		// Status 3 marks a completed poem, shown with its completion time.
		if (item.status == 3) {
			adviceText.setText(R.string.PoemStatusCompleted);
			repeatCompleteTimeText.setText(item.stamp);
			repeatCompleteTimeText.setVisibility(View.VISIBLE);
		} else {
			adviceText.setText(R.string.readyText);
			repeatCompleteTimeText.setVisibility(View.INVISIBLE);
		}
		cachedTracks.clear();
		totalDurationMs = 0;
		isScanDone = false;
		// Tracks are numbered from 1, so the scan starts there.
		playVersesFrom(this, 1);
	}

	public static void showBuyButtons() {
		// A missing flag reads as null, so the buy button stays visible until ads_free is true.
		buyButton.setVisibility(Boolean.TRUE.equals(library.flags.get("ads_free")) ? View.GONE : View.VISIBLE);
	}

	public static void setPlayControls(int visibility) {
		playButton.setVisibility(visibility);
		playAllButton.setVisibility(visibility);
		playAllText.setVisibility(visibility);
	}

	public static void hidePlayControls() {
		// INVISIBLE keeps the controls' space in the layout, unlike GONE.
		setPlayControls(View.INVISIBLE);
		repeatCompleteTimeText.setVisibility(View.INVISIBLE);
		poemEndLayout.setVisibility(View.GONE);
	}

	// the selected poem is not on the device: offer its download
	public void updateBuyInfo() {
		findViewById(R.id.textButton).setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);
		adviceText.setText(R.string.downloadInfo);
		showBuyButtons();
	}

	/////////////////////////////////////////////////////////////////////
	// playing

	// Scans the selected poem's tracks from this one on; each prepared track reports its duration
	// through PlaybackPreparedListener, which goes on with the next
	public static void playVersesFrom(MainActivity activity, int index) {
		try {
			String path = activity.extractTrack(String.valueOf(index));
			if (path != null) {
				activity.currentTrack = String.valueOf(index);
				// PlaybackPreparedListener goes on from scanIndex; a poem with tracks 1 to 4 scans
				// four tracks and stops at 5.
				activity.scanIndex = index + 1;
				activity.scanPlayer.reset();
				activity.scanPlayer.setDataSource(path);
				activity.scanPlayer.prepareAsync();
				return;
			}
		} catch (Exception e) {
			Log.e("LanvaNiaTao", "scan: " + e.getMessage());
		}
		// Reached when the track is missing or any step fails, ending the scan.
		activity.isScanDone = true;
	}

	// Extracts "<sku>/<track>.mp3" of the selected poem into the cache; null when there is none
	public String extractTrack(String track) throws Exception {
		ZipFile zipFile = new ZipFile(localDir + "/" + library.label + ".zip");
		FileHeader header = zipFile.getFileHeader(library.label + "/" + track + ".mp3");
		if (header == null) {
			return null;
		}
		zipFile.setPassword(zipPassword);
		// Extracts under the cache folder, keeping the entry's path, so the file ends up at
		// cache/<sku>/<track>.mp3.
		zipFile.extractFile(header, getCacheDir().getPath());
		return getCacheDir() + "/" + library.label + "/" + track + ".mp3";
	}

	public void playVerseFile(String verseFile) throws Exception {
		mediaPlayer.reset();
		mediaPlayer.setDataSource(extractTrack(verseFile));
		// pageSize is read as a volume percent: 80 gives 0.8 on both channels.
		mediaPlayer.setVolume(library.pageSize / 100f, library.pageSize / 100f);
		// Prepares synchronously, so the track is ready before start.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	// Builds the steps: each track, in playMode 1 followed by a pause as long as the track, then the bell
	public void startPlayback(int mode) {
		stopPlayback();
		playMode = mode;
		isStopped = false;
		isPlayingBell = false;
		verseFiles = new ArrayList<String>();
		for (String track : cachedTracks) {
			verseFiles.add(track);
			if (mode == 1) {
				// Pauses are named "p" plus the track's length in seconds, rounded up: 4200 ms
				// gives p5.
				verseFiles.add("p" + (trackDurations[Integer.parseInt(track)] + 999) / 1000);
			}
		}
		// With tracks 1 and 2, mode 1 gives 1, p5, 2, p3, 300, while mode 0 gives 1, 2, 300.
		verseFiles.add("300");
		verseCount = verseFiles.size();
		hidePlayControls();
		stopButton.setVisibility(View.VISIBLE);
		// Background music plays only when library.visible is set, at half the track volume; a
		// failure is logged and playback goes on.
		if (library.visible) {
			try {
				AssetFileDescriptor afd = getAssets().openFd("background.mp3");
				musicPlayer = new MediaPlayer();
				musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				musicPlayer.setLooping(true);
				musicPlayer.setVolume(library.pageSize / 200f, library.pageSize / 200f);
				musicPlayer.prepare();
				musicPlayer.start();
			} catch (Exception e) {
				Log.e("LanvaNiaTao", "background music: " + e.getMessage());
			}
		}
		// The time-left display waits for the track scan to finish.
		handler.post(poemDurationRunnable);
		// the first step starts as if the one before it had ended
		verseIndex = -1;
		completionListener.onCompletion(mediaPlayer);
	}

	public void stopPlayback() {
		mediaPlayer.reset();
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		if (displayTimer != null) {
			displayTimer.cancel();
		}
		// Removes pending pause ticks and the duration wait, so neither fires after a stop.
		handler.removeCallbacks(countdownRunnable);
		handler.removeCallbacks(poemDurationRunnable);
		timeLeftImage.setVisibility(View.INVISIBLE);
		countDownValueText.setVisibility(View.INVISIBLE);
		stopButton.setVisibility(View.GONE);
		playButton.setText(R.string.play);
		setPlayControls(View.VISIBLE);
	}

	public void resetPlayState() {
		stopPlayback();
		isStopped = false;
		isPlayingBell = false;
		// Resets to the first step, then shows the ready state, which rescans the tracks.
		verseIndex = 0;
		verseFiles = new ArrayList<String>();
		showReadyState();
	}

	public static void drawTotalProgress(ImageView image, int count, int color) {
		drawBar(image, count, verseCount, color);
	}

	public static void drawPauseProgress(ImageView image, int count, int color) {
		drawBar(image, count, pauseTimeoutMax, color);
	}

	// a bar of count out of max on the image
	public static void drawBar(ImageView image, int count, int max, int color) {
		Bitmap bitmap = Bitmap.createBitmap(300, 12, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(color);
		// Multiplies before dividing so the width keeps its precision: 2 of 5 gives 120 of 300
		// pixels; a maximum of 0 draws nothing and avoids dividing by zero.
		new Canvas(bitmap).drawRect(0, 0, max > 0 ? 300 * count / max : 0, 12, paint);
		image.setImageBitmap(bitmap);
	}

	/////////////////////////////////////////////////////////////////////
	// dialogs and events

	public static void showDialog(Activity activity, String title, String message) {
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	public void showErrorAndExit(String title, String message) {
		// Cannot be cancelled, so the only way out is OK, which runs ExitDialogListener.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.ok, new ExitDialogListener(this)).show();
	}

	public void trackEvent(String name) {
		SessionModule.getInstance().tracker.logEvent(name);
	}

	public void logClickEvent(String name) {
		SessionModule.getInstance().onEventRecorded(name);
	}

	public class ItemListAdapter extends ArrayAdapter<String> {
		public ItemListAdapter(Context context, int resource, List<String> titles) {
			super(context, resource, titles);
		}
	}

	public class LicenseCallback implements LicenseCheckerCallback {
		public void allow(int reason) {
		}

		public void dontAllow(int reason) {
			// A refusal shows the same dialog as an application error.
			applicationError(reason);
		}

		public void applicationError(int errorCode) {
			// The dialog is built through runOnUiThread, so it runs on the main thread whichever
			// thread calls back.
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(MainActivity.this, "License error", getResources().getString(R.string.dialogLicenseError));
				}
			});
		}
	}

	// a bought item is recorded in library.flags; ads_free takes the buy button away
	public class MainActivityPurchaseListener implements IabHelper.PurchaseFinishedListener {
		public void onPurchaseFinished(BillingResult result, PurchaseInfo info) {
			// Any nonzero code shows the result's message and records nothing.
			if (result.responseCode != 0) {
				showDialog(MainActivity.this, "Purchase", result.message);
				return;
			}
			// The purchase is stored under its product id, the whole library is saved, and the buy
			// button is updated.
			library.flags.put(info.productId, true);
			saveLibrary();
			showBuyButtons();
		}
	}
}
