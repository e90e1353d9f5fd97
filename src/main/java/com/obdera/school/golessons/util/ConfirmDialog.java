package com.obdera.school.golessons.util;

public class ConfirmDialog {
    public static class ConfirmDialogViews { }
    public interface OnConfirmListener { }
}
