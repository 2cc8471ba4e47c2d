package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.voip.util.EdgeSelector;

/**
 * Core VoIP engine contract. Only changeAccount, connect, logout and sendIm declare checked
 * exceptions. Callers of connect must handle NetworkUnSatisfyException, and callers of
 * changeAccount must handle ChangeAccountRunningException.
 */
public interface IVoipCore {

    void release();

    void setServer(String server);

    void setUserName(String username);

    void setDisplayName(String displayname);

    void setPassword(String password);

    void changeAccount(String displayname,
                       String username,
                       String password,
                       String domain,
                       String server,
                       String smsServer
    ) throws ChangeAccountRunningException;

    boolean connect(String destination,
                    String displayName,
                    boolean directRoute,
                    boolean is3Gon) throws NetworkUnSatisfyException;

    void sendDtmf(char[] dtmf);

    double getCallQuality();

    void setMute(boolean value);

    void sendMessage(String message);

    void setHold(boolean value);

    void setResolution(int width, int height);

    void logout() throws Exception;

    void sendIm(String destination) throws Exception;

    void reset();

    void register();

    void pause();

    void resume();

    void setCallback(AudioOption callback);

    void setObserver(NetworkSetting observer);

    void setCodecs(final EdgeSelector.EdgeServer[] codecs);

    int getState();

    long getCallDuration();

    long getTimestamp();

    /**
     * These exceptions carry no message or fields, so callers tell failures apart by type alone.
     * The fixed serialVersionUIDs keep serialized forms stable.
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
