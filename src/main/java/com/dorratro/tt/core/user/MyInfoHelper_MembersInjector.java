/*
 * Dagger member injector that sets MyInfoHelper's login info: injectMembers gets a
 * SignificantLoginInfo from the provider and passes it to setMLoginUser through the static helper.
 */
package com.dorratro.tt.core.user;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyInfoHelper_MembersInjector implements MembersInjector<MyInfoHelper> {
  private final Provider<SignificantLoginInfo> provider;

  public MyInfoHelper_MembersInjector(Provider<SignificantLoginInfo> provider) {
    // The provider is stored instead of a value, so the lookup waits until injectMembers runs.
    this.provider = provider;
  }

  public static MembersInjector<MyInfoHelper> create(Provider<SignificantLoginInfo> provider) {
    return new MyInfoHelper_MembersInjector(provider);
  }

  @Override
  public void injectMembers(MyInfoHelper instance) {
    injectSetMLoginUser(instance, provider.get());
  }

  public static void injectSetMLoginUser(MyInfoHelper instance, SignificantLoginInfo mLoginUser) {
    instance.setMLoginUser(mLoginUser);
  }
}
