/*
 * Supplies AppData objects: create returns one shared factory kept in a nested holder class, and
 * get builds a new AppData on every call through newInstance.
 */
package com.elmerio.model.appArchitecture;

import javax.inject.Provider;

public final class AppData_Factory implements Provider<AppData> {
  public static AppData_Factory create() {
    return AppData_Factory.InstanceHolder.INSTANCE;
  }

  public static AppData newInstance() {
    return new AppData();
  }

  @Override
  public AppData get() {
    return newInstance();
  }

  public static final class InstanceHolder {
    public static final AppData_Factory INSTANCE = new AppData_Factory();
  }
}
