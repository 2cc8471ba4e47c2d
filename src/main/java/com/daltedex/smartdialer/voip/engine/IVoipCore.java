/*
 * Declares what a VoIP engine implementation offers: account and display setup, placing, answering
 * and ending calls, playing digits, recording, sound, FEC and edge-server settings, network and
 * registration callbacks, and RTP quality counters. The nested exception types are the checked
 * errors used with it.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.voip.util.EdgeSelector;

/**
 * Core VoIP engine contract. Only setAccountInfo, inviteCall, stopRecord and startRecord declare
 * checked exceptions. Callers of inviteCall must handle NetworkUnSatisfyException, and callers of
 * setAccountInfo must handle ChangeAccountRunningException.
 */
public interface IVoipCore {

    void answer();

    void setErrorcodeToUsgae(String errorCode);

    void setmEnvHeader(String customHeader);

    void setUserDisplay(String display);

    void setUserPass(String pswd);

    void setAccountInfo(String userName,
                        String password,
                        String domain,
                        String proxy,
                        String server,
                        String customHeader
    ) throws ChangeAccountRunningException;

    boolean inviteCall(String peer,
                       String cid,
                       boolean callback,
                       boolean wideband) throws NetworkUnSatisfyException;

    void playDigits(char[] chars);

    double getLossRate();

    void hangup(boolean unregistration);

    void setUserAgent(String agent);

    void setC2cWifiOnly(boolean stat);

    void headsetUpdate(int headset, int speaker);

    /**
     * stopRecord and startRecord declare plain Exception, so callers must catch or rethrow
     * Exception itself.
     */
    void stopRecord() throws Exception;

    void startRecord(String id) throws Exception;

    void saveCallUsage();

    void notifyNetworkChange();

    void deinitCore();

    void checkRegisterTimerCallBack();

    void setSoundOption(AudioOption option);

    void setFecOption(NetworkSetting option);

    void setEdgeServers(final EdgeSelector.EdgeServer[] servers);

    int getmStatus();

    long getRTPCheckTimes();

    long gePoorRTPTimes();

    /**
     * None of the four nested exceptions has a message or any field besides serialVersionUID, so
     * callers tell the errors apart only by type.
     */
    class NetworkUnSatisfyException extends Exception {
        private static final long serialVersionUID = 4224425747057477098L;
    }

    class NoAccountException extends Exception {
        private static final long serialVersionUID = 3820562376211039722L;
    }

    class ChangeAccountRunningException extends Exception {
        private static final long serialVersionUID = 76100575340429386L;
    }

    class VoipTimeoutException extends Exception {
        private static final long serialVersionUID = -5984455153661421820L;
    }
}
