/*
 * Shows a recharge-card dialog over a given Activity, checks the card number, password and face
 * value the user types, and posts them to a server in the background. alertdialog stores the
 * Activity and the dialog's views in static fields. The OK handler copies the field text into
 * static strings and then starts AsyncHttpPostAcct. That task's background step reads those
 * strings plus the account and password saved in the "mmshared" preferences, and its UI-thread
 * step parses the XML reply into the status line. Because this state is static, opening a new
 * dialog replaces the views and values that any still-running task will use.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class Dialog_AcctMSg {
	
	/**
	 * Static so that onPostExecute can show the button again after the submit handler hides it.
	 */
	static Button button_msg_ok; 
	
	static EditText edit_cardno;  
	static EditText edit_cardpwd;  
	static EditText edit_cardmoney;
	
	/**
	 * Snapshots of the input, taken on submit and read on the background thread, so they must be
	 * set before the task is executed.
	 */
	static String	str_cardno;  
	static String	str_cardpwd;  
	static String	str_cardmoney;
	/**
	 * Set to "MOBILE" or "UNICOM" only by the validation branch of the checked radio button.
	 */
	static String	str_cardtype;
	
	/**
	 * Status line shared by validation, the text watchers and the task; red text means an error
	 * and green means progress or success.
	 */
	static TextView msg_stats;
	
	static RadioButton checkBox_mobile = null;
	static RadioButton checkBox_unicom = null;
	
	/**
	 * Needed later, outside this method, for the input method service and for the preferences read
	 * in doInBackground.
	 */
	static Activity myactivity;
	
	/**
	 * Builds and shows the dialog and wires its listeners; title goes into the msg_title view. It
	 * touches views, so it has to run on the UI thread.
	 */
	static void alertdialog(String title,final Activity msgActivity)  
    {  
			myactivity = msgActivity ;
			//dialog形式
			final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);  
			//指定一个布局文件
            dialog.setContentView(R.layout.dialog_acct);  
            dialog.show();  
            
            edit_cardno  			= (EditText) dialog.findViewById(R.id.edit_cardno);  
            edit_cardpwd 			= (EditText) dialog.findViewById(R.id.edit_cardpwd);  
            edit_cardmoney 			= (EditText) dialog.findViewById(R.id.edit_cardmoney);  
             
            checkBox_mobile	= (RadioButton) dialog.findViewById(R.id.acct_check_mobile); 
    		checkBox_unicom	= (RadioButton) dialog.findViewById(R.id.acct_check_unicom); 
    		
    		//监听编辑框输入
            edit_cardno.addTextChangedListener(new TextWatcher(){ 

               @Override 
               public void afterTextChanged(Editable arg0) { 
                       
               } 

               @Override 
               public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
                    
               } 

               @Override 
               public void onTextChanged(CharSequence s, int start, int before,int count) { 
                   // Clears an old error or result as soon as the user edits a field. msg_stats is
                   // assigned further down, but this only runs on typing, after setup has
                   // finished.
                   msg_stats.setText("");  
         
               } 
            }); 
            //监听编辑框输入
            edit_cardpwd.addTextChangedListener(new TextWatcher(){ 

                 @Override 
                 public void afterTextChanged(Editable arg0) { 
                        
                 } 

                 @Override 
                 public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
                     
                 } 

                 @Override 
                 public void onTextChanged(CharSequence s, int start, int before,int count) { 
                     msg_stats.setText("");  
          
                 } 
            });
            //监听编辑框输入
            edit_cardmoney.addTextChangedListener(new TextWatcher(){ 

                   @Override 
                   public void afterTextChanged(Editable arg0) { 
                          
                   } 

                   @Override 
                   public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
                       
                   } 

                   @Override 
                   public void onTextChanged(CharSequence s, int start, int before,int count) { 
                       msg_stats.setText("");  
             
                   } 
              }); 
            
            //监听编辑框按下键盘完成按键
            edit_cardpwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
                @Override  
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                                
    				// On the password field's keyboard action, this hides the soft keyboard;
    				// returning false leaves the default action handling in place.
    				InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
    			    imm.hideSoftInputFromWindow(edit_cardpwd.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
    			     
                    return false;  
                }  
            });  
        	        	
            //重新装载窗口标题内容  
            TextView str_title	= (TextView) dialog.findViewById(R.id.msg_title);  
            str_title.setText(title);  
         	//获取msg_stats对象
            msg_stats = (TextView) dialog.findViewById(R.id.msg_stats);
            //获取close对象
            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            //点击close对象触发事件
            button_msg_close.setOnClickListener(new View.OnClickListener(){ 
                  @Override 
                  public void onClick(View v) { 
                	  // Only dismisses the dialog; a task already running still writes to the
                	  // static views.
                	  dialog.dismiss(); 
                  }           
            }); 
            
          //获取提交对象
            button_msg_ok = (Button) dialog.findViewById(R.id.button_msg_ok);
            button_msg_ok.setOnClickListener(new View.OnClickListener(){ 
            
               
                public void onClick(View v) { 
                	
                	// The raw text is kept; trim() is used only in the checks below, so the values
                	// are sent exactly as typed.
                	str_cardno 		= edit_cardno.getText().toString();  
                	str_cardpwd 	= edit_cardpwd.getText().toString();  
                	str_cardmoney 	= edit_cardmoney.getText().toString();
      
                	
                	// Red is set up front for every validation message; only the path that passes
                	// all checks switches to green.
                	msg_stats.setTextColor(0xFFFF2626);

    			 	// The face value is checked first, so an empty or whitespace-only amount is
    			 	// reported before anything about the card.
    			 	if (str_cardmoney.trim().length() == 0) {
    			 		
    			 		msg_stats.setText("错误提示\r\n必须输入充值卡面值");
    			 		edit_cardmoney.requestFocus();
    			 	
    			 	}else if(
    			 			
    			 			!str_cardmoney.equals("50")  && 
    			 			!str_cardmoney.equals("100") && 
    			 			!str_cardmoney.equals("200") && 
    			 			!str_cardmoney.equals("300") &&
    			 			!str_cardmoney.equals("500") &&
    			 			
    			 			!str_cardmoney.equals("30")  && 
    			 			!str_cardmoney.equals("20") && 
    			 			!str_cardmoney.equals("10") 
    			 			
    			 			){
    			 		
    			 		// The match is exact and untrimmed: "50" passes, but "50 ", "050" or "50元"
    			 		// fails and lands here.
    			 		msg_stats.setText("错误提示\r\n充值卡面值输入错误\r\n支持30,50,100,200,300,500面值\r\n只需输入数字、无需输入元");
    			 		edit_cardmoney.requestFocus();
    			 		
    			 	}else{
    					 	
						 	//判断类型是移动卡还是联通卡
						 	if(checkBox_mobile.isChecked()){
						 		
						 		// For a mobile card the number must trim to 17 characters and the
						 		// password to 18. Each failed check shows its message, focuses the
						 		// field and returns before anything is sent; for example, a
						 		// 16-character number passes the empty check but fails the
						 		// 17-character one.
						 		if (str_cardno.trim().length() == 0) {
						 		
						 			msg_stats.setText("错误提示\r\n必须输入移动充值卡序列号");
						 			edit_cardno.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardno.trim().length() != 17) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入移动充值卡17位序列号");
						 			edit_cardno.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardpwd.trim().length() == 0) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入移动充值卡号密码");
						 			edit_cardpwd.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardpwd.trim().length() != 18) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入移动充值卡18位密码");
						 			edit_cardpwd.requestFocus();
								 	return;
								}
						 		
						 		str_cardtype = "MOBILE";
						 	}
						 	
						 	// This is a separate if rather than an else, so its checks apply
						 	// whenever the unicom button is checked. They require 15 characters
						 	// for the number and 19 for the password.
						 	if(checkBox_unicom.isChecked()){
						 		//unicom
						 		
						 		if (str_cardno.trim().length() == 0) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入联通充值卡号码");
						 			edit_cardno.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardno.trim().length() != 15) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入联通充值卡15位号码");
						 			edit_cardno.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardpwd.trim().length() == 0) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入联通充值卡号密码");
						 			edit_cardpwd.requestFocus();
								 	return;
								}
						 		
						 		if (str_cardpwd.trim().length() != 19) {
							 		
						 			msg_stats.setText("错误提示\r\n必须输入联通充值卡19位密码");
						 			edit_cardpwd.requestFocus();
								 	return;
								}
						 		
						 		str_cardtype = "UNICOM";
						 	}
						 	
							// Hiding OK stops another request while this one runs; onPostExecute
							// makes it visible again.
							button_msg_ok.setVisibility(View.GONE);
							msg_stats.setTextColor(0xFF81FE8D);
							msg_stats.setText("正在提交,请等待..");
							
							//隐藏虚拟键盘
							InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    			    imm.hideSoftInputFromWindow(edit_cardpwd.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
					        //启用AsyncTask   
				    		new AsyncHttpPostAcct().execute(1);
    			 	}
                } 
          
            }); 
    }
	
	//异步HTTP请求
    static class AsyncHttpPostAcct extends AsyncTask<Integer,Integer,String>   
    {
    	
    	/**
    	 * The raw reply, written on the background thread and read in onPostExecute;
    	 * doInBackground returns null, so the result parameter is not used.
    	 */
    	String request_http_results;
    	
    	@Override
    	protected String doInBackground(Integer... params) {
    	
    		// The account and password saved in mmshared; a missing key yields an empty string.
    		SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);  
			String struser 				  = sharedPref.getString("mm_useracct", "");  
			String strpass	  			  = sharedPref.getString("mm_userpass", "");
    		
    		// The form-style body carries the action name, the saved credentials and the four card
    		// values captured on submit.
    		String postdata = "action=acct&acct="+struser+"&pass="+strpass+"&cardnum="+str_cardno+"&cardpass="+str_cardpwd+"&type="+str_cardtype+"&money="+str_cardmoney ;
    		 	
    		request_http_results = HttpRequest.HttpPost("http://api.service.example:8060/interface_android.php", postdata);
    		
    		return null;
    	}
    	
		@Override    
		protected void onPostExecute(String result) {   
			
 
			// Restored whatever the outcome, so the user can submit again.
			button_msg_ok.setVisibility(View.VISIBLE);
			
			//判断POST请求返回的结果
			if(request_http_results.equals("404")){
				
				// The reply "404" from HttpRequest.HttpPost is treated as a communication failure.
				msg_stats.setTextColor(0xFFFF2626);
    			msg_stats.setText("与服务器通信失败");
				
			}else{
				// Any other reply is parsed as XML. A stats value other than "errormsg" or "ok"
				// changes nothing, so the "submitting" text stays on screen.
				try{
					//生成输入流对象
					InputStream inStream  = DOMPersonService.String2InputStream(request_http_results); 				
					//初始化解析工厂
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					//禁止DOCTYPE声明,防止外部实体注入
					try{
						// If this parser does not support the feature, the fallback only turns off
						// expansion of entity references.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}catch(ParserConfigurationException pce){
						factory.setExpandEntityReferences(false);
					}
					DocumentBuilder builder = factory.newDocumentBuilder();  
					//解析XML文档
					Document document = builder.parse(inStream);
					
					//判断stats节点的返回结果
	    			String xml_stats = DOMPersonService.readXml(document,"stats");
	    			//错误
	    			if(xml_stats.equals("errormsg")){
	    				
	    				// On an error, the server's msg is shown in red and the fields are kept so
	    				// the user can correct them.
	    				String xml_msg = DOMPersonService.readXml(document,"msg");
	    				msg_stats.setTextColor(0xFFFF2626);
	    				msg_stats.setText(xml_msg);
	    				
	    			//成功
	    			}else if(xml_stats.equals("ok")){
  		 				
	    				// Clearing the three fields fires their text watchers, which blank
	    				// msg_stats. The server message is therefore set after the clearing, or it
	    				// would be wiped at once.
	    				String xml_msg = DOMPersonService.readXml(document,"msg");
	    				msg_stats.setTextColor(0xFF81FE8D);
	    				edit_cardno.setText(""); 
	    				edit_cardpwd.setText(""); 
	    				edit_cardmoney.setText(""); 
	    				msg_stats.setText(xml_msg);
    		 			
    		 		}
					
				}catch(Exception e){
					// Any exception while parsing or reading the nodes ends in the same red
					// failure message.
					e.printStackTrace();
					msg_stats.setTextColor(0xFFFF2626);
	    			msg_stats.setText("与服务器通信失败");
				}
				
			}
					
			
		}   		
    } 

}
