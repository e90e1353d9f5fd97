// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.content.Context;

public class FrameDialog extends BaseDialog {
    public FrameDialog(Context context) { super(context); }
}
