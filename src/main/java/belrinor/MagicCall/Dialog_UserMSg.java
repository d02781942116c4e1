package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Dialog_UserMSg {

	static void alertdialog(String title,final Activity msgActivity)
    {
			//dialog形式
			final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);
			//指定一个布局文件
            dialog.setContentView(R.layout.dialog_user);
            dialog.show();

            TextView str_title	= (TextView) dialog.findViewById(R.id.msg_title);
            str_title.setText(title);

            //登录时保存的帐号信息
            final SharedPreferences sharedPref = msgActivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
            ((EditText) dialog.findViewById(R.id.edit_useracct)).setText(sharedPref.getString("mm_useracct", ""));
            ((EditText) dialog.findViewById(R.id.edit_usermoney)).setText(sharedPref.getString("mm_money", ""));
            ((EditText) dialog.findViewById(R.id.edit_uservip)).setText(sharedPref.getString("mm_vip", ""));
            ((EditText) dialog.findViewById(R.id.edit_userexpired)).setText(sharedPref.getString("mm_guoqi", ""));

            //帐户记录: 充值与拨打记录的网页
            Button button_msg_acctlist = (Button) dialog.findViewById(R.id.button_msg_acctlist);
            button_msg_acctlist.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v) {
                	  Dialog_ClasueMsg.alertdialog("帐户记录",
                			  "http://interface.voiceapp.example:8060/acctlist.php?acct="
                			  + sharedPref.getString("mm_useracct", "")
                			  + "&pass=" + sharedPref.getString("mm_userpass", ""),
                			  msgActivity);
                  }
            });

            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            button_msg_close.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v) {
                	  dialog.dismiss();
                  }
            });
    }

}
