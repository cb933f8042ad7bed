// Stand-in for the Grade library (started by PkxAudience.init): keeps the context it was started with, does nothing else.
package com.grade;

import android.content.Context;

public class Grade {

    public static Context context;

    public static void init(Context newContext) {
        context = newContext;
    }
}
