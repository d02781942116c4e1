/*
 * Shows a dialog of eight radio buttons for picking a voice, pre-selects the one saved under
 * mm_uservoice in the mmshared preferences, and on OK sends the choice to a server through a
 * background task. The static fields are shared between alertdialog, its listeners and
 * AsyncHttpPostVoice, so alertdialog must run first to set myactivity, msg_stats and the buttons
 * before the task reads them. The OK handler turns the checked button into a code in voicetype,
 * and the task posts that code with the stored account and password. The code is written back to
 * preferences only when the XML reply's stats value is ok.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Every member is static, so each call to alertdialog overwrites the shared views and the pending
 * voice code, and later callbacks act on the dialog opened most recently.
 */
public class Dialog_VoiceMSg {

	/**
	 * Status line of the current dialog, written both by the OK handler and by the task's
	 * onPostExecute, which is why it lives in a static field rather than a local.
	 */
	static TextView msg_stats;
	/**
	 * Activity passed to the latest alertdialog call; used as the context for reading and writing
	 * the mmshared preferences, including from the background thread in doInBackground.
	 */
	static Activity myactivity;
	
	/**
	 * The eight radio buttons are filled in by alertdialog; buttons 01 to 07 stand for codes 1 to
	 * 7, and button 08 stands for code 0.
	 */
	static RadioButton checkBox_voice01 = null;
	static RadioButton checkBox_voice02 = null;
	static RadioButton checkBox_voice03 = null;
	static RadioButton checkBox_voice04 = null;
	static RadioButton checkBox_voice05 = null;
	static RadioButton checkBox_voice06 = null;
	static RadioButton checkBox_voice07 = null;
	static RadioButton checkBox_voice08 = null;
	/**
	 * Voice code sent to the server, set by the OK handler and read by the background task when it
	 * runs, then saved on an ok reply; it starts as "0" and keeps its last value if no button is
	 * checked.
	 */
	static String voicetype = "0";
	
	/**
	 * Builds and shows the dialog, wires every button and returns at once; no network work happens
	 * until OK is pressed, and the title argument only fills the msg_title view.
	 */
	static void alertdialog(final String title, final Activity msgActivity){
		myactivity = msgActivity;
		final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);
		dialog.setContentView(R.layout.dialog_voice);
		
		dialog.show();
		
		// The default "0" means a user with no saved voice gets button 08 pre-selected.
		SharedPreferences sp = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
		String uservoice = sp.getString("mm_uservoice", "0");
		
		checkBox_voice01 = (RadioButton)dialog.findViewById(R.id.voice_check_01);
		checkBox_voice02 = (RadioButton)dialog.findViewById(R.id.voice_check_02);
		checkBox_voice03 = (RadioButton)dialog.findViewById(R.id.voice_check_03);
		checkBox_voice04 = (RadioButton)dialog.findViewById(R.id.voice_check_04);
		checkBox_voice05 = (RadioButton)dialog.findViewById(R.id.voice_check_05);
		checkBox_voice06 = (RadioButton)dialog.findViewById(R.id.voice_check_06);
		checkBox_voice07 = (RadioButton)dialog.findViewById(R.id.voice_check_07);
		checkBox_voice08 = (RadioButton)dialog.findViewById(R.id.voice_check_08);
		
		// Code "0" maps to the last button, not the first: a stored "3" checks button 03 and a
		// stored "0" checks button 08, while any other value leaves all eight unchecked. These
		// calls run before the listeners below are attached, so setting the starting state
		// triggers none of them.
		if(uservoice.equals("0")){
			checkBox_voice08.setChecked(true);
		}
		
		if(uservoice.equals("1")){
			checkBox_voice01.setChecked(true);
		}
		if(uservoice.equals("2")){
			checkBox_voice02.setChecked(true);
		}
		if(uservoice.equals("3")){
			checkBox_voice03.setChecked(true);
		}
		if(uservoice.equals("4")){
			checkBox_voice04.setChecked(true);
		}
		if(uservoice.equals("5")){
			checkBox_voice05.setChecked(true);
		}
		if(uservoice.equals("6")){
			checkBox_voice06.setChecked(true);
		}
		if(uservoice.equals("7")){
			checkBox_voice07.setChecked(true);
		}
		
		// Each listener unchecks the other voices so only one stays selected
		checkBox_voice01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When this button becomes checked, clearing the other seven fires each of their
				// listeners, but each of those sees its own button unchecked and does nothing, so
				// the chain stops after one level; unchecking this button changes no other button.
				if(checkBox_voice01.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice01.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		checkBox_voice02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice02.isChecked()) {
					checkBox_voice01 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice02.isChecked()&&(!checkBox_voice01 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice01 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		// Same pattern as button 01, here for button 03, which carries code 3.
		checkBox_voice03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice03.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice03.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice01.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		checkBox_voice04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice04.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice04.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice01.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		checkBox_voice05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice05.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice05.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice01.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		checkBox_voice06.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice06.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice06.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice01.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		checkBox_voice07.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice07.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
				if(checkBox_voice07.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice01.isChecked())&&(!checkBox_voice08.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice01.setChecked(false);
					checkBox_voice08.setChecked(false);
				}
			}
		});
		
		// Button 08 carries code 0, the default for a user with no saved voice; its listener
		// clears buttons 01 to 07 in the same way.
		checkBox_voice08.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_voice08.isChecked()) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice01.setChecked(false);
				}
				
				if(checkBox_voice08.isChecked()&&(!checkBox_voice02 .isChecked())&&(!checkBox_voice03.isChecked())&&(!checkBox_voice04.isChecked())&&(!checkBox_voice05.isChecked())&&(!checkBox_voice06.isChecked())&&(!checkBox_voice07.isChecked())&&(!checkBox_voice01.isChecked())) {
					checkBox_voice02 .setChecked(false);
					checkBox_voice03.setChecked(false);
					checkBox_voice04.setChecked(false);
					checkBox_voice05.setChecked(false);
					checkBox_voice06.setChecked(false);
					checkBox_voice07.setChecked(false);
					checkBox_voice01.setChecked(false);
				}
			}
		});
		

		TextView str_title = (TextView)dialog.findViewById(R.id.msg_title); 
		str_title.setText(title);
		
		// Kept in the static field so the background task's onPostExecute can report its result in
		// this dialog.
		msg_stats = (TextView)dialog.findViewById(R.id.msg_stats); 
		
		Button button_msg_close = (Button)dialog.findViewById(R.id.button_msg_close);
		button_msg_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing only dismisses the dialog; nothing is sent or saved, and voicetype keeps
				// whatever value it had.
				dialog.dismiss();
			}
		});
		
		Button button_msg_ok = (Button)dialog.findViewById(R.id.button_msg_ok);
		button_msg_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears any earlier status before the new attempt.
				msg_stats.setText("");
			    // The checks run in the order 08, then 01 to 07, and each match overwrites
			    // voicetype. With button 05 checked, voicetype becomes "5"; with none checked, the
			    // previous value is kept.
			    if(checkBox_voice08.isChecked()){
			    	voicetype = "0";
			    }
			    if(checkBox_voice01.isChecked()){
			    	voicetype = "1";
			    }
			    if(checkBox_voice02.isChecked()){
			    	voicetype = "2";
			    }
			    if(checkBox_voice03.isChecked()){
			    	voicetype = "3";
			    }
			    if(checkBox_voice04.isChecked()){
			    	voicetype = "4";
			    }
			    if(checkBox_voice05.isChecked()){
			    	voicetype = "5";
			    }
			    if(checkBox_voice06.isChecked()){
			    	voicetype = "6";
			    }
			    if(checkBox_voice07.isChecked()){
			    	voicetype = "7";
			    }
			    
			    
		    	// The progress message uses the same color as a successful reply.
		    	msg_stats.setTextColor(0xff81fe8d);
				msg_stats.setText("正在提交,请等待..");			    	
			    // Starts the upload off the UI thread; doInBackground does not use the integer
			    // argument and takes the code from the static voicetype when it runs.
			    new AsyncHttpPostVoice().execute(1);
			    
			}
		});
	}
	
	/**
	 * Posts the voice code in the background and reports the reply in msg_stats. The response
	 * reaches onPostExecute through request_http_results, and doInBackground's return value is
	 * null.
	 */
	static class AsyncHttpPostVoice extends AsyncTask<Integer, Integer, String> { 
		/**
		 * Starts empty and is overwritten in doInBackground before onPostExecute reads it on the
		 * UI thread.
		 */
		String request_http_results = "";
		@Override 
		protected String doInBackground(Integer... params){
			// Account and password fall back to empty strings when nothing is saved, and they are
			// still sent in that case.
			SharedPreferences sp = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
			String struser = sp.getString("mm_useracct", "");
			String strpass = sp.getString("mm_userpass", "");
			// The body joins action=setvoice with the acct, pass and voice values as key=value
			// pairs separated by &.
			request_http_results = HttpRequest.HttpPost("http://interface.voiceapp.example:8060/interface_android.php","action=setvoice&acct="+struser+"&pass="+strpass+"&voice="+voicetype);
			return null;
		}
		@Override 
		protected void onPostExecute(String result){
			// A reply equal to the string "404" is treated as a failed exchange and shown in the
			// red failure color; any other reply is parsed as XML.
			if(request_http_results.equals("404")){
				msg_stats.setTextColor(0xFFff2626);
				msg_stats.setText("与服务器通信失败");
			}else{

				try{
					// The reply string is turned into a stream and parsed into a DOM document, and
					// readXml is then asked for the stats and msg values.
					InputStream inStream = DOMPersonService.String2InputStream(request_http_results);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// With entity-reference expansion turned off, the parser keeps entity
					// references as nodes instead of replacing them with their text.
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(inStream);
					
					String xml_stats = DOMPersonService.readXml(document, "stats");
					
					// A stats value of errormsg shows the server's msg in red and leaves the saved
					// voice unchanged.
					if(xml_stats.equals("errormsg")){
				    	String xml_msg = DOMPersonService.readXml(document, "msg");
				    	msg_stats.setTextColor(0xFFff2626);
				    	msg_stats.setText(xml_msg);			    	
					}
					// Only an ok reply stores voicetype under mm_uservoice, so the next
					// alertdialog pre-selects it, and commit writes synchronously on the UI
					// thread. A stats value other than errormsg or ok leaves the progress message
					// on screen.
					if(xml_stats.equals("ok")){
						SharedPreferences sp = myactivity.getSharedPreferences("mmshared", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("mm_uservoice", voicetype);
						editor.commit();
						String xml_msg = DOMPersonService.readXml(document, "msg");
						msg_stats.setTextColor(0xff81fe8d);
						msg_stats.setText(xml_msg);
					}
					
				}
				catch(Exception e){
					// Any parse or lookup failure, including a reply that is not XML, ends here
					// and shows the same failure text as the 404 case.
					e.printStackTrace();
					msg_stats.setTextColor(0xFFff2626);
					msg_stats.setText("与服务器通信失败");
				}
			
			}
			
			
		}
	}
	
}
