/*
 * Tests ServiceConnector's bind and message routing without the real SLService: a Messenger on the
 * main looper is registered as the binder Robolectric returns for SLService's intent. Sending
 * before binding must report MESSENGER_IS_NULL, and binding must notify listeners of STATE_BINDING
 * and then STATE_BOUND. Once bound, a handler registered for codes 21 and 11 must receive exactly
 * those of the three replies, in reply order. The @After method unbinds after each test, since
 * ServiceConnector is used only through static methods.
 */
package com.zenlelio.app.a1;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zenlelio.app.a1.service.SLService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.zenlelio.app.a1.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceConnectorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unbind() {
        ServiceConnector.doUnbindService(app);
    }

    @Test
    public void binds_and_delivers_only_the_registered_codes() {
        // Nothing is bound yet, so no message can go out.
        assertEquals(ServiceConnector.MESSENGER_IS_NULL, ServiceConnector.send_message(20));

        // A service that answers every message with 10, 21 and 11.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                for (int what : new int[] { 10, 21, 11 }) {
                    try {
                        // Replies go to msg.replyTo, so this relies on send_message setting the
                        // connector's own Messenger there; a null replyTo would throw
                        // NullPointerException here.
                        msg.replyTo.send(Message.obtain(null, what));
                    } catch (RemoteException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        Intent intent = new Intent(app, SLService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SLService.class), service.getBinder());
        List<Integer> states = new ArrayList<>();
        ServiceConnector.ServiceStateListener listener = states::add;
        ServiceConnector.add_service_state_listener(listener);
        ServiceConnector.doBindService(app);
        // Binding completes through the main looper, so the recorded states are checked only after
        // idle.
        idle();
        ServiceConnector.remove_service_state_listener(listener);
        assertEquals(List.of(ServiceConnector.STATE_BINDING, ServiceConnector.STATE_BOUND), states);

        List<Integer> received = new ArrayList<>();
        ArrayList<Integer> codes = new ArrayList<>(List.of(21, 11));
        ServiceConnector.MessageHandler handler = msg -> received.add(msg.what);
        ServiceConnector.add_or_modify_message_handler(handler, codes);
        // The service answers 20 with 10, 21 and 11; since 10 is not among the codes, received
        // should hold only 21 and 11, in the order sent.
        assertEquals(ServiceConnector.SEND_OK, ServiceConnector.send_message(20));
        idle();
        ServiceConnector.remove_handler(handler);
        assertEquals(List.of(21, 11), received);
    }
}
