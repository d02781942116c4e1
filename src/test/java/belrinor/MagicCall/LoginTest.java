package belrinor.MagicCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void startShowsSavedAccountAndPassword() {
		settings().edit().putString("mm_useracct", "alice").putString("mm_userpass", "secret1")
				.putString("mm_saveacct", "yes").putString("mm_savepass", "yes").commit();
		MagicLoginActivity login = launch();
		assertEquals("alice", ((TextView) login.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("secret1", ((TextView) login.findViewById(R.id.login_edit_pwd)).getText().toString());

		CheckBox saveacct = login.findViewById(R.id.login_check_saveacct);
		CheckBox savepass = login.findViewById(R.id.login_check_savepass);
		saveacct.performClick();
		assertFalse(savepass.isChecked());
		savepass.performClick();
		assertTrue(saveacct.isChecked());
	}

	@Test
	public void startWithSavingOffLeavesFieldsEmpty() {
		settings().edit().putString("mm_useracct", "alice").putString("mm_userpass", "secret1")
				.putString("mm_saveacct", "no").putString("mm_savepass", "no").commit();
		MagicLoginActivity login = launch();
		assertEquals("", ((TextView) login.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.login_edit_pwd)).getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.login_check_saveacct)).isChecked());
	}

	@Test
	public void loginChecksFieldsThenAsksTheService() throws Exception {
		register("alice", "secret1");
		MagicLoginActivity login = launch();

		login.findViewById(R.id.btn_login_login).performClick();
		Dialog alert = dialog();
		assertEquals("必须输入登录帐号", text(alert, R.id.msg_msg));
		click(alert, R.id.button_msg_ok);
		assertFalse(alert.isShowing());

		type(login, R.id.login_edit_account, "alice");
		login.findViewById(R.id.btn_login_login).performClick();
		alert = dialog();
		assertEquals("必须输入帐号密码", text(alert, R.id.msg_msg));
		click(alert, R.id.button_msg_close);
		assertFalse(alert.isShowing());

		type(login, R.id.login_edit_pwd, "abc");
		login.findViewById(R.id.btn_login_login).performClick();
		assertTrue(text(dialog(), R.id.msg_msg).startsWith("输入的密码不符合规定"));

		type(login, R.id.login_edit_pwd, "wrong12");
		login.findViewById(R.id.btn_login_login).performClick();
		Dialog wait = Dialog_WaitMsg.dialog;
		assertEquals("正在登录中..", text(wait, R.id.msg_msg));
		waitUntil(() -> !wait.isShowing());
		assertEquals("帐号或密码错误", text(dialog(), R.id.msg_msg));

		((CheckBox) login.findViewById(R.id.login_check_savepass)).setChecked(false);
		MagicCallActivity menu = loginToMenu(login, "alice", "secret1");
		assertTrue(menu.findViewById(R.id.btn_main_feture_call).isShown());
		assertEquals("alice", settings().getString("mm_useracct", ""));
		assertEquals("no", settings().getString("mm_savepass", ""));
		assertEquals("0", settings().getString("mm_money", ""));
	}

	@Test
	public void loginWithTheServerDownSaysSo() throws Exception {
		stub.stop();
		MagicLoginActivity login = launch();
		type(login, R.id.login_edit_account, "alice");
		type(login, R.id.login_edit_pwd, "secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitUntil(() -> "与服务器通信失败".equals(text(dialog(), R.id.msg_msg)));
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	@Test
	public void registerSavesTheAccountAndLogsIn() throws Exception {
		MagicLoginActivity login = launch();
		login.findViewById(R.id.btn_login_reg).performClick();
		Dialog reg = dialog();
		type(reg, R.id.edit_oldpass, "a_b");
		type(reg, R.id.edit_newpass, "pass42");
		click(reg, R.id.button_msg_ok);
		assertTrue(text(reg, R.id.msg_stats).startsWith("要注册的帐号不符合规定"));

		type(reg, R.id.edit_oldpass, "bob42");
		click(reg, R.id.button_msg_ok);
		MagicCallActivity menu = menuOpenedBy(login);
		assertFalse(reg.isShowing());
		assertEquals("bob42", settings().getString("mm_useracct", ""));
		assertEquals("pass42", settings().getString("mm_userpass", ""));
		assertTrue(menu.findViewById(R.id.btn_main_feture_exit).isShown());

		login.findViewById(R.id.btn_login_reg).performClick();
		type(dialog(), R.id.edit_oldpass, "bob42");
		type(dialog(), R.id.edit_newpass, "other42");
		click(dialog(), R.id.button_msg_ok);
		Dialog again = dialog();
		waitUntil(() -> "帐号已被注册".equals(text(again, R.id.msg_stats)));
	}

	@Test
	public void backIsSwallowedOnTheMenu() throws Exception {
		MagicCallActivity menu = newUserMenu();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void exitFinishesAndEndsTheProcess() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		int[] status = {-1};
		MagicLoginActivity login = launch();
		register("alice", "secret1");
		((CheckBox) login.findViewById(R.id.login_check_savepass)).setChecked(false);
		MagicCallActivity menu = loginToMenu(login, "alice", "secret1");
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			menu.findViewById(R.id.btn_main_feture_exit).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException trapped) {
			// System.exit(0) reached
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, status[0]);
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(settings().contains("mm_userpass"));
	}
}
