/*
 * Shared request code, alarm code and intent extra key for receivers.
 */
package com.obdera.school.phone.receiver;

public class ReceiverConstants {
	public static int REQUEST_CODE = 234;
	public static int ALT_CODE = 334;
	public static String EXTRA_KEY = "EXTRA";

}
