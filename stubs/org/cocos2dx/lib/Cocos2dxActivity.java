// Stand-in for Cocos2d-x's Cocos2dxActivity (an engine, not rebuilt): an Activity that hands out the running one.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x, this stub only records the context; no GL view or engine starts.
        context = this;
    }
}
