/*
 * Dagger member injector for MainThreadUtil: injectMembers takes a MainExecutor from the stored
 * provider and passes it to the instance's setter through the static helper.
 */
package com.dorratro.tt.core.concurrents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainThreadUtil_MembersInjector implements MembersInjector<MainThreadUtil> {
  private final Provider<MainExecutor> provider;

  public MainThreadUtil_MembersInjector(Provider<MainExecutor> provider) {
    this.provider = provider;
  }

  public static MembersInjector<MainThreadUtil> create(Provider<MainExecutor> provider) {
    return new MainThreadUtil_MembersInjector(provider);
  }

  @Override
  public void injectMembers(MainThreadUtil instance) {
    // get() runs once per injection, so each instance receives whatever the provider yields at
    // that moment.
    injectSetMainExecutor(instance, provider.get());
  }

  public static void injectSetMainExecutor(MainThreadUtil instance, MainExecutor mainExecutor) {
    instance.setMainExecutor(mainExecutor);
  }
}
