/*
 * Abstract ContentObserver base; the given Handler picks the thread that receives change
 * callbacks.
 */
package com.obdera.school.phone.util;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 系统设置变化的监听
 */
public abstract class SettingsObserver extends ContentObserver {

    public SettingsObserver(Handler handler) {
        super(handler);
    }
}
