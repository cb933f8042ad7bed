/*
 * Keeps one process-wide holder of the Context given to the first getInstance call; later calls
 * return that same holder and ignore their argument.
 */
package async;

import android.content.Context;

public class AppContextHolder {

	private Context context;
	private volatile static AppContextHolder instance=null;
	
	public static AppContextHolder getInstance(Context context) {
		// The volatile field and the second null check inside the lock let only one thread create
		// the instance.
		if (instance==null) {
			synchronized (AppContextHolder.class) {
				if (instance==null) {
					instance = new AppContextHolder(context);
				}
			}
		}
		return instance;
	}

    private AppContextHolder(Context context){

		try {
		this.context = context;}
		catch (Exception e) {
			 e.printStackTrace();
		}
	}
}
