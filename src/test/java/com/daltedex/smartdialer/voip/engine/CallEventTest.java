package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The engine's call event gives the service the headers of the SIP message behind it. */
public class CallEventTest {

    @Test
    public void headerIsReadFromTheSipMessageWhateverItsCase() {
        CallEvent event = new CallEvent("Busy Here",
                "SIP/2.0 486 Busy Here\r\nCall-ID: abc@host\r\nX-Reason: 4002\r\n\r\n", "abc");
        assertEquals("4002", event.getHeader("x-reason"));
        assertEquals("abc@host", event.getHeader("Call-ID"));
        assertNull(event.getHeader("X-Balance"));
        assertEquals("Busy Here", event.getText());
    }

    @Test
    public void eventWithoutMessageHasNoHeaderAndEmptyText() {
        CallEvent event = new CallEvent(null);
        assertNull(event.getHeader("X-Reason"));
        assertEquals("", event.getText());
    }
}
