/*
 * Dagger member injector that gives EventUtil its EventConfig: injectMembers fetches the config
 * from the provider and hands it to setConfig through the static helper.
 */
package com.dorratro.tt.core.event;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventUtil_MembersInjector implements MembersInjector<EventUtil> {
  private final Provider<EventConfig> provider;

  public EventUtil_MembersInjector(Provider<EventConfig> provider) {
    this.provider = provider;
  }

  public static MembersInjector<EventUtil> create(Provider<EventConfig> provider) {
    return new EventUtil_MembersInjector(provider);
  }

  @Override
  public void injectMembers(EventUtil instance) {
    // The provider is asked again on every call; this class does not cache the config.
    injectSetConfig(instance, provider.get());
  }

  public static void injectSetConfig(EventUtil instance, EventConfig config) {
    instance.setConfig(config);
  }
}
