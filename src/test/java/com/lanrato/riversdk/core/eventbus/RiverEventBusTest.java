package com.lanrato.riversdk.core.eventbus;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.core.eventbus.model.EventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiverEventBusTest {

    @Test
    public void anEventReachesOnlyTheSubscribersOfItsName() {
        List<String> received = new ArrayList<>();
        RiverEventBus.subscribe(new ISubscriber<String>("BusTestEnter") {
            @Override
            public void onReceive(String role) {
                received.add("enter " + role);
            }
        });
        RiverEventBus.subscribe(new ISubscriber<Integer>("BusTestOther") {
            @Override
            public void onReceive(Integer value) {
                received.add("other " + value);
            }
        });
        RiverEventBus.INSTANCE.post(new EventMessage("BusTestEnter", "role1"));
        // Data of another type than the subscriber takes is dropped, not thrown at the poster.
        RiverEventBus.post(new EventMessage("BusTestOther", "not a number"));
        assertEquals(List.of("enter role1"), received);
    }
}
