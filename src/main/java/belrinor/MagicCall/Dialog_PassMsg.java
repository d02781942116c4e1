/*
 * Shows a password-change dialog, checks both fields locally, then posts the account's current and
 * new password on a background task and shows the server's reply in the status line. alertdialog
 * builds the dialog and keeps the activity, the two fields, the status view and the entered
 * strings in static fields. AsyncHttpPostEditPass later reads those fields, so opening a new
 * dialog replaces what a pending task will see. The account name comes from the "mmshared"
 * preferences, and only an "ok" reply writes the new password back there under "mm_userpass".
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

public class Dialog_PassMsg {
	/**
	 * Static so the listeners and the task can reach these views after alertdialog returns; they
	 * always point at the most recently opened dialog.
	 */
	static EditText  edit_oldpass, edit_newpass;
	static Activity myactivity;
	static TextView	 msg_stats;
	/**
	 * Filled when OK is pressed and read by the background task when it builds the request body.
	 */
	static String	 str_oldpass, str_newpass;

    /**
     * The dialog is shown before its views are looked up, and nothing is sent until OK passes all
     * four checks.
     */
    static void alertdialog(final String title,Activity msgActivity){
    	myactivity=msgActivity;
    	final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog); 
	    dialog.setContentView(R.layout.dialog_pass);
	    dialog.show();
	    
	    edit_oldpass=(EditText) dialog.findViewById(R.id.edit_oldpass);
	    edit_newpass=(EditText) dialog.findViewById(R.id.edit_newpass);
	    
	    TextView	str_title		= (TextView) dialog.findViewById(R.id.msg_title);
	    			msg_stats		= (TextView) dialog.findViewById(R.id.msg_stats);
	    	    	str_title.setText(title);

    	//监听器
    	edit_oldpass.addTextChangedListener(new TextWatcher() { //监听器
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Any edit clears the status line so a stale error or reply is not left beside changed
			// input.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				msg_stats.setText("");		
			}
    	});
    	edit_newpass.addTextChangedListener(new TextWatcher() { //监听器
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				msg_stats.setText("");		
			}
    	});
    	edit_newpass.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                        // Hides the soft keyboard when the new-password field fires an editor
                        // action; returning false leaves the default action handling in place.
                        public boolean onEditorAction(TextView v, 
                                int actionId, KeyEvent event) { 
                        InputMethodManager imm = (InputMethodManager) myactivity.getSystemService( 
                                        Activity.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(edit_newpass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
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
				str_oldpass=edit_oldpass.getText().toString();
				str_newpass=edit_newpass.getText().toString();

				msg_stats.setText("");
				// The error colour is set first so every validation message below appears in it;
				// only the submitting path switches to the other colour.
				msg_stats.setTextColor(0xFFFF2626);

				// Checks run in the order old empty, new empty, old format, new format, and the
				// first failure sets its message and focuses that field. A whitespace-only entry
				// counts as empty.
				if(str_oldpass.trim().length()==0){
					msg_stats.setText("错误提示\r\n请输入帐号当前的密码");
					edit_oldpass.requestFocus();
				}else{
					if(str_newpass.trim().length()==0){
						msg_stats.setText("错误提示\r\n请输入帐号修改的密码");
						edit_newpass.requestFocus();	
					}else{
				        // matches() needs the whole string to fit, so "abc" (3 chars) and "ab 12"
				        // (space) fail while "ab12" passes; at most 20 ASCII letters or digits.
				        String regex = "[a-zA-Z0-9]{4,20}";    
						Pattern pattern = Pattern.compile(regex);
				        Matcher m=pattern.matcher(str_oldpass);
				        if(!m.matches()){
				        	msg_stats.setText("错误提示\r\n密码要求使用4-20位数字字母或组合");
				        	edit_oldpass.requestFocus();
				        }else{
					        m=pattern.matcher(str_newpass);
					        if(!m.matches()){
					        	msg_stats.setText("错误提示\r\n密码要求使用4-20位数字字母或组合");
					        	edit_newpass.requestFocus();
					        }else{
								msg_stats.setTextColor(0xFF81FE8D);
								msg_stats.setText("正在提交,请等待..");

								InputMethodManager imm = (InputMethodManager) myactivity.getSystemService( 
	                                    Activity.INPUT_METHOD_SERVICE); 
								imm.hideSoftInputFromWindow(edit_newpass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
								
					    	    // The integer argument is not read by doInBackground.
					    	    new AsyncHttpPostEditPass().execute(1);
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
	static class AsyncHttpPostEditPass extends AsyncTask<Integer, Integer, String> { 
        String request_http_results="";

		protected String doInBackground(Integer... params) {  
			SharedPreferences settings = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
    		String struser=settings.getString("mm_useracct", "");
			request_http_results=HttpRequest.HttpPost("http://interface.example:8060/interface_android.php",
					  "action=editpass" + 
					  "&acct=" +  struser +
					  "&oldpass=" + str_oldpass +
					  "&newpass=" + str_newpass);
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

    				// Only "errormsg" and "ok" change the status; any other stats value leaves the
    				// submitting text in place.
    				String xml_stats	= DOMPersonService.readXml(document,"stats");
    				if(xml_stats.equals("errormsg")){
    					String xml_msg= DOMPersonService.readXml(document,"msg");
                		msg_stats.setTextColor(0xFFFF2626);
                		msg_stats.setText(xml_msg);
    				}else if(xml_stats.equals("ok")){
       			 	    // The stored password changes only after the server accepts.
       			 	    SharedPreferences settings = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
    			 	    SharedPreferences.Editor editor = settings.edit();
    		            editor.putString("mm_userpass", str_newpass);
    		            editor.commit();

    		            // Clearing the fields fires the watchers, which blank the status line, so
    		            // the server message must be set after this.
    		            edit_oldpass.setText("");
    		            edit_newpass.setText("");

    					String xml_msg= DOMPersonService.readXml(document,"msg");
                		msg_stats.setTextColor(0xFF81FE8D);
                		msg_stats.setText(xml_msg);
    				}
    				
    			} catch (Exception e) {
    		        // Any parse or read failure, including a malformed reply, shows the same
    		        // communication-failure text as a "404".
    		        e.printStackTrace();
            		msg_stats.setTextColor(0xFFFF2626);
            		msg_stats.setText("与服务器通信失败");
    			}
            }
        }  
	}

}
