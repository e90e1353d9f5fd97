package com.obdera.school.permison;

public class PermissionHelper {
    public interface PrivacyDialogListener { }
}
