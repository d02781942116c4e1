package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class Dialog_SetPhoneMSg {

	static String	str_phone;
	static String	str_calltype;
	static TextView msg_stats;

	static Activity myactivity;

	static void alertdialog(String title,final Activity msgActivity)
    {
			myactivity = msgActivity ;
			//dialog形式
			final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);
			//指定一个布局文件
            dialog.setContentView(R.layout.dialog_setphone);
            dialog.show();

            final EditText edit_setphone = (EditText) dialog.findViewById(R.id.edit_setphone);
            final RadioButton check_yc = (RadioButton) dialog.findViewById(R.id.setphone_check_yc);
            final RadioButton check_mh = (RadioButton) dialog.findViewById(R.id.setphone_check_mh);

            //重新装载窗口标题内容
            TextView str_title	= (TextView) dialog.findViewById(R.id.msg_title);
            msg_stats = (TextView) dialog.findViewById(R.id.msg_stats);
            str_title.setText(title);

            //登录时保存的拨打类型与主叫号码: 0 隐藏号码, 1 显示魔号
            SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
            if (sharedPref.getString("mm_calltype", "0").equals("1")) {
            	check_mh.setChecked(true);
            } else {
            	check_yc.setChecked(true);
            }
            edit_setphone.setText(sharedPref.getString("mm_usercaller", ""));

             //获取close对象
            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            button_msg_close.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v) {
                	  dialog.dismiss();
                  }
            });

            //获取提交对象
            Button button_msg_ok = (Button) dialog.findViewById(R.id.button_msg_ok);
            button_msg_ok.setOnClickListener(new View.OnClickListener(){

                public void onClick(View v) {

                	str_phone 		= edit_setphone.getText().toString();
                	str_calltype	= check_mh.isChecked() ? "1" : "0";
                	msg_stats.setText("");
                	msg_stats.setTextColor(0xFFFF2626);
                	//显示魔号时判断输入的号码是否正确
        			if(check_mh.isChecked()){
        				if(str_phone.trim().length()==0){
        					msg_stats.setText("错误提示\r\n必须输入要显示的魔号");
        					return ;
        				}
        				String expression = "(13[0-9]|14[0-9]|15[0-9]|18[0-9])[0-9]{8}";
        				Pattern pattern = Pattern.compile(expression);
        				Matcher matcher = pattern.matcher(str_phone);

        				if(!matcher.matches()){
        					msg_stats.setText("魔号必须是手机号码");
        					return ;
        				}
        			}

        			msg_stats.setTextColor(0xFF81FE8D);
        			msg_stats.setText("正在提交,请等待..");
        			//隐藏虚拟键盘
        			InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			    imm.hideSoftInputFromWindow(edit_setphone.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

    			    new AsyncHttpPostSetPhone().execute(1);
                }
            });
    }

	//异步HTTP请求
    static class AsyncHttpPostSetPhone extends AsyncTask<Integer,Integer,String>
    {

    	String request_http_results = "";

    	@Override
    	protected String doInBackground(Integer... params) {

    		SharedPreferences sharedPref  = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
			String struser 				  = sharedPref.getString("mm_useracct", "");
			String strpass	  			  = sharedPref.getString("mm_userpass", "");

    		String postdata = "action=setphone&acct="+struser+"&pass="+strpass+"&calltype="+str_calltype+"&phone="+str_phone;

    		request_http_results = HttpRequest.HttpPost("http://api.service.example:8060/interface_android.php", postdata);
    		return null;
    	}

		@Override
		protected void onPostExecute(String result) {

			if(request_http_results.equals("404")){
				msg_stats.setTextColor(0xFFFF2626);
    			msg_stats.setText("与服务器通信失败");
			}else{
				try{
					InputStream inStream  = DOMPersonService.String2InputStream(request_http_results);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					//禁止DOCTYPE声明,防止外部实体注入
					try{
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}catch(ParserConfigurationException pce){
						factory.setExpandEntityReferences(false);
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(inStream);

	    			String xml_stats = DOMPersonService.readXml(document,"stats");
	    			String xml_msg = DOMPersonService.readXml(document,"msg");
	    			if(xml_stats.equals("errormsg")){
	    				msg_stats.setTextColor(0xFFFF2626);
	    				msg_stats.setText(xml_msg);
	    			}else if(xml_stats.equals("ok")){
    		            SharedPreferences.Editor editor = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE).edit();
    		            editor.putString("mm_calltype", str_calltype);
    		            editor.putString("mm_usercaller", str_phone);
    		            editor.commit();

	    				msg_stats.setTextColor(0xFF81FE8D);
	    				msg_stats.setText(xml_msg);
    		 		}
				}catch(Exception e){
					e.printStackTrace();
					msg_stats.setTextColor(0xFFFF2626);
	    			msg_stats.setText("与服务器通信失败");
				}
			}
		}
    }

}
