// Stand-in for the full-screen ad screens of the ad SDK stand-ins (interstitials, videos, promos): shows the
// ad's text with a close button and tells the ad that it was shown, clicked (text tapped) and closed.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdScreenActivity extends Activity {

    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static final Map<Integer, Events> shown = new HashMap<>();
    private static int lastId;

    private Events events;

    /** Opens the screen for one ad; the ad's text is shown in android.R.id.text1, the close button is android.R.id.closeButton. */
    public static void show(Context context, String text, Events events) {
        int id;
        synchronized (shown) {
            id = ++lastId;
            shown.put(id, events);
        }
        Intent intent = new Intent(context, AdScreenActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("text", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (shown) {
            events = shown.get(getIntent().getIntExtra("id", 0));
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setText(getIntent().getStringExtra("text"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (events != null) {
                    events.onClicked();
                }
            }
        });
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        setContentView(layout);
        // A screen re-created after a configuration change was already reported as shown.
        if (events != null && savedInstanceState == null) {
            events.onShown();
        }
    }

    @Override
    public void finish() {
        Events closed;
        synchronized (shown) {
            closed = shown.remove(getIntent().getIntExtra("id", 0));
        }
        super.finish();
        if (closed != null) {
            closed.onClosed();
        }
    }
}
