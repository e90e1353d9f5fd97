/*
 * Holds an int code and two strings, pathForHLS and rsc_source, as public fields.
 */
package com.obdera.school.prepare.entity.gson;

public class GsonHLSPath {
    public int code;
    public String pathForHLS;
    public String rsc_source;
}
