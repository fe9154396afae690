/*
 * Drives the scene installer activity end to end under Robolectric. Each test sets up device state
 * (installed launcher apps, storage state, locale, an existing record file), starts the activity,
 * taps controls and drains the main looper. It then checks copied files, the JSON record, dialogs,
 * started intents and analytics calls. The install runs on a background thread, so tests find that
 * thread by snapshotting live threads and join it before idling. stopDialog also holds the main
 * queue's lock to freeze that thread partway through the install.
 */
package mineRio.Android.Fantasy;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Camera360SceneInstallTest {
	/**
	 * These are package-visible so the other test classes reuse the same paths: TYPE holds the
	 * per-scene files and RECORD is the JSON record.
	 */
	static final File TEMPLATE = new File("/sdcard/Camera360/Template");
	static final File TYPE = new File(TEMPLATE, "Fantasy");
	static final File RECORD = new File(TEMPLATE, "record.so");

	private ActivityController<Camera360SceneInstall> controller;
	private Camera360SceneInstall activity;

	@Before
	public void setUp() {
		// Removes /sdcard/Camera360 completely, so every test starts with no templates and no
		// record file.
		delete(TEMPLATE.getParentFile());
		// The default locale is JVM-wide and one test switches it to CHINA, and calls is static,
		// so both are reset before every test.
		Locale.setDefault(Locale.US);
		ShadowMobclickAgent.calls.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty folder; for a plain file or a
	 * missing path, listFiles gives null and the path is simply deleted.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private void start() {
		// setup runs create, start and resume; idle then runs the work the activity posted to the
		// main looper.
		controller = Robolectric.buildActivity(Camera360SceneInstall.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts an app with a launcher activity into the device's package manager. */
	private static void addApp(String pkg, String cls) {
		ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(pkg, cls);
		manager.addActivityIfNotPresent(component);
		// The MAIN/LAUNCHER filter makes the package answer launcher-intent queries, not just
		// exist as a component.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		manager.addIntentFilterForActivity(component, filter);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private boolean checked(int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	private int tips() {
		return activity.findViewById(R.id.pg_tips_layout).getVisibility();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps install; returns the (unnamed) thread that the tap starts, or null when it has ended. */
	private Thread tapInstall() {
		// Threads alive before the click are excluded, and unnamed threads get the default Thread-
		// prefix, which skips the named framework threads. A worker that has already ended is no
		// longer live, which is why null can be returned.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		activity.findViewById(R.id.pg_btn_install).performClick();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				return thread;
			}
		}
		return null;
	}

	private static void finish(Thread thread) throws InterruptedException {
		if (thread != null) {
			// Joining first makes sure every message the worker posted is queued before idle runs
			// them.
			thread.join();
		}
		idle();
	}

	/** Presses back while the install thread waits after its first item, and answers the dialog. */
	private void stopDialog(int button) throws InterruptedException {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		Thread thread;
		// While this thread holds the main queue's monitor, the worker cannot post to the main
		// thread, so it turns BLOCKED at that post; this gives a fixed moment to press back.
		synchronized (queue) {
			thread = tapInstall();
			while (thread.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(View.GONE, tips());
			assertEquals(activity.getString(R.string.tips_Installing), dialogMessage());
			// idle runs on the thread that holds the lock, so the reentrant monitor lets it
			// proceed; the worker stays blocked until this block exits.
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			idle();
		}
		finish(thread);
	}

	private void assertCopied(File dir, String name) throws Exception {
		// Compares the asset byte for byte with the file of the same name in dir; the name serves
		// as the failure message.
		try (InputStream asset = activity.getAssets().open(name)) {
			assertArrayEquals(name, asset.readAllBytes(), Files.readAllBytes(new File(dir, name).toPath()));
		}
	}

	private static JSONObject record() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(RECORD.toPath())));
	}

	private static void assertRecords(JSONArray data, int from, int count) throws Exception {
		// Checks seven consecutive entries starting at from: entry from+i is Scene_(i+1).jpg with
		// childid 211-i, so Scene_1 is 211 and Scene_7 is 205, all with template 17 and the given
		// count.
		for (int i = 0; i < 7; i++) {
			JSONObject entry = data.getJSONObject(from + i);
			assertEquals(String.valueOf(211 - i), entry.getString("childid"));
			assertEquals("17", entry.getString("templateid"));
			assertEquals("Scene_" + (i + 1) + ".jpg", entry.getString("file"));
			assertEquals("/sdcard/Camera360/Template", entry.getString("filepath"));
			assertEquals(String.valueOf(count), entry.getString("count"));
		}
	}

	private Intent downloadDialogYes() {
		// With no camera app installed, install shows the download prompt instead of copying;
		// answering yes should start one activity, and that intent is returned.
		click(R.id.pg_btn_install);
		assertEquals(activity.getString(R.string.tips_download_messege), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsFullScreenLayoutWithMiddlePreview() {
		start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());
		Gallery gallery = activity.findViewById(R.id.pg_gallary);
		assertEquals(7, gallery.getAdapter().getCount());
		// The seven previews open on index 3, the middle one, and the dot radios are numbered from
		// 1, so radio 4 is the checked one.
		assertEquals(3, gallery.getSelectedItemPosition());
		assertTrue(checked(R.id.pg_radio_4));
		assertFalse(checked(R.id.pg_radio_1));
		assertEquals(View.GONE, tips());
		TextView url = activity.findViewById(R.id.pg_txt_url);
		assertTrue((url.getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		controller.pause();
		// Only the lifecycle reaches analytics here (resume on start, pause on pause) and no
		// events are sent.
		assertEquals(Arrays.asList("onResume", "onPause"), ShadowMobclickAgent.calls);
	}

	@Test
	public void galleryAndArrowsMoveTheDots() {
		start();
		Gallery gallery = activity.findViewById(R.id.pg_gallary);
		gallery.setSelection(0);
		idle();
		assertTrue(checked(R.id.pg_radio_1));
		// Left at index 0 and right at index 6 leave the selection unchanged, and every move
		// updates the matching dot.
		click(R.id.pg_btn_left);
		assertEquals(0, gallery.getSelectedItemPosition());
		click(R.id.pg_btn_right);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(checked(R.id.pg_radio_2));
		gallery.setSelection(6);
		idle();
		click(R.id.pg_btn_right);
		assertEquals(6, gallery.getSelectedItemPosition());
		assertTrue(checked(R.id.pg_radio_7));
		click(R.id.pg_btn_left);
		assertEquals(5, gallery.getSelectedItemPosition());
		assertTrue(checked(R.id.pg_radio_6));
	}

	@Test
	public void installCopiesTemplatesRecordsThemAndOkCloses() throws Exception {
		addApp("mineRio.Android.Camera360", "Main");
		start();
		Thread thread = tapInstall();
		assertEquals(View.VISIBLE, tips());
		finish(thread);
		for (int i = 1; i <= 7; i++) {
			String base = "Scene_" + i;
			// The type folder gets each scene's xml, png and _ef.jpg; the template folder gets its
			// xml, png and plain .jpg, each equal to the asset of that name.
			for (String name : new String[] {base + ".xml", base + ".png", base + "_ef.jpg"}) {
				assertCopied(TYPE, name);
			}
			for (String name : new String[] {base + ".xml", base + ".png", base + ".jpg"}) {
				assertCopied(TEMPLATE, name);
			}
		}
		// In the US locale the sort info file is left out; the Chinese-locale test expects it to
		// be copied.
		assertFalse(new File(TYPE, Camera360SceneInstall.SORT_INFO_FILE).exists());
		JSONArray data = record().getJSONArray("data");
		assertEquals(7, data.length());
		assertRecords(data, 0, 1);
		assertEquals(View.GONE, tips());
		assertEquals(activity.getString(R.string.tips_Quit), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// A second install on a fresh activity leaves the record at seven entries, so reinstalling
		// adds no duplicates.
		start();
		finish(tapInstall());
		assertEquals(7, record().getJSONArray("data").length());
	}

	@Test
	public void chineseLocaleAlsoCopiesSortInfo() throws Exception {
		Locale.setDefault(Locale.CHINA);
		addApp("mineRio.Android.GPhotoPaid", "Main");
		start();
		finish(tapInstall());
		assertCopied(TYPE, Camera360SceneInstall.SORT_INFO_FILE);
	}

	@Test
	public void backYesStopsAfterCurrentItemAndNextTapResumes() throws Exception {
		addApp("mineRio.Android.GPhoto", "Main");
		start();
		stopDialog(DialogInterface.BUTTON_POSITIVE);
		// Yes lets the current scene finish (its _ef.jpg is there) but starts no second scene and
		// records one entry; the installing dialog is not replaced by the quit prompt.
		assertTrue(new File(TYPE, "Scene_1_ef.jpg").exists());
		assertFalse(new File(TYPE, "Scene_2.xml").exists());
		assertEquals(1, record().getJSONArray("data").length());
		assertEquals(activity.getString(R.string.tips_Installing), dialogMessage());

		// A new tap runs the whole install and ends with seven entries from index 0, in scene
		// order with count 1.
		finish(tapInstall());
		assertCopied(TYPE, "Scene_7_ef.jpg");
		assertRecords(record().getJSONArray("data"), 0, 1);
	}

	@Test
	public void backNoLetsInstallGoOn() throws Exception {
		addApp("mineRio.Android.GPhoto", "Main");
		start();
		stopDialog(DialogInterface.BUTTON_NEGATIVE);
		// No lets the worker run to the last scene and end on the normal quit prompt.
		assertCopied(TYPE, "Scene_7_ef.jpg");
		assertEquals(activity.getString(R.string.tips_Quit), dialogMessage());
	}

	@Test
	public void missingCameraAppOffersWebDownloadAndQuit() {
		start();
		Intent intent = downloadDialogYes();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id=mineRio.Android.Camera360"));
		// The download choice is reported as event A100, after the resume call.
		assertEquals(Arrays.asList("onResume", "A100"), ShadowMobclickAgent.calls);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingCameraAppWithStoreOpensStoreSearch() {
		// When the store package is present, yes opens a store search instead of the web page.
		addApp("com.android.vending", "Store");
		start();
		assertEquals("market://search?q=Camera360", downloadDialogYes().getDataString());
	}

	@Test
	public void noStorageShowsNoticeAndCopiesNothing() {
		// With an app present and storage unmounted, the tap shows the no-card notice instead of
		// the download prompt and creates no folder.
		addApp("other.camera", "GPhotoMain");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start();
		click(R.id.pg_btn_install);
		assertEquals(activity.getString(R.string.tips_nosdcard), dialogMessage());
		assertEquals(View.GONE, tips());
		assertFalse(TEMPLATE.exists());
	}

	@Test
	public void authorLinkOpensAuthorPage() {
		start();
		click(R.id.pg_txt_url);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://artist-page.example/pages/artist", intent.getDataString());
	}

	@Test
	public void recordFileIsReadBackKeptAndSortedWithNewCounts() throws Exception {
		TEMPLATE.mkdirs();
		try (FileOutputStream out = new FileOutputStream(RECORD)) {
			// The record already holds two entries from another template, with counts 4 and 1, and
			// pin.jpg as the selected file.
			out.write(("{\"data\":["
					+ "{\"childid\":\"300\",\"templateid\":\"9\",\"file\":\"old.jpg\",\"filepath\":\"p\",\"count\":\"4\"},"
					+ "{\"childid\":\"301\",\"templateid\":\"9\",\"file\":\"pin.jpg\",\"filepath\":\"p\",\"count\":\"1\"}"
					+ "],\"select\":\"pin.jpg\"}").getBytes());
		}
		addApp("mineRio.Android.Camera360", "Main");
		start();
		finish(tapInstall());
		JSONObject record = record();
		assertEquals("pin.jpg", record.getString("select"));
		JSONArray data = record.getJSONArray("data");
		// There are 2 old entries plus 7 new ones, 9 in all. The selected pin.jpg entry (301)
		// comes first, the new entries fill indexes 1 to 7 with count 5, and old.jpg stays last
		// with its count of 4.
		assertEquals(9, data.length());
		assertEquals("301", data.getJSONObject(0).getString("childid"));
		assertRecords(data, 1, 5);
		assertEquals("old.jpg", data.getJSONObject(8).getString("file"));
		assertEquals("4", data.getJSONObject(8).getString("count"));
	}
}
