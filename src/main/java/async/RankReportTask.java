/*
 * Fetches a URL on a background thread and reports the outcome to an optional listener. An HTTP
 * 200 calls onSuccess and makes the response body the task's result. Any other status calls onFail
 * with that code and "fail". An exception calls onFail with -1 and its message. Every outcome but
 * a 200 yields null. Listener callbacks run on the worker thread, not the UI thread.
 */
package async;

import com.welnodex.game.rank.report.RankReportListener;
import com.welnodex.game.rank.util.RankHttp;

import com.ads.proguard.HttpResponse;

import java.net.HttpURLConnection;

public final class RankReportTask extends SingleThreadTask<String, Void, String> {

	final AppContextHolder holder;
	final RankReportListener listener;

	public RankReportTask(AppContextHolder holder, RankReportListener listener) {
		 
		this.holder = holder;
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	
	@Override
    protected String doInBackground(String... args) {
        try {
        	 
        	        // An empty argument array throws here, which the catch turns into onFail(-1,
        	        // ...).
        	        String url = args[0];
            
            HttpResponse response = RankHttp.executeGet(url);
            String body = null;
            // Only exactly 200 counts: for example, a 204 goes to onFail with 204, and the body
            // stays null.
            if (response.statusCode==HttpURLConnection.HTTP_OK) {
            	body = response.getBodyText();

            	//body 是返回的内容
            	if(listener != null)
            	listener.onSuccess();
            	    	
            }else {
            	//没有成功则说明接口没有调成功
            	if(listener != null)
            	listener.onFail(response.statusCode, "fail");
			}
            
                   
            return body;
          
        } catch (Exception e) {
        	 
        	 
        	e.printStackTrace();
        	
        	if(listener != null)
        	listener.onFail(-1,e.getMessage());
        	
        }
        
 
        
    
		return null;
        
    }

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
	}

	
	
}
