/*
 * Declares the custom push-message permission name as a string constant.
 */
package com.renrelix.android.starwx;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.renrelix.android.starwx.permission.JPUSH_MESSAGE";
  }
}
