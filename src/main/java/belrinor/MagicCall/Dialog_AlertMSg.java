/*
 * Shows a plain message dialog with a title and body text. The close button and the OK button both
 * just dismiss it, and nothing is reported back to the caller.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Dialog_AlertMSg {
	
	/**
	 * Each call creates a new Dialog, so repeated calls open separate dialogs; the views are
	 * looked up only after setContentView has inflated the layout.
	 */
	static void alertdialog(String title,String msg,Activity msgActivity)  
    {  
			//提示窗口
    		final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);  
            dialog.setContentView(R.layout.dialog_alertmsg);  
            dialog.show();  
            
            //重新装载窗口标题内容  
            TextView  str_title	= (TextView) dialog.findViewById(R.id.msg_title);  
            TextView  str_msg	= (TextView) dialog.findViewById(R.id.msg_msg);  
            str_title.setText(title);
            str_msg.setText(msg);
            
            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            
            button_msg_close.setOnClickListener(new View.OnClickListener(){ 
                  @Override 
                  public void onClick(View v) { 
                	  dialog.dismiss();  
                  }           
            }); 
            
      
            Button button_msg_ok = (Button) dialog.findViewById(R.id.button_msg_ok);
            
            button_msg_ok.setOnClickListener(new View.OnClickListener(){ 
                  @Override 
                  public void onClick(View v) { 
                	  dialog.dismiss(); 
                  }           
            });
    }

}
