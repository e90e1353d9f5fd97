/*
 * Empty Serializable base type for payment beans, fixing serialVersionUID at 1.
 */
package com.obdera.school.pay.base;

import java.io.Serializable;

public class BasePayBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
