/*
 * Carries the generated subscriber indexes that EventUtil adds to its EventBus builder.
 */
package com.dorratro.tt.core.event

import org.greenrobot.eventbus.meta.SubscriberInfoIndex

class EventConfig(val list: List<SubscriberInfoIndex>)
