/*
 * Home entry that logs click t102 and leaves the launch to ResourceAndActionBankAct.start, passing
 * argument 1; its install and new-notice hooks do nothing.
 */
package com.obdera.school.phone.entity;

import android.content.Context;

import com.stats.event.ClickLogger;
import com.obdera.school.R;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;

public class ResourceBankPluger extends Pluger {
    public ResourceBankPluger(String name, String path) {
        this.name = name;
        this.path = path;
        setImageResource(R.drawable.home_zyk);
    }

    @Override
    public void start(Context context) {
        ClickLogger.log(context, "t102");
        ResourceAndActionBankAct.start(context, "1");
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }

}
