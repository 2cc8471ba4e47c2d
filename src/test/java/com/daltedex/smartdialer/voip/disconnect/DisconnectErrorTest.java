package com.daltedex.smartdialer.voip.disconnect;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daltedex.common.R;
import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * After a failed call the disconnect page shows what the error strategy says for the call's result
 * code, or a default, and its header and footer buttons do the strategy's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class DisconnectErrorTest {

    private final List<String> done = new ArrayList<String>();

    /** Stands for the page, as DisconnectAdCallback does. */
    private final DisconnectActions actions = (DisconnectActions) java.lang.reflect.Proxy.newProxyInstance(
            DisconnectActions.class.getClassLoader(), new Class<?>[] {DisconnectActions.class},
            (proxy, method, args) -> {
                done.add(method.getName() + (args == null ? "" : " " + args[0]));
                return null;
            });

    @Test
    public void strategyEntryFillsThePageAndDrivesItsButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtil.setKey("voip_compensation_bonus_alert", -1);
        File strategy = new File(context.getCacheDir(), "strategy.json");
        Files.write(strategy.toPath(), ("{\"version\":3,\"errors\":[{\"code\":4002,\"title\":\"Slow network\","
                + "\"content\":\"Try Wi-Fi\",\"header_action\":\"wifi\",\"footer_action\":\"normalCall\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        AdStrategyManager.getInstance().handleVoipErrorCode("3", strategy.getPath());
        for (int i = 0; i < 100 && AdStrategyManager.getInstance().getErrorInfo(4002) == null; i++) {
            Thread.sleep(20);
        }

        DisconnectErrorProvider provider = new DisconnectErrorProvider();
        DisconnectErrorData data = provider.getErrorData(4002);
        assertEquals("Slow network", data.info.title);
        assertEquals(R.drawable.voip_disconnect_error_image, data.imageId);

        VoipCall call = new VoipCall();
        call.result.code = 4002;
        call.target.number = "+8613900000000";
        DisconnectErrorPresenter presenter = new DisconnectErrorPresenter(provider, actions, null);
        presenter.handleHeaderAction(call);
        presenter.handleFooterAction(call);
        assertEquals("[openWifiSettings, openUrl +8613900000000]", done.toString());
    }

    @Test
    public void unknownCodeShowsTheDefaultAndCompensationItsOwnTexts() {
        Context context = RuntimeEnvironment.getApplication();
        DisconnectErrorProvider provider = new DisconnectErrorProvider();
        PrefUtil.setKey("voip_compensation_bonus_alert", -1);
        DisconnectErrorData data = provider.getErrorData(9999);
        assertEquals(context.getString(R.string.voip_disconnect_error_default_title), data.info.title);

        PrefUtil.setKey("voip_compensation_bonus_alert", 5);
        data = provider.getErrorData(9999);
        assertEquals(R.drawable.voip_disconnect_compensation_image, data.imageId);
        assertEquals(context.getString(R.string.voip_disconnect_compensation_content), data.info.content);

        VoipCall call = new VoipCall();
        call.result.code = 9999;
        new DisconnectErrorPresenter(provider, actions, null).handleHeaderAction(call);
        assertEquals("[]", done.toString());
    }
}
