/*
 * Dagger member injector for TDispatchers: injectMembers takes an AppExecutors from the stored
 * provider and sets it with setMAppExecutors through the static helper.
 */
package com.dorratro.tt.core.coroutine;

import com.dorratro.tt.core.concurrents.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TDispatchers_MembersInjector implements MembersInjector<TDispatchers> {
  private final Provider<AppExecutors> provider;

  public TDispatchers_MembersInjector(Provider<AppExecutors> provider) {
    this.provider = provider;
  }

  public static MembersInjector<TDispatchers> create(Provider<AppExecutors> provider) {
    return new TDispatchers_MembersInjector(provider);
  }

  @Override
  public void injectMembers(TDispatchers instance) {
    injectSetMAppExecutors(instance, provider.get());
  }

  /**
   * Static so the executors can be set without a provider; it only forwards to the setter and adds
   * no null check.
   */
  public static void injectSetMAppExecutors(TDispatchers instance, AppExecutors mAppExecutors) {
    instance.setMAppExecutors(mAppExecutors);
  }
}
