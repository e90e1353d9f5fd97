// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.content.Context;

public class CommonDialog extends BaseDialog {
    public CommonDialog(Context context) { super(context); }
}
