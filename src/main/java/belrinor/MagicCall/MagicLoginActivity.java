/*
 * Runs the login screen: onCreate wires the account and password fields, the two save checkboxes
 * and the login and register buttons, and onStart refills the fields from the "mmshared"
 * preferences. A login click checks that both inputs are non-blank and match a 4 to 20 character
 * pattern, opens a wait dialog, then AsyncHttpPostLogin posts them in the background. If the XML
 * reply has stats "ok", it writes the inputs, the save flags and the returned fields to "mmshared"
 * and opens MagicCallActivity. LoginCallHandler, published through the static loginHandler, lets
 * other code send an EXIT or AUTOLOGIN command, and AUTOLOGIN repeats the refill and the click's
 * checks. The str_acct and str_pass fields carry the inputs from the UI thread into the background
 * tasks.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MagicLoginActivity extends Activity {

	//定义登录页的Handler事件
	public static LoginCallHandler loginHandler;

    /**
     * Bound in onCreate, so any method that touches these widgets needs onCreate to have run
     * first.
     */
    private EditText EditText_acct = null;
    private EditText EditText_pass = null;
    private CheckBox checkBox_acct = null;
    private CheckBox checkBox_pass = null;
    
    /**
     * Last values taken from the fields, set on the UI thread just before a task starts and read
     * in the tasks' doInBackground and onPostExecute to build the request and to fill preferences.
     */
    private String str_acct="";
    private String str_pass="";

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Replaced on every onCreate, so the static field points at the latest instance; the
		// no-argument Handler constructor binds to the calling thread's Looper, here the main
		// thread.
		loginHandler=new LoginCallHandler();
		
        EditText_acct = (EditText)findViewById(R.id.login_edit_account);//帐号编辑 
        EditText_pass = (EditText)findViewById(R.id.login_edit_pwd);//密码编辑
        checkBox_acct = (CheckBox)findViewById(R.id.login_check_saveacct);//保存帐号
        checkBox_pass = (CheckBox)findViewById(R.id.login_check_savepass);//保存密码 
        //键盘的回车键自动隐藏
        EditText_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	//隐藏软键盘
            	((InputMethodManager)MagicLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
            	(EditText_pass.getWindowToken(), 
            			InputMethodManager.HIDE_NOT_ALWAYS);
            	// Returning false keeps the editor action's default handling; the listener only
            	// hides the keyboard.
            	return false;
            }
            
        });
        
        //------判断保存帐号是否选中-------
    	checkBox_acct.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	   
    		if (!checkBox_acct.isChecked()){
    			checkBox_pass.setChecked(false);//取消保存帐号时,同时取消保存密码
    		}
    		
		}});

    	//------判断保存密码是否选中-------
    	checkBox_pass.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	   
			if (checkBox_pass.isChecked()){
				checkBox_acct.setChecked(true);//选中保存密码时,同时选中保存帐号
			}
		}});

        
        
        //----登录按钮事件-----
        Button button_login = (Button)findViewById(R.id.btn_login_login);
        button_login.setOnClickListener(new View.OnClickListener(){
        	@Override	
        	public void onClick(View v) {
            //先判断帐号不能为空,密码不能为空,再到服务器判断
        	str_acct=EditText_acct.getText().toString();
        	str_pass=EditText_pass.getText().toString();
        	//-----先判断帐号输入合法性-------
        	if (str_acct.trim().length()==0){
        		// Blank means empty after trim, so an account of three spaces is rejected here and
        		// focus moves to the field that failed.
        		Dialog_AlertMSg.alertdialog("信息",
        		                          "必须输入登录帐号",
        		                          MagicLoginActivity.this);
        		EditText_acct.requestFocus();
        	}
        	//-----判断密码输入合法性-------
        	else if (str_pass.trim().length()==0){
        		Dialog_AlertMSg.alertdialog("信息",
						                  "必须输入帐号密码",
						                  MagicLoginActivity.this);
        		EditText_pass.requestFocus();
        	}else{
        		//*********************************************	        		
	            String expression ="[a-zA-Z0-9_]{4,20}";
	            // Whole-string match of letters, digits and underscore, 4 to 20 long; the same
	            // pattern then checks the password. "ab_1" passes, while "abc" (3 chars) and
	            // "a-bcd" (hyphen) fail.
	            Pattern pattern =Pattern.compile(expression);

	            Matcher matcher=pattern.matcher(str_acct);
	            if (!matcher.matches())//帐号规则
	            {
	               //帐号不合规则
	               Dialog_AlertMSg.alertdialog("信息",
	       		                "输入的帐号不符合规定\r\n帐号需要4-20位数字与字母或组合",
	       		                 MagicLoginActivity.this);
	            }else if (!pattern.matcher(str_pass).matches()) //密码规则
	            {//密码
	               Dialog_AlertMSg.alertdialog("信息",
	      "输入的密码不符合规定\r\n密码需要4-20位数字与字母或组合",
	      MagicLoginActivity.this);
	            }else
	            {
	            	//------打开登录网页请求------ 
	                Dialog_WaitMsg.waitdialog("正在登录中..",MagicLoginActivity.this);
        	        // The wait dialog opens before the task starts and onPostExecute closes it on
        	        // each path; the integer argument is not read by doInBackground.
        	        new AsyncHttpPostLogin().execute(1);
	            }
	            
	      //******************************************************** 		
	        }
        }
        });
        
        //----账号注册按钮事件-----
        Button button_reg = (Button)findViewById(R.id.btn_login_reg);
        button_reg.setOnClickListener(new View.OnClickListener(){
        	@Override	
        	public void onClick(View v) {
        		Dialog_RegMsg.alertdialog("帐号新注册",MagicLoginActivity.this);
        	}
        });
              
	}
	
	//获取本机mac地址
	protected String getLocalMacAddress() {
		// Takes the MAC from the current Wi-Fi connection info; it is sent as the mac parameter of
		// the registration request.
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so text typed before leaving is replaced
        // from preferences. Missing keys default to "yes" for both flags and "" for the values, so
        // a first launch shows both boxes checked and both fields empty.
        SharedPreferences settings = getSharedPreferences("mmshared",
						         Context.MODE_PRIVATE);
        String mm_savepass=settings.getString("mm_savepass", "yes");
        String mm_saveacct=settings.getString("mm_saveacct", "yes");
        String mm_userpass=settings.getString("mm_userpass", "");
        String mm_useracct=settings.getString("mm_useracct", "");
          
        //帐号
        if (mm_saveacct.equals("yes")){
             checkBox_acct.setChecked(true);
             EditText_acct.setText(mm_useracct);
           }else
           {
             checkBox_acct.setChecked(false);
             EditText_acct.setText("");
           }
        
        //密码
        if (mm_savepass.equals("yes")){//如果保存密码选择框为选中的话
            checkBox_pass.setChecked(true);
            EditText_pass.setText(mm_userpass);
          }else
          {//没有选中的话,编辑框为空.
            checkBox_pass.setChecked(false);
            EditText_pass.setText("");
          }
        
        super.onStart();
 
    }
    
    // 异步线程登录网站,POST提交
    class AsyncHttpPostLogin extends AsyncTask<Integer, Integer, String> {
        /**
         * The reply is handed from doInBackground to onPostExecute through this field, since
         * doInBackground returns null.
         */
        String request_http_results= "";

        @Override
        protected String doInBackground(Integer... params) {
           // 登录
           request_http_results= 
				HttpRequest.HttpPost("http://interface.callservice.example:8060/interface_android.php",
						             "action=login&acct="+str_acct+"&pass="+str_pass+"&version="+"2.0");
           return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	
          // Closed first so that every branch below, including the exception path, leaves no wait
          // dialog behind.
          Dialog_WaitMsg.waitdialog_close();//结束等待框
          //-----------Post通信-------------
          if (request_http_results.equals("404")){
        	  // The string "404" from HttpRequest.HttpPost is taken as a communication failure;
        	  // any other reply is parsed as XML.
        	  Dialog_AlertMSg.alertdialog("信息","与服务器通信失败",
        			    MagicLoginActivity.this);//弹出对话框提示通信失败
          	}else
          	{//取xml文件判断返回结果
          	 try
          	 {
          	    //定义服务字符串抽取xml
          		InputStream inStream = DOMPersonService.String2InputStream(request_http_results);
        		
        		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        		// Entity references in the server reply are left unexpanded while parsing.
        		factory.setExpandEntityReferences(false);
        		DocumentBuilder builder = factory.newDocumentBuilder();
        		Document document = builder.parse(inStream);
        		
        		// The stats value picks the branch: "errormsg" shows the server's msg, "ok" saves
        		// and moves on, and any other value shows nothing and stays on this screen.
        		String xml_stats=DOMPersonService.readXml(document, "stats");
    			if (xml_stats.equals("errormsg")){
    				String xml_msg=DOMPersonService.readXml(document, "msg");
    				Dialog_AlertMSg.alertdialog("信息",xml_msg,
    													MagicLoginActivity.this);
    	
    				
    			}else if (xml_stats.equals("ok")){//正确的结果反馈
    				
    				String xml_caller=DOMPersonService.readXml(document, "caller");//主叫
    				String xml_bind=DOMPersonService.readXml(document, "bind");//绑定
    				String xml_voice=DOMPersonService.readXml(document, "voice");//语音
    				String xml_calltype=DOMPersonService.readXml(document, "calltype");//拨打类型
    				String xml_money=DOMPersonService.readXml(document, "money");//余额 
    				String xml_vip=DOMPersonService.readXml(document, "vip");//VIP
    				String xml_guoqi=DOMPersonService.readXml(document, "guoqi");//过期
    				
    				//-----保存密码帐号等到手机中-----
    				SharedPreferences settings = getSharedPreferences("mmshared",
    						                   Context.MODE_PRIVATE);
    				SharedPreferences.Editor editor = settings.edit();
    				
    				// Both branches store the account; only the save flag differs, and onStart
    				// reads that flag to decide whether to show it.
    				if (checkBox_acct.isChecked())//保存帐号是否勾选
    				{   //要保存用户帐号 yes 
    					editor.putString("mm_saveacct", "yes");
    					editor.putString("mm_useracct", str_acct);
    				}else
    				{
    					editor.putString("mm_saveacct", "no");
    					editor.putString("mm_useracct", str_acct);
    				}
    				//------保存密码-------
    				if (checkBox_pass.isChecked())//保存密码是否勾选
    				{   //要保存密码 yes 
    					editor.putString("mm_savepass", "yes");
    					editor.putString("mm_userpass", str_pass);
    				}else
    				{
    					editor.putString("mm_savepass", "no");
    					editor.putString("mm_userpass", str_pass);
    				}
    				
    				// These reply fields are kept for other screens, which read them from the same
    				// "mmshared" file.
    				editor.putString("mm_usercaller", xml_caller);
    				editor.putString("mm_userbind", xml_bind);
    				editor.putString("mm_uservoice", xml_voice);
    				
    				editor.putString("mm_calltype", xml_calltype);
    				editor.putString("mm_money", xml_money);
    				
    				editor.putString("mm_vip", xml_vip);
    				editor.putString("mm_guoqi", xml_guoqi);
    				
    				// commit writes synchronously, so the values are stored before
    				// MagicCallActivity starts and reads them.
    				editor.commit();//手机中保存帐号
    				

    				Intent intent = new Intent();
    		        // CLEAR_TOP reuses an existing MagicCallActivity in the task and clears the
    		        // activities above it; this activity is not finished here.
    		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        intent.setClass(MagicLoginActivity.this,MagicCallActivity.class);
    		        startActivity(intent);
    		        
    		        //-----淡出淡入效果------
    	            overridePendingTransition(
    	            		android.R.anim.fade_in,  
    	            		android.R.anim.fade_out);

    				
    			}
          	 }catch (Exception ex)
          	 {//解析xml出错
          		// A parse failure or any other exception in the block shows the same failure
          		// message as a 404.
          		ex.printStackTrace();
          		Dialog_AlertMSg.alertdialog("信息","与服务器通信失败",
						MagicLoginActivity.this);//弹出对话框提示通信失败
          	 }
          	 
           }
          
         //---Post通信结束---- 
        }
      }
      
    //注册新帐号
    // 异步线程注册帐号,POST提交
    class AsyncHttpPostReg extends AsyncTask<Integer, Integer, String> {
           String request_http_results= "";

            @Override
            protected String doInBackground(Integer... params) {
               // 注册
        	   request_http_results= 
    				HttpRequest.HttpPost("http://interface.callservice.example:8060/interface_android.php",
    						             "action=reguser&acct="+str_acct+"&pass="+str_pass+"&mac="+getLocalMacAddress());
               return null;
            }

            @Override
            protected void onPostExecute(String result) {
            	
              // Mirrors the login task; only the request action, the mac parameter and the success
              // handling differ.
              Dialog_WaitMsg.waitdialog_close();//结束等待框
              //-----------Post通信-------------
              if (request_http_results.equals("404")){
            	  Dialog_AlertMSg.alertdialog("信息","与服务器通信失败",
            			    MagicLoginActivity.this);//弹出对话框提示通信失败
              	}else
              	{//取xml文件判断返回结果
              	 try
              	 {
              	    //定义服务字符串抽取xml
              		InputStream inStream = DOMPersonService.String2InputStream(request_http_results);
    				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    				factory.setExpandEntityReferences(false);
    				DocumentBuilder builder = factory.newDocumentBuilder();
    				Document document = builder.parse(inStream);
    				
    				String xml_stats=DOMPersonService.readXml(document, "stats");
        			if (xml_stats.equals("errormsg")){
        				String xml_msg=DOMPersonService.readXml(document, "msg");
        				Dialog_AlertMSg.alertdialog("信息",xml_msg,
        													MagicLoginActivity.this);
        				
        			}else if (xml_stats.equals("ok")){//正确的结果反馈
        				//-----保存密码帐号等到手机中-----
        				SharedPreferences settings = getSharedPreferences("mmshared",
        						                   Context.MODE_PRIVATE);
        				SharedPreferences.Editor editor = settings.edit();
        				// On successful registration both values are stored with both save flags
        				// "yes", so the next onStart fills both fields; the user still has to log
        				// in, and the server's msg is shown instead.
        				editor.putString("mm_useracct", str_acct);
        				editor.putString("mm_userpass", str_pass);
        				editor.putString("mm_savepass", "yes");
        				editor.putString("mm_saveacct", "yes");
        				editor.commit();//手机中保存帐号
        				
        				
        				String xml_msg=DOMPersonService.readXml(document, "msg");
        				Dialog_AlertMSg.alertdialog("信息",xml_msg,
						MagicLoginActivity.this);	
        			}
              	 }catch (Exception ex)
              	 {//解析xml出错
              		// Same fallback as login: any exception in parsing or saving becomes the
              		// generic communication failure message.
              		ex.printStackTrace();
              		Dialog_AlertMSg.alertdialog("信息","与服务器通信失败",
    						MagicLoginActivity.this);//弹出对话框提示通信失败
              	 }
              	 
               }
              
             //---Post通信结束---- 
            }
          }
    
    
    //登录页的消息处理:退出与自动登录
    public class LoginCallHandler extends Handler {  
        /**
         * The no-argument form binds to the constructing thread's Looper; the Looper form lets a
         * caller choose the thread.
         */
        public LoginCallHandler() {  
        }  
        public LoginCallHandler(Looper L) {  
            super(L);  
        }  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // 按消息中的CMD处理
            String cmdtype = msg.getData().getString("CMD"); 
              
            // Each message must carry a "CMD" string in its data bundle; it is compared by equals
            // against "EXIT" and "AUTOLOGIN".
            if (cmdtype.equals("EXIT")){
    	      //退出程序
              SharedPreferences exitsettings = getSharedPreferences("mmshared", Context.MODE_PRIVATE);
              // With save-password "no", the password stored at the last login is removed before
              // the process ends; a missing flag counts as "yes" and the password stays.
              if (exitsettings.getString("mm_savepass", "yes").equals("no")){//没有选保存密码:登录期间用的密码退出时清除
                  exitsettings.edit().remove("mm_userpass").commit();
              }
              MagicLoginActivity.this.finish();  
              // Ends this process after finishing the activity, so nothing queued later on this
              // handler runs.
              android.os.Process.killProcess(android.os.Process.myPid());    //结束进程  
	          System.exit(0);   //返回值为0代表正常退出
              
            }
            //---自动登录-----
            if (cmdtype.equals("AUTOLOGIN")){
        	// AUTOLOGIN repeats onStart's refill and then the login click's checks, and on success
        	// starts AsyncHttpPostLogin just as a click does. With save-password "no", the
        	// password field is cleared, so it stops at the blank-password dialog.
        	SharedPreferences settings = getSharedPreferences("mmshared",
   				                         Context.MODE_PRIVATE);
    	    String mm_savepass=settings.getString("mm_savepass", "yes");
    	    String mm_saveacct=settings.getString("mm_saveacct", "yes");
    	    String mm_userpass=settings.getString("mm_userpass", "");
    	    String mm_useracct=settings.getString("mm_useracct", "");
    	      
    	    //帐号
    	    if (mm_saveacct.equals("yes")){
    	         checkBox_acct.setChecked(true);
    	         EditText_acct.setText(mm_useracct);
    	       }else
    	       {
    	         checkBox_acct.setChecked(false);
    	         EditText_acct.setText("");
    	       }
    	    
    	    //密码
    	    if (mm_savepass.equals("yes")){//如果保存密码选择框为选中的话
    	        checkBox_pass.setChecked(true);
    	        EditText_pass.setText(mm_userpass);
    	      }else
    	      {//没有选中的话,编辑框为空.
    	        checkBox_pass.setChecked(false);
    	        EditText_pass.setText("");
    	      }	
    	        
    	    // Read back from the fields just set, so with both flags "yes" these equal the stored
    	    // account and password.
    	    str_acct=EditText_acct.getText().toString();
        	str_pass=EditText_pass.getText().toString();
            
            if (str_acct.trim().length()==0){
        		Dialog_AlertMSg.alertdialog("信息",
        		                          "必须输入登录帐号",
        		                          MagicLoginActivity.this);
        		EditText_acct.requestFocus();
        	}
        	//-----判断密码输入合法性-------
        	else if (str_pass.trim().length()==0){
        		Dialog_AlertMSg.alertdialog("信息",
						                  "必须输入帐号密码",
						                  MagicLoginActivity.this);
        		EditText_pass.requestFocus();
        	}else{
        		//*********************************************	        		
	            String expression ="[a-zA-Z0-9_]{4,20}";
	            // Same pattern and order of checks as the login button, so both paths accept
	            // exactly the same inputs.
	            Pattern pattern =Pattern.compile(expression);

	            Matcher matcher=pattern.matcher(str_acct);
	            if (!matcher.matches())//帐号规则
	            {
	               //帐号不合规则
	               Dialog_AlertMSg.alertdialog("信息",
	       		                "输入的帐号不符合规定\r\n帐号需要4-20位数字与字母或组合",
	       		                 MagicLoginActivity.this);
	            }else if (!pattern.matcher(str_pass).matches()) //密码规则
	            {//密码
	               Dialog_AlertMSg.alertdialog("信息",
	      "输入的密码不符合规定\r\n密码需要4-20位数字与字母或组合",
	      MagicLoginActivity.this);
	            }else
	            {
	            	//------打开登录网页请求------ 
	                Dialog_WaitMsg.waitdialog("正在登录中..",MagicLoginActivity.this);
        	        // Same hand-off as the click path: the wait dialog is open, and onPostExecute
        	        // closes it and handles the reply.
        	        new AsyncHttpPostLogin().execute(1);
	            }
	            
	      //******************************************************** 		
	        }

            }
        }  
      }
	
}
