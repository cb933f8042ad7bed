/*
 * Gives tasks a runSerially entry that queues them all on one shared single-thread executor, so
 * they run one after another; before Honeycomb it falls back to plain execute.
 */
package async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SingleThreadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static ExecutorService executor;

	@SuppressLint("NewApi")
    @SafeVarargs
    public final void runSerially(Params... params) {
		try {if (executor == null) executor = Executors.newSingleThreadExecutor(); 
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.execute(params);
		
        } else {super.executeOnExecutor(executor, params);}}
		catch (Exception e) {
    	 e.printStackTrace();}
	}
	
}
