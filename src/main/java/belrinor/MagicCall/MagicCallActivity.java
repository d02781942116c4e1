/*
 * Shows the main feature screen and wires each of its buttons to a click handler. The exit button
 * does not finish this activity. It sends a Message whose data bundle holds CMD=EXIT to the static
 * MagicLoginActivity.loginHandler, which must be non-null by the time it is pressed. Each other
 * button calls a static alertdialog on its Dialog_ class with a title and this activity as
 * context, and the help and clause buttons also pass a page address. Since the back key is
 * swallowed, the exit button is the screen's way out.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class MagicCallActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// findViewById returns null when the id is missing from the inflated layout, so each
		// lookup here relies on R.layout.main containing that id.
		Button btn_main_feture_exit = (Button) findViewById(R.id.btn_main_feture_exit);
		btn_main_feture_exit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// what stays 0 and obj stays null, so the command is carried only by the CMD
				// string in the bundle.
				Message tMsg = new Message();
				Bundle tBundle = new Bundle();
				tBundle.putString("CMD", "EXIT");
				tMsg.setData(tBundle);
				MagicLoginActivity.loginHandler.sendMessage(tMsg);
			}
		});

		ImageButton btn_main_feture_call = (ImageButton) findViewById(R.id.btn_main_feture_call);
		btn_main_feture_call.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_DialMSg.alertdialog("拨打电话", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_setphone = (ImageButton) findViewById(R.id.btn_main_feture_setphone);
		btn_main_feture_setphone.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_SetPhoneMSg.alertdialog("魔号设置", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_setvoice = (ImageButton) findViewById(R.id.btn_main_feture_setvoice);
		btn_main_feture_setvoice.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_VoiceMSg.alertdialog("魔音设置", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_acct = (ImageButton) findViewById(R.id.btn_main_feture_acct);
		btn_main_feture_acct.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_UserMSg.alertdialog("帐号信息", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_money = (ImageButton) findViewById(R.id.btn_main_feture_money);
		btn_main_feture_money.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_AcctMSg.alertdialog("充值话费", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_bind = (ImageButton) findViewById(R.id.btn_main_feture_bind);
		btn_main_feture_bind.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_BindMsg.alertdialog("捆绑手机", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_pass = (ImageButton) findViewById(R.id.btn_main_feture_pass);
		btn_main_feture_pass.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_PassMsg.alertdialog("修改密码", MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_help = (ImageButton) findViewById(R.id.btn_main_feture_help);
		btn_main_feture_help.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Help and clause share one dialog class and differ only in their title and page
				// address.
				Dialog_ClasueMsg.alertdialog("说明介绍", "http://interface.voiceapp.example:8060/help.php",
						MagicCallActivity.this);
			}
		});

		ImageButton btn_main_feture_clause = (ImageButton) findViewById(R.id.btn_main_feture_clause);
		btn_main_feture_clause.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Dialog_ClasueMsg.alertdialog("协议条款", "http://interface.voiceapp.example:8060/clause.php",
						MagicCallActivity.this);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, is consumed by returning true.
		// Repeats of a held key and all other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
