package com.daldalia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalia.standin.BloodPressureMeter;
import com.daldalia.standin.Camera;
import com.daldalia.standin.Door;
import com.daldalia.standin.Microphone;
import com.daldalia.standin.PageLoader;
import com.daldalia.standin.WeChatApp;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.rong.imlib.OtherMember;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the APICloud engine's part under Robolectric. Reads calls, one a line:
 * <pre>
 *   Module.method {json}      calls jsmethod_method of the module (simple class name)
 *   tap idName [position]     clicks a view of the current screen (or the one showing those words), or a row of a list;
 *                             a view in a list row is touched where it shows
 *   type idName text          types text into a field of the current screen
 *   back                      presses back on the current screen
 *   location lat lng          a GPS fix of the device
 *   wait seconds              lets that much device time pass
 *   meter high low heart      switches on a blood-pressure meter in range ("meter error": one that fails)
 *   install wechat            puts the WeChat app on the phone
 *   press idName / move idName dy / release idName   a finger down on a view, moved dy pixels, lifted
 *   member userId groupId text   another member of the chat group writes
 *   photo file                a picture in the phone's camera folder (DCIM/Camera)
 *   door keyData              a door lock in range, set up from the key data of its key
 *   shake                     the phone is shaken
 *   shortcut name             taps the home-screen shortcut of that name that the app added
 *   swipe listId position     slides a row of a list to the left, from its middle
 * </pre>
 * and prints each success callback as one JSON line, each toast, the visible text of each screen
 * and dialog that the app shows, and what it asks of other apps.
 */
public class Runner {

	/**
	 * Searched in this order by newModule. The first package holding a class of the simple name
	 * wins, so a name present in two packages resolves to the earlier one.
	 */
	private static final String[] MODULE_PACKAGES = {"com.daldalia.module", "com.ht.module", "com.ht.watch",
			"com.ht.xunfei", "com.ht.icbc", "com.ht.sign", "com.ht.apicloud.module", "com.dorrobex.moduleDemo"};

	/** The engine's host Activity: hands activity results to the web view's modules. */
	public static class HostActivity extends Activity {
		/**
		 * Set by the Runner constructor right after setup(), and onActivityResult relies on it.
		 */
		UZWebView webView;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * One started screen of the app. The controller drives its lifecycle, and caller and intent
	 * say where its result goes back when it finishes.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final Intent intent;

		Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
		}
	}

	private final PrintStream out;
	private final HostActivity host;
	private final UZWebView webView;
	private final Map<String, UZModule> modules = new HashMap<String, UZModule>();
	/**
	 * The app's own screens, top last. When empty, the host is the current screen.
	 */
	private final List<Screen> screens = new ArrayList<Screen>();
	private BloodPressureMeter meter;
	private final List<Door> doors = new ArrayList<Door>();
	private final Map<String, Intent> shortcuts = new HashMap<String, Intent>();
	/**
	 * Threads alive when the current line began. working() only looks at threads outside this set.
	 */
	private Set<Thread> before;
	/**
	 * Y of the last touch sent, shared by all views. The next move steps from here.
	 */
	private float touchY;
	/**
	 * Count of toasts already seen. If several appear during one line, only the latest is printed.
	 */
	private int toastsShown;
	/**
	 * Last printed screen and dialog text, so an unchanged one is not printed again.
	 */
	private String lastShown = "";
	private String lastDialog = "";

	public Runner(PrintStream out) {
		this.out = out;
		// The device's shared storage, where some modules write by absolute path.
		new File("/sdcard").mkdirs();
		new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		Microphone.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shake command sends to the default accelerometer, which must exist before then.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		bindServices(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		webView = new UZWebView(host);
		host.webView = webView;
	}

	/** Lets bindService reach the app's own services: each one is created and hands its binder over. */
	private static void bindServices(Context app) {
		try {
			// Each declared service is created once here, and every later bind gets that same
			// binder.
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				ComponentName name = new ComponentName(app.getPackageName(), info.name);
				Intent intent = new Intent().setComponent(name);
				IBinder binder = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get().onBind(intent);
				// Services whose onBind returns null are not registered for binding.
				if (binder != null) {
					shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs one line, then lets the app settle and prints what it showed. */
	public void exec(String line) throws Exception {
		// Blank lines and lines starting with # do nothing and skip settle().
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		// Snapshot taken before the line runs, so working() can tell which threads it started.
		before = Thread.getAllStackTraces().keySet();
		// At most three words: command, first argument, and the untouched rest. For example, "type
		// name hello world" gives the text "hello world".
		String[] words = line.split("\\s+", 3);
		if (words[0].equals("back")) {
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (words[0].equals("tap")) {
			View view = find(words[1]);
			if (words.length > 2 && view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				// An adapter position. getChildAt wants an index among laid-out rows, so position
				// 12 with row 10 first on screen is child 2.
				int position = Integer.parseInt(words[2]);
				// Out-of-range rows print a message and return without settling.
				if (position >= list.getCount()) {
					out.println("no row " + position + " in " + words[1]);
					return;
				}
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				// A row with its own click listener takes the click. Otherwise the list's
				// item-click listener does.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
			} else if (inListRow(view)) {
				// A finger touches the row's view where it shows: what covers it there takes the tap.
				int[] at = new int[2];
				view.getLocationInWindow(at);
				// Centre of the view in window coordinates, sent to the root so hit testing picks
				// the topmost view there.
				float x = at[0] + view.getWidth() / 2f;
				float y = at[1] + view.getHeight() / 2f;
				touch(view.getRootView(), MotionEvent.ACTION_DOWN, x, y);
				touch(view.getRootView(), MotionEvent.ACTION_UP, x, y);
			} else {
				view.performClick();
			}
		} else if (words[0].equals("location")) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(words[1]));
			fix.setLongitude(Double.parseDouble(words[2]));
			// A fix needs both wall time and elapsed realtime to count as complete.
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		} else if (words[0].equals("meter")) {
			// One meter is made on first use and kept for later lines.
			if (meter == null) {
				meter = new BloodPressureMeter("BP826", "00:11:22:33:44:55");
			}
			if (words[1].equals("error")) {
				meter.fail();
			} else {
				// Split again to get all three numbers, e.g. "meter 120 80 70" gives high 120, low
				// 80, heart 70.
				String[] values = line.split("\\s+");
				meter.measure(Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3]));
			}
		} else if (words[0].equals("press") || words[0].equals("move") || words[0].equals("release")) {
			View view = find(words[1]);
			// In the view's own coordinates: middle plus dy. For height 100 and dy 30 this is 80.
			float y = view.getHeight() / 2f + (words.length > 2 ? Float.parseFloat(words[2]) : 0);
			if (words[0].equals("press")) {
				touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y);
			}
			// A finger moves a few pixels at a time.
			for (float step = Math.signum(y - touchY) * 8; Math.abs(y - touchY) > 8; ) {
				touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, touchY + step);
			}
			// Press leaves the finger down, move keeps it down, and release lifts it.
			if (!words[0].equals("press")) {
				touch(view, words[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, view.getWidth() / 2f, y);
			}
		} else if (words[0].equals("swipe")) {
			AdapterView<?> list = (AdapterView<?>) find(words[1]);
			View row = list.getChildAt(Integer.parseInt(words[2]) - list.getFirstVisiblePosition());
			int[] at = new int[2];
			row.getLocationInWindow(at);
			float y = at[1] + row.getHeight() / 2f;
			// From 50% to 10% of the row's width. For width 400 that is 200 down to 40, with moves
			// at 192 through 48 and the lift at 40.
			float start = at[0] + row.getWidth() * 0.5f;
			float end = at[0] + row.getWidth() * 0.1f;
			// A finger slides leftwards from the middle of the row, a few pixels at a time.
			touch(row.getRootView(), MotionEvent.ACTION_DOWN, start, y);
			for (float x = start - 8; x > end; x -= 8) {
				touch(row.getRootView(), MotionEvent.ACTION_MOVE, x, y);
			}
			touch(row.getRootView(), MotionEvent.ACTION_UP, end, y);
		} else if (words[0].equals("door")) {
			// Every door line adds another lock; all of them are polled.
			doors.add(new Door(words[1]));
		} else if (line.equals("shake")) {
			SensorManager sensors = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {20, 20, 20}).build());
		} else if (words[0].equals("shortcut")) {
			// The name is everything after the word, so it may contain spaces.
			host.startActivity(shortcuts.get(line.substring("shortcut ".length())));
		} else if (words[0].equals("photo")) {
			File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			camera.mkdirs();
			// A file of the same name already in the folder is overwritten.
			Files.copy(Paths.get(words[1]), new File(camera, new File(words[1]).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else if (words[0].equals("member")) {
			// Four parts, so the message text keeps its spaces.
			String[] parts = line.split("\\s+", 4);
			OtherMember.say(parts[1], parts[2], parts[3]);
		} else if (line.equals("install wechat")) {
			WeChatApp.install(host);
		} else if (words[0].equals("wait")) {
			// Time passes in steps, the devices in range acting between them.
			for (long step = 0; step < Long.parseLong(words[1]) * 10; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				pollDevices();
			}
		} else if (words[0].equals("type")) {
			((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
		} else {
			call(line);
		}
		// Reached by every command except the missing-row case.
		settle();
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event gets a new MotionEvent, with down time equal to event time and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		touchY = y;
	}

	private void call(String line) throws Exception {
		// For example, "Foo.bar {"a":1}" calls Foo.jsmethod_bar with {"a":1}. No params give {}.
		// The target must contain a dot.
		int space = line.indexOf(' ');
		String target = space < 0 ? line : line.substring(0, space);
		JSONObject params = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
		String moduleName = target.substring(0, target.indexOf('.'));
		UZModule module = modules.get(moduleName);
		// One instance per module name, kept across lines so module state carries over.
		if (module == null) {
			module = newModule(moduleName);
			modules.put(moduleName, module);
		}
		// Only success callbacks are printed; the delete flag is ignored.
		UZModuleContext context = new UZModuleContext(host, params) {
			@Override
			public void success(JSONObject result, boolean delete) {
				out.println(result);
			}
		};
		try {
			// Only public methods are found. A missing method's exception leaves exec.
			module.getClass().getMethod("jsmethod_" + target.substring(target.indexOf('.') + 1), UZModuleContext.class)
					.invoke(module, context);
		} catch (InvocationTargetException e) {
			// The engine logs what a module throws and goes on.
			out.println("error: " + e.getCause());
		}
	}

	private UZModule newModule(String simpleName) throws Exception {
		for (String pkg : MODULE_PACKAGES) {
			try {
				// Needs a public constructor taking UZWebView. All modules share the one web view.
				return (UZModule) Class.forName(pkg + "." + simpleName).getConstructor(UZWebView.class)
						.newInstance(webView);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new IllegalArgumentException("no module " + simpleName);
	}

	public Activity current() {
		return screens.isEmpty() ? host : screens.get(screens.size() - 1).controller.get();
	}

	/** A view of the dialog in front, else of the current screen. */
	private View find(String idName) {
		// The id is resolved by name. A showing dialog is searched before the current screen.
		int id = UZResourcesIDFinder.getResIdID(idName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? withId(dialog.getWindow().getDecorView(), id) : null;
		if (view == null) {
			view = withId(current().getWindow().getDecorView(), id);
		}
		if (view == null) {
			// A button without an id is found by its words.
			view = withText(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), idName);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	/** Runs the main looper until the app is quiet (worker threads post their answers to it). */
	private void settle() throws InterruptedException, IOException {
		// Ends after 5 quiet ticks in a row, or 200 ticks at most (about 10 s of sleeps).
		int quiet = 0;
		for (int tick = 0; tick < 200 && quiet < 5; tick++) {
			shadowOf(Looper.getMainLooper()).idle();
			pollDevices();
			// Non-short-circuit |, so closeScreens and loadPages still run in a tick where a
			// screen started.
			boolean changed = startScreens() | closeScreens() | (!screens.isEmpty() && loadPages(current().getWindow().getDecorView()));
			quiet = changed || working() ? 0 : quiet + 1;
			// Real sleep, so worker threads get real time to finish and post back.
			Thread.sleep(50);
		}
		// All broadcasts so far are returned each time. The containsKey check keeps each shortcut
		// name printed once, and the first one wins.
		for (Intent broadcast : shadowOf(host.getApplication()).getBroadcastIntents()) {
			// The launcher adds the shortcuts that the app asks for.
			String name = broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction()) && !shortcuts.containsKey(name)) {
				Intent target = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				shortcuts.put(name, target);
				out.println("shortcut " + name + ": " + describe(target));
			}
		}
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			String shown = visibleText(dialog.getWindow().getDecorView());
			if (!shown.equals(lastDialog)) {
				out.println("dialog " + dialog.getClass().getSimpleName() + ": " + shown);
				lastDialog = shown;
			}
		} else {
			// Reset, so a dialog showing the same text again is printed again.
			lastDialog = "";
		}
		if (!screens.isEmpty()) {
			String shown = current().getClass().getSimpleName() + ": " + visibleText(current().getWindow().getDecorView());
			if (!shown.equals(lastShown)) {
				out.println("screen " + shown);
				lastShown = shown;
			}
		}
	}

	private void pollDevices() throws IOException {
		if (meter != null) {
			meter.poll();
		}
		for (Door door : doors) {
			door.poll();
		}
	}

	/** Whether a thread that the last line started is still running or sleeping (not waiting for work). */
	private boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			// Thread.sleep shows as a top frame named "sleep". A thread blocked waiting for work
			// is not RUNNABLE and is not counted.
			boolean sleeping = stack.length > 0 && stack[0].getMethodName().startsWith("sleep");
			if (!before.contains(thread.getKey()) && thread.getKey() != Thread.currentThread()
					&& (thread.getKey().getState() == Thread.State.RUNNABLE || sleeping)) {
				return true;
			}
		}
		return false;
	}

	private boolean startScreens() throws IOException {
		boolean started = false;
		// Drains every started activity. Another app's intent also counts as a change.
		for (Intent intent; (intent = shadowOf(host.getApplication()).getNextStartedActivity()) != null; ) {
			started = true;
			Class<? extends Activity> type = ourClass(intent, Activity.class);
			if (type == null) {
				// Another app's screen: show what it was asked to do.
				out.println("intent " + describe(intent));
				if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
					// The system asks to turn Bluetooth on: the person allows it.
					BluetoothAdapter.getDefaultAdapter().enable();
					// The result goes to the current screen.
					shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent());
				}
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
					boolean taken = Camera.capture(intent);
					shadowOf(current()).receiveResult(intent, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
				}
				// Every other app's intent is offered to WeChatApp.
				WeChatApp.answer(host, intent);
				continue;
			}
			// Taken before the push, so the result returns to the screen that started this one.
			Activity caller = current();
			if (!screens.isEmpty()) {
				// The screen below is paused and stopped but kept.
				screens.get(screens.size() - 1).controller.pause().stop();
			}
			screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), caller, intent));
		}
		for (Intent intent; (intent = shadowOf(host.getApplication()).getNextStartedService()) != null; ) {
			Class<? extends Service> type = ourClass(intent, Service.class);
			if (type != null) {
				// flags 0 and startId 1. Intents for other apps' services are dropped and do not
				// count as a change.
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
				started = true;
			}
		}
		return started;
	}

	private static String describe(Intent intent) {
		// Prints the component's short name, else action, data and type ("null" where absent).
		StringBuilder text = new StringBuilder(intent.getComponent() != null ? intent.getComponent().flattenToShortString()
				: intent.getAction() + " " + intent.getData() + " " + intent.getType());
		Bundle extras = intent.getExtras();
		// Sorted keys keep output stable. Byte arrays show only their length.
		for (String key : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet())) {
			Object value = extras.get(key);
			if (value == null) {
				continue;
			}
			text.append(' ').append(key).append('=')
					.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : String.valueOf(value));
		}
		return text.toString();
	}

	/** The app's own class that the intent names, or null. */
	private <T> Class<? extends T> ourClass(Intent intent, Class<T> kind) {
		// Only explicit intents for this package.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(host.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private boolean closeScreens() {
		boolean closed = false;
		// Walks from the top down, so removing a screen does not shift those not yet visited.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen screen = screens.get(i);
			Activity activity = screen.controller.get();
			if (activity.isFinishing()) {
				boolean wasOnTop = i == screens.size() - 1;
				screen.controller.pause().stop().destroy();
				screens.remove(i);
				// The caller may be the host.
				shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
				// The screen below resumes only when the top one closed.
				if (wasOnTop && !screens.isEmpty()) {
					screens.get(screens.size() - 1).controller.restart().resume();
				}
				closed = true;
			}
		}
		return closed;
	}

	/** Web views get their page from the renderer stand-in. */
	private static boolean loadPages(View view) {
		// |= visits every web view, even after one has loaded.
		boolean loaded = view instanceof WebView && PageLoader.load((WebView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loaded |= loadPages(((ViewGroup) view).getChildAt(i));
			}
		}
		return loaded;
	}

	/** The view of that id that shows on screen (not one on a page scrolled out of view), else the first of that id. */
	private static View withId(View root, int id) {
		View shown = shownWithId(root, id);
		return shown != null ? shown : root.findViewById(id);
	}

	private static View shownWithId(View view, int id) {
		// getGlobalVisibleRect is false for a view outside the visible area, e.g. on a page
		// scrolled away.
		if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean inListRow(View view) {
		// Stops at the root, whose parent is not a View.
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof AdapterView) {
				return true;
			}
		}
		return false;
	}

	private static View withText(View view, String text) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String visibleText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		// Empty text adds nothing. Content descriptions are used only for views that are not
		// TextViews. Every piece ends in " | ", e.g. "OK | Cancel | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		} else if (!(view instanceof TextView) && view.getContentDescription() != null) {
			text.append(view.getContentDescription()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				text.append(visibleText(group.getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Runs the calls file inside Robolectric. */
	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void run() throws Exception {
			Runner runner = new Runner(System.out);
			// Lines run in order. An exception stops the rest.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
				runner.exec(line);
			}
		}
	}

	public static void main(String[] args) {
		System.setProperty("calls", args[0]);
		// Set only when not already given, so a value passed on the command line is kept.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon main thread: without exit() the JVM never ends.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
