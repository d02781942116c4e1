package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class Dialog_WaitMsg {

	static Dialog dialog = null;

	//显示等待框
	static void waitdialog(String msg, Activity msgActivity)
	{
		dialog = new Dialog(msgActivity, R.style.msg_dialog);
		dialog.setContentView(R.layout.dialog_waitmsg);
		dialog.setCancelable(false);
		dialog.show();

		TextView str_msg = (TextView) dialog.findViewById(R.id.msg_msg);
		str_msg.setText(msg);
	}

	//结束等待框
	static void waitdialog_close()
	{
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
