package com.zalneno.smw;

/**
 * Custom permission names; both embed the application id com.zalneno.smw.
 */
public final class Manifest {
  public static final class permission {
    public static final String smw = "getui.permission.GetuiService.com.zalneno.smw";
    public static final String MIPUSH_RECEIVE = "com.zalneno.smw.permission.MIPUSH_RECEIVE";
  }
}
