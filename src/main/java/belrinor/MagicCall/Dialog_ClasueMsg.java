/*
 * Shows a dialog that loads a given URL into a WebView with JavaScript enabled. A progress bar is
 * shown until a page finishes loading, and then the WebView is made visible in its place. The
 * close button only dismisses the dialog.
 */
package belrinor.MagicCall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Dialog_ClasueMsg {
	
	
	static void alertdialog(String title,String url,Activity msgActivity)  
    {  
			
			//dialog形式
			final Dialog dialog = new Dialog(msgActivity, R.style.msg_dialog);  
			//指定一个布局文件
            dialog.setContentView(R.layout.dialog_clause);  
            dialog.show();  
            
            //重新装载窗口标题内容  
            TextView str_title	= (TextView) dialog.findViewById(R.id.msg_title);  
            str_title.setText(title);  
             
            //获取webview
            final WebView webView = (WebView) dialog.findViewById(R.id.webView); 
            //获取加载对象
            final ProgressBar progressbar_acctload = (ProgressBar) dialog.findViewById(R.id.progressBar_helpload);
            
            //启用JavaScript
            webView.getSettings().setJavaScriptEnabled(true);
            //设置滚动行为
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            
            webView.setWebViewClient(new WebViewClient(){
        		// Runs each time a page finishes loading, so later navigation inside the WebView
        		// just applies the same visibility again.
        		public void onPageFinished(WebView view,String url){
        			
        			progressbar_acctload.setVisibility(View.GONE);
        			webView.setVisibility(View.VISIBLE);
        		}
        	});
            
          //加载指定的url内容
    		webView.loadUrl(url);
    		
    		//获取关闭对象
            Button button_msg_close = (Button) dialog.findViewById(R.id.button_msg_close);
            //关闭对话框
            button_msg_close.setOnClickListener(new View.OnClickListener(){ 
                  @Override 
                  public void onClick(View v) { 
                	  dialog.dismiss(); 
                  }           
            }); 
              

    }

}
