package com.daltedex.smartdialer.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.SmsModel;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded SMS model replaces the one in use; one whose copy fails leaves the one in use as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsModelInstallTest {

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadedModelReplacesTheOneInUseUnlessItsCopyFails() throws IOException {
        File model = AppContext2.getContext().getFileStreamPath("model.rom");
        File temp = AppContext2.getContext().getFileStreamPath("model.rom.temp");
        SmsModel sms = AppContext2.getInstance().getSmsModel();
        // a message waits for the model that the app loads, as for each reload below
        sms.blockSms("13912345678", "See you at six", null);
        // a model that an earlier update (version 22) installed
        Files.write(model.toPath(), "old model word\t1\n".getBytes(StandardCharsets.UTF_8));
        PrefUtil.setKey("current_used_sms_model_version", 22);

        // the download of version 23 can't be read
        assertTrue(temp.mkdir());
        new ModelInstallTask(new SmsModelUpdater.ModelDownloadHandler(23)).run();
        sms.blockSms("13912345678", "See you at six", null);
        assertEquals("old model word\t1\n", read(model));
        assertEquals(22, PrefUtil.getKeyInt("current_used_sms_model_version", 0));

        Files.write(temp.toPath(), "new model word\t1\n".getBytes(StandardCharsets.UTF_8));
        new ModelInstallTask(new SmsModelUpdater.ModelDownloadHandler(23)).run();
        sms.blockSms("13912345678", "See you at six", null);
        assertEquals("new model word\t1\n", read(model));
        assertEquals(23, PrefUtil.getKeyInt("current_used_sms_model_version", 0));
        assertFalse(temp.exists());
    }
}
