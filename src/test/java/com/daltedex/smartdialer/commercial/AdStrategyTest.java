package com.daltedex.smartdialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.voip.VoipCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The VoIP error strategy that arrives with the presentation service: what the disconnect page
 * shows for an error code and whether an ad may show; an older strategy does not replace it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {

    private static File write(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
        return file;
    }

    private static VoipCall call(int code) {
        VoipCall call = new VoipCall();
        call.result.code = code;
        return call;
    }

    private static void waitFor(AdStrategyManager manager, int version) throws InterruptedException {
        for (int i = 0; i < 200 && manager.version != version; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void newStrategyDecidesPageAndAdOlderIsIgnored() throws Exception {
        AdStrategyManager manager = AdStrategyManager.getInstance();
        File strategy = write("s2", "{\"version\":2,\"errors\":[{\"code\":2001,\"title\":\"No balance\","
                + "\"solution\":\"Recharge\",\"ad\":false,\"confirm_text\":\"OK\"},{\"title\":\"no code\"}]}");
        manager.handleVoipErrorCode("2", strategy.getPath());
        waitFor(manager, 2);

        CommercialErrorInfo info = manager.getErrorInfo(2001);
        assertEquals("No balance", info.title);
        assertEquals("Recharge", info.solution);
        assertEquals("OK", info.confirmText);
        assertFalse(manager.isAdEnabled(call(2001)));
        assertTrue(manager.isAdEnabled(call(4004)));
        assertNull(manager.getErrorInfo(4004));
        assertEquals(1, manager.pendingStrategies.size());

        File older = write("s1", "{\"version\":1,\"errors\":[{\"code\":2001,\"title\":\"Old\",\"ad\":true}]}");
        manager.handleVoipErrorCode("1", older.getPath());
        Thread.sleep(100);
        assertEquals("No balance", manager.getErrorInfo(2001).title);
    }
}
