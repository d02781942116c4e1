package belrinor.MagicCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

	private static void waitForStats(Dialog dialog, String expected) throws InterruptedException {
		waitUntil(() -> text(dialog, R.id.msg_stats).equals(expected));
	}

	/** Logs in again, so that what the settings hold comes from the service. */
	private static void relogin(String pass) throws InterruptedException {
		settings().edit().clear().commit();
		loginToMenu(launch(), "alice", pass);
	}

	private static String loadedUrl(Dialog dialog) {
		return shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void helpAndTermsLoadTheirPages() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog help = open(menu, R.id.btn_main_feture_help);
		assertEquals("说明介绍", text(help, R.id.msg_title));
		assertEquals("http://interface.voiceapp.example:8060/help.php", loadedUrl(help));
		click(help, R.id.button_msg_close);
		assertFalse(help.isShowing());
		Dialog clause = open(menu, R.id.btn_main_feture_clause);
		assertEquals("http://interface.voiceapp.example:8060/clause.php", loadedUrl(clause));
	}

	@Test
	public void callDialsThroughConfirmationAndCountdown() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog dial = open(menu, R.id.btn_main_feture_call);
		click(dial, R.id.button_dial_key01);
		click(dial, R.id.button_dial_key02);
		click(dial, R.id.button_dial_key03);
		click(dial, R.id.button_dial_c);
		assertEquals("12", text(dial, R.id.edit_dial));
		click(dial, R.id.button_dial_call);
		assertEquals("错误提示\r\n拨打的号码格式错误,座机请加区号", text(dial, R.id.msg_stats));
		click(dial, R.id.button_dial_clear);
		assertEquals("", text(dial, R.id.edit_dial));

		for (int key : new int[] {R.id.button_dial_key01, R.id.button_dial_key03, R.id.button_dial_key08,
				R.id.button_dial_key00, R.id.button_dial_key00, R.id.button_dial_key01, R.id.button_dial_key03,
				R.id.button_dial_key08, R.id.button_dial_key00, R.id.button_dial_key00, R.id.button_dial_key09}) {
			click(dial, key);
		}
		assertEquals("13800138009", text(dial, R.id.edit_dial));
		click(dial, R.id.button_dial_call);
		waitForStats(dial, "余额不足,请先充值");

		stub.issueCard("MOBILE", "12345678901234567", "123456789012345678", 50);
		HttpRequest.HttpPost("http://api.service.example:8060/interface_android.php",
				"action=acct&acct=alice&pass=secret1&cardnum=12345678901234567"
						+ "&cardpass=123456789012345678&type=MOBILE&money=50");
		Button call = dial.findViewById(R.id.button_dial_call);
		click(dial, R.id.button_dial_call);
		waitUntil(() -> call.getText().toString().equals("继续拨打"));
		assertEquals("拨打 13800138009,当前余额 50 元,请确认", text(dial, R.id.msg_stats));
		assertEquals(View.VISIBLE, call.getVisibility());

		click(dial, R.id.button_dial_call);
		waitForStats(dial, "拨打请求已提交,请等待来电");
		assertEquals(View.GONE, call.getVisibility());
		assertEquals("立即拨打", call.getText().toString());
		long shown = System.currentTimeMillis();
		waitUntil(() -> call.getVisibility() == View.VISIBLE);
		assertTrue(System.currentTimeMillis() - shown > 15000);

		assertTrue(dial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(dial.isShowing());
	}

	@Test
	public void setPhoneChecksTheNumberAndSavesIt() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog set = open(menu, R.id.btn_main_feture_setphone);
		assertTrue(((CompoundButton) set.findViewById(R.id.setphone_check_yc)).isChecked());
		click(set, R.id.setphone_check_mh);
		click(set, R.id.button_msg_ok);
		assertEquals("错误提示\r\n必须输入要显示的魔号", text(set, R.id.msg_stats));
		type(set, R.id.edit_setphone, "12345678901");
		click(set, R.id.button_msg_ok);
		assertEquals("魔号必须是手机号码", text(set, R.id.msg_stats));

		type(set, R.id.edit_setphone, "13512345678");
		click(set, R.id.button_msg_ok);
		waitForStats(set, "魔号设置成功");
		relogin("secret1");
		assertEquals("1", settings().getString("mm_calltype", ""));
		assertEquals("13512345678", settings().getString("mm_usercaller", ""));
		Dialog again = open(menu, R.id.btn_main_feture_setphone);
		assertTrue(((CompoundButton) again.findViewById(R.id.setphone_check_mh)).isChecked());
		assertEquals("13512345678", text(again, R.id.edit_setphone));
	}

	@Test
	public void accountInfoShowsTheServiceValuesAndRecords() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog user = open(menu, R.id.btn_main_feture_acct);
		assertEquals("alice", text(user, R.id.edit_useracct));
		assertEquals("0", text(user, R.id.edit_usermoney));
		assertEquals("0", text(user, R.id.edit_uservip));
		assertEquals(LocalDate.now().plusYears(1).toString(), text(user, R.id.edit_userexpired));
		click(user, R.id.button_msg_acctlist);
		assertEquals("http://interface.voiceapp.example:8060/acctlist.php?acct=alice&pass=secret1",
				loadedUrl(dialog()));
	}

	@Test
	public void voiceKeepsOneChoiceAndSavesIt() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog voice = open(menu, R.id.btn_main_feture_setvoice);
		CompoundButton original = voice.findViewById(R.id.voice_check_08);
		CompoundButton third = voice.findViewById(R.id.voice_check_03);
		assertTrue(original.isChecked());
		click(voice, R.id.voice_check_03);
		assertTrue(third.isChecked());
		assertFalse(original.isChecked());
		click(voice, R.id.button_msg_ok);
		waitForStats(voice, "魔音设置成功");
		relogin("secret1");
		assertEquals("3", settings().getString("mm_uservoice", ""));
		assertTrue(((CompoundButton) open(menu, R.id.btn_main_feture_setvoice).findViewById(R.id.voice_check_03))
				.isChecked());
	}

	@Test
	public void rechargeChecksTheCardAndCreditsAnIssuedOneOnce() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog acct = open(menu, R.id.btn_main_feture_money);
		type(acct, R.id.edit_cardmoney, "15");
		click(acct, R.id.button_msg_ok);
		assertTrue(text(acct, R.id.msg_stats).startsWith("错误提示\r\n充值卡面值输入错误"));
		type(acct, R.id.edit_cardmoney, "50");
		type(acct, R.id.edit_cardno, "1234567890123456");
		click(acct, R.id.button_msg_ok);
		assertEquals("错误提示\r\n必须输入移动充值卡17位序列号", text(acct, R.id.msg_stats));
		click(acct, R.id.acct_check_unicom);
		click(acct, R.id.button_msg_ok);
		assertEquals("错误提示\r\n必须输入联通充值卡15位号码", text(acct, R.id.msg_stats));
		click(acct, R.id.acct_check_mobile);

		type(acct, R.id.edit_cardno, "12345678901234567");
		type(acct, R.id.edit_cardpwd, "123456789012345678");
		click(acct, R.id.button_msg_ok);
		waitForStats(acct, "充值卡未付款或无效");

		stub.issueCard("MOBILE", "12345678901234567", "123456789012345678", 50);
		click(acct, R.id.button_msg_ok);
		waitForStats(acct, "充值成功,到帐 50 元");
		assertEquals("", text(acct, R.id.edit_cardno));
		type(acct, R.id.edit_cardmoney, "50");
		type(acct, R.id.edit_cardno, "12345678901234567");
		type(acct, R.id.edit_cardpwd, "123456789012345678");
		click(acct, R.id.button_msg_ok);
		waitForStats(acct, "该充值卡已经使用过");
		relogin("secret1");
		assertEquals("50", settings().getString("mm_money", ""));
	}

	@Test
	public void bindChecksTheNumberAndSavesIt() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog bind = open(menu, R.id.btn_main_feture_bind);
		type(bind, R.id.edit_bind, "1234");
		click(bind, R.id.button_msg_ok);
		assertEquals("绑定号码必须是手机号码", text(bind, R.id.msg_stats));
		type(bind, R.id.edit_bind, "13912345678");
		click(bind, R.id.button_msg_ok);
		waitForStats(bind, "手机绑定成功");
		assertEquals("13912345678", settings().getString("mm_userbind", ""));
		relogin("secret1");
		assertEquals("13912345678", text(open(menu, R.id.btn_main_feture_bind), R.id.edit_bind));
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
		MagicCallActivity menu = newUserMenu();
		Dialog pass = open(menu, R.id.btn_main_feture_pass);
		type(pass, R.id.edit_oldpass, "wrong12");
		type(pass, R.id.edit_newpass, "newpass1");
		click(pass, R.id.button_msg_ok);
		waitForStats(pass, "帐号或密码错误");
		type(pass, R.id.edit_oldpass, "secret1");
		type(pass, R.id.edit_newpass, "newpass1");
		click(pass, R.id.button_msg_ok);
		waitForStats(pass, "密码修改成功");
		assertEquals("newpass1", settings().getString("mm_userpass", ""));

		MagicLoginActivity login = launch();
		type(login, R.id.login_edit_pwd, "secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitUntil(() -> "帐号或密码错误".equals(text(dialog(), R.id.msg_msg)));
		relogin("newpass1");
	}
}
