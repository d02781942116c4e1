/*
 * Shows a registration dialog, checks the account name and password locally, then posts them on a
 * background task and handles the server's XML reply. alertdialog keeps the activity, dialog,
 * fields, status view and entered strings in static fields, which AsyncHttpPostReg reads once the
 * request returns. On an "ok" reply the account and password are saved to the "mmshared"
 * preferences with both save flags set to "yes". The dialog is then closed and an AUTOLOGIN
 * command is sent to MagicLoginActivity's static loginHandler.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Dialog_RegMsg {
	/**
	 * Static so the listeners and the task can reach these views after alertdialog returns; they
	 * always point at the most recently opened dialog.
	 */
	static EditText  edit_acct, edit_pass;
	static Activity myactivity;
	static TextView	 msg_stats;
	/**
	 * Filled when OK is pressed and read both for the request body and for the preferences saved
	 * on success.
	 */
	static String	 str_acct, str_pass;
	/**
	 * Static so the task can dismiss it after a successful registration.
	 */
	static Dialog dialog;

    static void alertdialog(final String title,Activity msgActivity){
    	myactivity=msgActivity;
    	
    	dialog = new Dialog(msgActivity, R.style.msg_dialog); 
	    dialog.setContentView(R.layout.dialog_reg);
	    dialog.show();
	    
	    // In the dialog_reg layout the account field uses the id edit_oldpass and the password
	    // field edit_newpass.
	    edit_acct=(EditText) dialog.findViewById(R.id.edit_oldpass);
	    edit_pass=(EditText) dialog.findViewById(R.id.edit_newpass);
	    
	    TextView	str_title		= (TextView) dialog.findViewById(R.id.msg_title);
	    			msg_stats		= (TextView) dialog.findViewById(R.id.msg_stats);
	    	    	str_title.setText(title);

    	//监听器
    	edit_acct.addTextChangedListener(new TextWatcher() { //监听器
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Any edit clears the status line so a stale error or reply is not left beside changed
			// input.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				msg_stats.setText("");		
			}
    	});
    	edit_pass.addTextChangedListener(new TextWatcher() { //监听器
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				msg_stats.setText("");		
			}
    	});
    	edit_pass.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                        // Hides the soft keyboard when the password field fires an editor action;
                        // returning false leaves the default action handling in place.
                        public boolean onEditorAction(TextView v, 
                                int actionId, KeyEvent event) { 
                        InputMethodManager imm = (InputMethodManager) myactivity.getSystemService( 
                                        Activity.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(edit_pass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                        return false; 
                }       
        });
    	
	    Button button_msg_close	=(Button) dialog.findViewById(R.id.button_msg_close);
	    button_msg_close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
	    });

	    Button button_msg_ok=(Button) dialog.findViewById(R.id.button_msg_ok);
	    button_msg_ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				str_acct=edit_acct.getText().toString();
				str_pass=edit_pass.getText().toString();

				msg_stats.setText("");
				// The error colour is set first so every validation message below appears in it;
				// only the submitting path switches to the other colour.
				msg_stats.setTextColor(0xFFFF2626);

				// Checks run in the order account empty, password empty, account format, password
				// format, and the first failure sets its message and focuses that field. A
				// whitespace-only entry counts as empty.
				if(str_acct.trim().length()==0){
					msg_stats.setText("注册必须输入帐号名称");
					edit_acct.requestFocus();
				}else{
					if(str_pass.trim().length()==0){
						msg_stats.setText("错误提示\r\n注册必须输入帐号密码");
						edit_pass.requestFocus();	
					}else{
				        // The account and password follow the same rule, and matches() needs the
				        // whole string to fit: "user1" passes, "abc" (3 chars) and "a-b12"
				        // (hyphen) fail.
				        String regex = "[a-zA-Z0-9]{4,20}";    
						Pattern pattern = Pattern.compile(regex);
				        Matcher m=pattern.matcher(str_acct);
				        if(!m.matches()){
				        	msg_stats.setText("要注册的帐号不符合规定\r\n帐号需要4-20位数字与字母或组合");
				        	edit_acct.requestFocus();
				        }else{
					        m=pattern.matcher(str_pass);
					        if(!m.matches()){
					        	msg_stats.setText("输入的密码不符合规定\r\n密码需要4-20位数字与字母或组合");
					        	edit_pass.requestFocus();
					        }else{
								msg_stats.setTextColor(0xFF81FE8D);
								msg_stats.setText("正在注册中..");

								InputMethodManager imm = (InputMethodManager) myactivity.getSystemService( 
	                                    Activity.INPUT_METHOD_SERVICE); 
								imm.hideSoftInputFromWindow(edit_pass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
								
					    	    // The integer argument is not read by doInBackground.
					    	    new AsyncHttpPostReg().execute(1);
					        }
				        }
					}
				}
				
			}
	    });
    }
	
	/**
	 * The request runs off the UI thread in doInBackground and the reply is handled on the UI
	 * thread in onPostExecute. The raw response travels through request_http_results, not through
	 * the task's result value.
	 */
	static class AsyncHttpPostReg extends AsyncTask<Integer, Integer, String> { 
        String request_http_results="";

		protected String doInBackground(Integer... params) {  
			// Unlike the password change, this request reads no preferences and sends a fixed
			// version value with the account and password.
			request_http_results=HttpRequest.HttpPost("http://interface.example:8060/interface_android.php",
					  "action=reguser" + 
					  "&acct=" + str_acct +
					  "&pass=" + str_pass +
					  "&version=2.0");
            return null;
        }  
        @Override  
        protected void onPostExecute(String result) {  
            // A response of exactly "404" is treated as a communication failure; anything else is
            // parsed as XML.
            if (request_http_results.equals("404")){
            	msg_stats.setTextColor(0xFFFF2626);
        		msg_stats.setText("与服务器通信失败");
            }else{
    			try {
    				InputStream inStream = DOMPersonService.String2InputStream(request_http_results);
    				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    				DocumentBuilder builder = factory.newDocumentBuilder();
    				Document document = builder.parse(inStream);

    				// Only "errormsg" and "ok" change anything; any other stats value leaves the
    				// registering text shown and the dialog open.
    				String xml_stats	= DOMPersonService.readXml(document,"stats");
    				if(xml_stats.equals("errormsg")){
    					String xml_msg= DOMPersonService.readXml(document,"msg");
                		msg_stats.setTextColor(0xFFFF2626);
                		msg_stats.setText(xml_msg);
    				}else if(xml_stats.equals("ok")){
       			 	    SharedPreferences settings = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
    			 	    SharedPreferences.Editor editor = settings.edit();
    		            editor.putString("mm_useracct", str_acct);
    		            editor.putString("mm_userpass", str_pass);
    		            editor.putString("mm_savepass", "yes");
    		            editor.putString("mm_saveacct", "yes");
    		            // commit() writes synchronously, so the saved account and password are in
    		            // place before the AUTOLOGIN message below is sent.
    		            editor.commit();

    		            // Clearing the fields fires the watchers, which blank the status line, so
    		            // the server message must be set after this.
    		            edit_acct.setText("");
    		            edit_pass.setText("");

    					String xml_msg= DOMPersonService.readXml(document,"msg");
                		msg_stats.setTextColor(0xFF81FE8D);
                		msg_stats.setText(xml_msg);
                		
                		dialog.dismiss();

                		// The bundle carries only the key "CMD" with value "AUTOLOGIN"; the
                		// Message is built directly instead of being obtained from the handler.
                		Message tMsg = new Message();
                		Bundle tBundle = new Bundle();
                		tBundle.putString("CMD", "AUTOLOGIN");
                		tMsg.setData(tBundle);
                		MagicLoginActivity.loginHandler.sendMessage(tMsg); 

    				}
    				
    			} catch (Exception e) {
    		        // Any parse or read failure, including a malformed reply, shows the same
    		        // communication-failure text as a "404" and leaves the dialog open.
    		        e.printStackTrace();
            		msg_stats.setTextColor(0xFFFF2626);
            		msg_stats.setText("与服务器通信失败");
    			}
            }
        }  
	}

}
