package belrinor.MagicCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import callservice.CallServiceStub;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the call-service stub and points the app's HTTP at it, as a phone's network would. */
public abstract class AppTestBase {
	protected CallServiceStub stub;

	@Before
	public void startStub() throws Exception {
		stub = CallServiceStub.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.port()));
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mmshared", Context.MODE_PRIVATE);
	}

	/** Opens the app as its launcher does. */
	protected static MagicLoginActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MagicLoginActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while the posts run on their own threads. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers through the app's own HttpRequest, as the register dialog posts. */
	protected static void register(String acct, String pass) {
		HttpRequest.HttpPost("http://interface.example:8060/interface_android.php",
				"action=reguser&acct=" + acct + "&pass=" + pass);
	}

	/** Logs in from the login screen and returns the main menu it opens. */
	protected static MagicCallActivity loginToMenu(MagicLoginActivity login, String acct, String pass)
			throws InterruptedException {
		type(login, R.id.login_edit_account, acct);
		type(login, R.id.login_edit_pwd, pass);
		login.findViewById(R.id.btn_login_login).performClick();
		return menuOpenedBy(login);
	}

	protected static MagicCallActivity menuOpenedBy(MagicLoginActivity login) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MagicCallActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(MagicCallActivity.class, next[0]).setup().get();
	}

	protected static MagicCallActivity newUserMenu() throws InterruptedException {
		register("alice", "secret1");
		return loginToMenu(launch(), "alice", "secret1");
	}

	/** Opens a menu dialog by its button. */
	protected static Dialog open(MagicCallActivity menu, int button) {
		menu.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog();
	}
}
