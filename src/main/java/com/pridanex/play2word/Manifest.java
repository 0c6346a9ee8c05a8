/*
 * Holds this package's custom push message permission name as a constant.
 */
package com.pridanex.play2word;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pridanex.play2word.permission.JPUSH_MESSAGE";
  }
}
