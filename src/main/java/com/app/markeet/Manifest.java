package com.app.markeet;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Built from the application ID plus ".permission.C2D_MESSAGE", so it must change with
     * APPLICATION_ID.
     */
    public static final String C2D_MESSAGE = "com.horuslinkz.eday.permission.C2D_MESSAGE";
  }
}
