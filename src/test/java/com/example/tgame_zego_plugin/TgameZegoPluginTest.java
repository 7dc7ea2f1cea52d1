/*
 * Checks that after enterTakingRoom, moving the activity to the background starts
 * TakingRoomService and bringing it back stops the service. It also checks that after
 * logoutTakingRoom, moving to the background starts nothing. Robolectric only records the start
 * intent, so the service is built from that intent to check its foreground notification. tearDown
 * leaves the room before destroying the activity.
 */
package com.example.tgame_zego_plugin;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.example.tgame_zego_plugin.service.TakingRoomService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TgameZegoPluginTest {
    private static final String ZEGO = "tgame_zego_plugin";
    private DartHost host;

    @After
    public void tearDown() {
        host.call(ZEGO, "logoutTakingRoom", null);
        host.controller.pause().stop().destroy();
    }

    @Test
    public void inRoomStopStartsForegroundServiceAndStartStopsIt() {
        host = DartHost.start(null);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("success", host.call(ZEGO, "enterTakingRoom", null).kind);

        // Pausing and stopping the activity while in the room is what starts the service.
        host.controller.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TakingRoomService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is run through create and startCommand by hand, so the foreground
        // notification it posts can be checked.
        TakingRoomService service = Robolectric.buildService(TakingRoomService.class, started).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        assertEquals(TakingRoomService.SERVICE_NOTIFICATION_ID, shadow.getLastForegroundNotificationId());
        assertEquals("提提电竞", shadow.getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        // Returning to the foreground stops the service.
        host.controller.restart();
        assertEquals(TakingRoomService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        host.call(ZEGO, "logoutTakingRoom", null);
        host.controller.pause().stop();
        // After logout, a move to the background starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        // Resuming puts the controller back in the state that tearDown's pause, stop and destroy
        // sequence expects.
        host.controller.restart().resume();
    }
}
