/*
 * Shows a phone dialer dialog, checks the typed number and posts a call request to a remote
 * interface with the account and password kept in shared preferences. alertdialog builds the
 * dialog and wires the keypad; the call button hands off to AsyncHttpPostCall, whose onPostExecute
 * parses the XML reply and updates the status text and button. After an "ok" reply, a Timer posts
 * a message each second to WaitCallBackHandler, which counts endsec down and shows the call button
 * again when it reaches zero. All widgets and state are static fields, so each call to alertdialog
 * replaces what the previous dialog set.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class Dialog_DialMSg {
	static Dialog dialog = null;
	static Activity myactivity = null;
	static EditText edit_dial = null;
	static Button button_dial_call = null;
	static TextView msg_stats = null;
	
	/**
	 * Number captured on the last valid call click; doInBackground reads it later from the worker
	 * thread.
	 */
	static String str_phone = "";
	/**
	 * Sent as the isconfcall form field. Only a "confcall" reply sets it to "false", so the next
	 * click confirms the call; every other outcome puts it back to "true".
	 */
	static String isconfcall = "true";
	static Timer waittimer = null;
	/**
	 * Countdown in timer ticks of one second. It is reset to 20 before each request, on close and
	 * when it reaches zero.
	 */
	static int endsec = 20;
	
	/**
	 * Created inside alertdialog, so it binds to that thread's Looper and its handleMessage can
	 * touch the dialog's views.
	 */
	static WaitCallBackHandler mwaitHandler = null;

	 static void alertdialog(String title,Activity msgActivity) { 
		 myactivity = msgActivity;
		 dialog = new Dialog(msgActivity,R.style.msg_dialog);
		 dialog.setContentView(R.layout.dialog_dial);
		 dialog.show();
		 mwaitHandler = new WaitCallBackHandler();

		 edit_dial = (EditText) dialog.findViewById(R.id.edit_dial);
		 // TYPE_NULL keeps the soft keyboard from opening, so digits only arrive through the
		 // on-screen keys below.
		 edit_dial.setInputType(InputType.TYPE_NULL); 
		 TextView str_title = (TextView) dialog.findViewById(R.id.msg_title);
		 str_title.setText(title);
		 
		 msg_stats = (TextView) dialog.findViewById(R.id.msg_stats);
		 
		 button_dial_call = (Button) dialog.findViewById(R.id.button_dial_call);
		 button_dial_call.setOnClickListener(new OnClickListener() {
			 public void onClick(View arg0) {
				 msg_stats.setText("");
				 str_phone = edit_dial.getText().toString();
				 msg_stats.setTextColor(0xFFFF2626);	
				 // The checks run in order and the first that fails sets the message. The empty
				 // and short checks come first, so substring(0, 1) below always has at least one
				 // character to read.
				 if (str_phone.trim().length()<1) {
					 msg_stats.setText("错误提示\r\n您还没有输入要拨打的号码");
				 } else if (str_phone.trim().length()<10) {
					 msg_stats.setText("错误提示\r\n拨打的号码格式错误,座机请加区号"); 
				 } else if (!str_phone.substring(0, 1).equals("1") && !str_phone.substring(0, 1).equals("0")) {
					 msg_stats.setText("错误提示\r\n拨打的号码格式错误,座机请加区号"); 
				 } else if (str_phone.trim().length()>16) {
					 msg_stats.setText("错误提示\r\n拨打的号码格式错误,请正确输入"); 
				 } else if (str_phone.trim().length()!= 11 && str_phone.substring(0, 1).equals("1")) {
					 msg_stats.setText("错误提示\r\n拨打的号码格式错误,请正确输入"); 
				 } else {
					//	电话号码格式校验
					String expression = "(13[0-9]|14[0-9]|15[0-9]|18[0-9])[0-9]{8}";
					Pattern pattern = Pattern.compile(expression);
					Matcher matcher = pattern.matcher(str_phone);
					// An 11-digit number starting with 1 must also match the prefix pattern:
					// "13812345678" passes, while "12345678901" fails because "12" is not in the
					// list. Numbers starting with 0 skip this check.
					if (str_phone.trim().length()==11 && str_phone.substring(0, 1).equals("1") && !matcher.matches()) {
						 msg_stats.setText("错误提示\r\n拨打的号码格式错误,请正确输入"); 
						 return;
					}
					endsec = 20;
					msg_stats.setTextColor(0xFF81FE8D);	
					msg_stats.setText("正在提交拨打请求,请等候..");
					// The button stays hidden while the request runs, so it can't be pressed
					// twice; onPostExecute or the countdown shows it again.
					button_dial_call.setVisibility(View.GONE);
					new AsyncHttpPostCall().execute(1); 
				 }
			} 
		 });
		 
		 // Each digit key appends its digit to the field and clears any status message.
		 Button button_dial_key01 = (Button) dialog.findViewById(R.id.button_dial_key01);
		 button_dial_key01.setOnClickListener(new OnClickListener() {
			 public void onClick(View arg0) {
				 String tmpstr_phone = edit_dial.getText().toString();
				 edit_dial.setText(tmpstr_phone + "1");
				 msg_stats.setText("");
			 }
		});

		Button button_dial_key02 = (Button) dialog.findViewById(R.id.button_dial_key02);
		button_dial_key02.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "2");
				msg_stats.setText("");
			}
		});

		Button button_dial_key03 = (Button) dialog.findViewById(R.id.button_dial_key03);
		button_dial_key03.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "3");
				msg_stats.setText("");
			}
		});

		Button button_dial_key04 = (Button) dialog.findViewById(R.id.button_dial_key04);
		button_dial_key04.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "4");
				msg_stats.setText("");
			}
		});

		Button button_dial_key05 = (Button) dialog.findViewById(R.id.button_dial_key05);
		button_dial_key05.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "5");
				msg_stats.setText("");
			}
		});

		Button button_dial_key06 = (Button) dialog.findViewById(R.id.button_dial_key06);
		button_dial_key06.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "6");
				msg_stats.setText("");
			}
		});

		Button button_dial_key07 = (Button) dialog.findViewById(R.id.button_dial_key07);
		button_dial_key07.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "7");
				msg_stats.setText("");
			}
		});

		Button button_dial_key08 = (Button) dialog.findViewById(R.id.button_dial_key08);
		button_dial_key08.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "8");
				msg_stats.setText("");
			}
		});

		Button button_dial_key09 = (Button) dialog.findViewById(R.id.button_dial_key09);
		button_dial_key09.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "9");
				msg_stats.setText("");
			}
		});

		Button button_dial_key00 = (Button) dialog.findViewById(R.id.button_dial_key00);
		button_dial_key00.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				edit_dial.setText(tmpstr_phone + "0");
				msg_stats.setText("");
			}
		});
		
		// Removes the last character; does nothing on an empty field.
		Button button_dial_c = (Button) dialog.findViewById(R.id.button_dial_c);
		button_dial_c.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String tmpstr_phone = edit_dial.getText().toString();
				if (tmpstr_phone.length()>0) {
					edit_dial.setText(tmpstr_phone.substring(0,tmpstr_phone.length()-1));
				}
				msg_stats.setText("");
			}
		});
		Button button_dial_clear = (Button) dialog.findViewById(R.id.button_dial_clear);
		button_dial_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				edit_dial.setFocusable(true);
				edit_dial.setText("");
				msg_stats.setText("");
			}
		});
		 
		// Cancels any running countdown before dismissing, so no ticks reach the handler after the
		// dialog closes.
		Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
		button_msg_close.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				 endsec = 20;
				 if (waittimer != null) {
					 waittimer.cancel();
					 waittimer = null;
				 }
				 dialog.dismiss();
			}
		});
		
		dialog.setOnKeyListener(new Dialog.OnKeyListener(){ 
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
		        // The back key is consumed, so the dialog can only be closed with the close
		        // button.
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
		            return true; 
		        } 

		        return false; 
		    } 
		}); 

	 }
	 
	 /**
	  * The only result is kept in request_http_results; doInBackground returns null and
	  * onPostExecute ignores its argument.
	  */
	 static class AsyncHttpPostCall extends AsyncTask<Integer, Integer, String> {
		String request_http_results = "";

         @Override
         protected String doInBackground(Integer... params) {
        	 // Runs off the UI thread; the account and password default to empty strings if they
        	 // were never stored.
        	 SharedPreferences sharedPreferences = myactivity.getSharedPreferences("mmshared", Context.MODE_PRIVATE); 
         	 String struser = sharedPreferences.getString("mm_useracct", "");  
         	 String strpass = sharedPreferences.getString("mm_userpass", "");    
        	 
        	 // The values are joined into a form body as they are, with no URL encoding.
        	 String postdata = "action=call&acct="+struser+"&pass="+strpass+"&phone="+str_phone+"&isconfcall="+isconfcall;
        	 request_http_results = HttpRequest.HttpPost("http://interface.dialer.example:8060/interface_android.php", postdata);
        	 return null;
         }

         @Override
         protected void onPostExecute(String result) {
        	 // A result of "404" is treated as a failed connection: an error is shown, the state
        	 // is reset and the button comes back.
        	 if (request_http_results.equals("404")) {
    			button_dial_call.setVisibility(View.VISIBLE);       	                 
    			msg_stats.setTextColor(0xFFFF2626);
    			msg_stats.setText("与服务器通信失败");
				isconfcall = "true";
				button_dial_call.setText("立即拨打");
        		button_dial_call.setVisibility(View.VISIBLE);
        	 } else {        		 
        		 try {
        			InputStream inStream = DOMPersonService.String2InputStream(request_http_results);  
        	        //实例化DocumentBuilderFactory对象
        	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
        	        try {
        	        	// Rejects documents with a DOCTYPE declaration. If the parser lacks this
        	        	// feature, the exception is ignored and parsing goes on without it.
        	        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	        } catch (ParserConfigurationException ignored) {
        	        	// 解析器不支持该特性
        	        }
        	        DocumentBuilder builder = factory.newDocumentBuilder();  
        	        //通过DocumentBuilder对象的parse方法解析返回的xml
        	        Document document = builder.parse(inStream);  
        			// The "stats" value picks the branch below: "errormsg", "confcall" and "ok"
        			// each show the server's "msg" text.
        			String xml_stats = DOMPersonService.readXml(document,"stats");
        			// 失败会包含错误提示
					if (xml_stats.equals("errormsg")) {
						String xml_msg =  DOMPersonService.readXml(document,"msg");
 						msg_stats.setTextColor(0xFFFF2626);
 						msg_stats.setText(xml_msg);
 						isconfcall = "true";
 						button_dial_call.setText("立即拨打");
 		        		button_dial_call.setVisibility(View.VISIBLE);
 		        		
 					} else if (xml_stats.equals("confcall")) {
 						String xml_msg =  DOMPersonService.readXml(document,"msg");
 						msg_stats.setTextColor(0xFFFF2626);
 						msg_stats.setText(xml_msg);
 						// The server asks for confirmation: the button label changes and the next
 						// click sends isconfcall=false.
 						isconfcall = "false";
 						button_dial_call.setText("继续拨打");
 		        		button_dial_call.setVisibility(View.VISIBLE);
 		        		
 					} else if (xml_stats.equals("ok")) {
 						String xml_msg =  DOMPersonService.readXml(document,"msg");
 						msg_stats.setTextColor(0xFF81FE8D);
 						msg_stats.setText(xml_msg);
 						isconfcall = "true";
 						button_dial_call.setText("立即拨打");
 						
 						// A daemon timer, so it does not keep the process alive. It first fires
 						// after 1000 ms and then every 1000 ms.
 						waittimer = new Timer(true);
 						waittimer.schedule(new TimerTask() {
 							@Override
 							public void run() { 
 							    // TimerTask runs on the timer's own thread, so it posts a message
 							    // for the handler instead of touching views itself.
 							    Message tMsg = new Message();
 							    Bundle tBundle = new Bundle();
 							    tBundle.putString("CMD", "CALLOK");  
 							    tMsg.setData(tBundle); 
 							    mwaitHandler.sendMessage(tMsg);
 			                }
 						}, 1000, 1000);
 					}  
        		} catch (Exception e) {
        			// A parse or network exception gets the same recovery as the "404" case.
        			e.printStackTrace();
        			button_dial_call.setVisibility(View.VISIBLE);       	                 
	    			msg_stats.setTextColor(0xFFFF2626);
	    			msg_stats.setText("与服务器通信失败");
					isconfcall = "true";
					button_dial_call.setText("立即拨打");
	        		button_dial_call.setVisibility(View.VISIBLE);
        		}
        		 
        	 }

         }
	 } 

	/**
	 * 处理接收到消息的 Handler 
	 * @ClassName: WaitCallBackHandler 
	 */
	static class WaitCallBackHandler extends Handler {   
		/**
		 * Binds to the Looper of the thread that creates it.
		 */
		public WaitCallBackHandler() {
		}
	  
		public WaitCallBackHandler(Looper looper) {   
		    super(looper);   
		}   
		  
		@Override   
		public void handleMessage(Message nMsg) {   
		    super.handleMessage(nMsg);   
	    	// Each "CALLOK" tick lowers endsec by one. Starting from 20, the twentieth tick brings
	    	// it to zero.
	    	if (nMsg.getData().getString("CMD").equals("CALLOK")) {
	    		endsec --;
	    		// At zero the countdown resets to 20, the timer is cancelled and cleared, and the
	    		// call button is shown again for a new call.
	    		if (endsec==0) {
	    			endsec = 20;
	  				if (waittimer != null) {
	   					 waittimer.cancel();
	   					 waittimer = null;
	   				 }
	  				msg_stats.setText("");
	  				button_dial_call.setVisibility(View.VISIBLE);
	    		}
			}
      }
	  }  
	 
}
