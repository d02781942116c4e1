/*
 * Shows a dialog for binding a phone number to the account, pre-filled with the number saved under
 * mm_userbind in the mmshared preferences. The OK handler accepts blank input or a mobile number,
 * stores it in a static field and starts AsyncHttpPostBind. That task posts the number with the
 * saved account and password, then parses the XML reply on the UI thread. Only a reply whose stats
 * node is "ok" writes the number back to preferences, so the saved value follows what the server
 * accepted.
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
import android.widget.TextView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class Dialog_BindMsg {
	
	/**
	 * Written on submit, read on the background thread, and saved to preferences when the reply is
	 * "ok".
	 */
	static String	str_bindestr;
	/**
	 * Static so that the text watcher and the task can reach the status line.
	 */
	static TextView msg_stats;
	
	static Activity myactivity;
	
	static void alertdialog(String title,final Activity msgActivity)  
    {  
			myactivity = msgActivity ;
			//dialog形式
			final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);  
			//指定一个布局文件
            dialog.setContentView(R.layout.dialog_bind);  
            dialog.show();  
            
            final EditText edit_bind  	= (EditText) dialog.findViewById(R.id.edit_bind);  
             
            //重新装载窗口标题内容  
            TextView str_title	= (TextView) dialog.findViewById(R.id.msg_title);  
         	//获取msg_stats对象
            msg_stats = (TextView) dialog.findViewById(R.id.msg_stats);
            str_title.setText(title);  
            
            // Pre-fills the field with the saved number, or with an empty string if none has been
            // stored.
            SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);  
            String strbindnumber = sharedPref.getString("mm_userbind","");  
          
            // This runs before the text watcher is added, so pre-filling does not clear the status
            // line.
            edit_bind.setText(strbindnumber); 
            
             //获取close对象
            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            //点击close对象触发事件
            button_msg_close.setOnClickListener(new View.OnClickListener(){ 
                  @Override 
                  public void onClick(View v) { 
                	  dialog.dismiss(); 
                  }           
            }); 
            
          //监听编辑框按下键盘完成按键
            edit_bind.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
                @Override  
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		    			    
                	InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
    			    // Hides the soft keyboard on the field's action key; returning false keeps the
    			    // default handling.
    			    imm.hideSoftInputFromWindow(edit_bind.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
				         
                    return false;  
                }  
            });  
            
            //监听编辑框输入
            edit_bind.addTextChangedListener(new TextWatcher(){ 

               @Override 
               public void afterTextChanged(Editable arg0) { 
                       
               } 

               @Override 
               public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
                    
               } 

               @Override 
               public void onTextChanged(CharSequence s, int start, int before,int count) { 
                   // Any edit removes the previous error or server message.
                   msg_stats.setText("");  
         
               } 
            }); 
            
            //获取提交对象
            Button button_msg_ok = (Button) dialog.findViewById(R.id.button_msg_ok);
            button_msg_ok.setOnClickListener(new View.OnClickListener(){ 

                public void onClick(View v) { 
                	
                	// The untrimmed text is what gets matched and sent.
                	str_bindestr 		= edit_bind.getText().toString();
                	msg_stats.setText("");
                	msg_stats.setTextColor(0xFFFF2626);
                	//判断输入的绑定号码是否正确
        			if(str_bindestr.trim().length()>0){
        				// Blank input skips this check and is submitted as typed. Otherwise the
        				// whole string must be 11 digits starting with 13, 14, 15 or 18. For
        				// example, "13812345678" matches, while "12812345678", a 10-digit number
        				// or a number with surrounding spaces fails, because matches() has to
        				// cover the full string.
        				String expression = "(13[0-9]|14[0-9]|15[0-9]|18[0-9])[0-9]{8}"; 
        				Pattern pattern = Pattern.compile(expression);  
        				Matcher matcher = pattern.matcher(str_bindestr);  

        				if(!matcher.matches()){ 
        					msg_stats.setText("绑定号码必须是手机号码");
        					return ;
        				}
        			}
        			
        			msg_stats.setTextColor(0xFF81FE8D);
        			msg_stats.setText("正在提交,请等待..");
        			//隐藏虚拟键盘
        			InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
    			    imm.hideSoftInputFromWindow(edit_bind.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
        			
    			    //启用AsyncTask   
    			    new AsyncHttpPostBind().execute(1);
        			
                } 
          
            }); 
        	        	
            
    }
	
	//异步HTTP请求
    static class AsyncHttpPostBind extends AsyncTask<Integer,Integer,String>   
    {
    	
    	/**
    	 * Starts as an empty string and is replaced by the HTTP reply in doInBackground.
    	 */
    	String request_http_results = "";
    	
    	@Override
    	protected String doInBackground(Integer... params) {
    	
    		SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);  
			String struser 				  = sharedPref.getString("mm_useracct", "");  
			String strpass	  			  = sharedPref.getString("mm_userpass", "");
    		
    		// The body carries the action name, the saved credentials and the number captured on
    		// submit.
    		String postdata = "action=setbind&acct="+struser+"&pass="+strpass+"&phone="+str_bindestr;
    		 	
    		request_http_results = HttpRequest.HttpPost("http://api.service.example:8060/interface_android.php", postdata);
    		return null;
    	}
    	
		@Override    
		protected void onPostExecute(String result) {   
			
			// "404" from HttpRequest.HttpPost is treated as a communication failure.
			if(request_http_results.equals("404")){
				
				msg_stats.setTextColor(0xFFFF2626);
    			msg_stats.setText("与服务器通信失败");
				
			}else{
				try{
					//生成输入流对象
					InputStream inStream  = DOMPersonService.String2InputStream(request_http_results); 				
					//初始化解析工厂
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					//禁止DOCTYPE声明,防止外部实体注入
					try{
						// If the DOCTYPE feature is unsupported, the fallback only disables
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
	    				
	    				String xml_msg = DOMPersonService.readXml(document,"msg");
	    				msg_stats.setTextColor(0xFFFF2626);
	    				msg_stats.setText(xml_msg);
    				//成功
	    			}else if(xml_stats.equals("ok")){
  		 				
    		 			// commit() writes synchronously, so the new number is stored before the
    		 			// success message appears and is what the next dialog pre-fills.
    		 			SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);  
    		 			
    		            SharedPreferences.Editor editor = sharedPref.edit();
    		            editor.putString("mm_userbind", str_bindestr);
    		            editor.commit(); 
    		 			
	    				String xml_msg = DOMPersonService.readXml(document,"msg");
	    				msg_stats.setTextColor(0xFF81FE8D);
	    				msg_stats.setText(xml_msg);
    		 			
    		 		}
					
				}catch(Exception e){
					// A parse error or any other exception shows the same red failure text.
					e.printStackTrace();
					msg_stats.setTextColor(0xFFFF2626);
	    			msg_stats.setText("与服务器通信失败");
				}
				
			}
					
			
		}   		
    }

}
