/*
 * Turns pjsua2 invite and media events for one call into status codes for a SipCore listener and
 * keeps that listener's call record up to date. onCallState and onCallMediaState both read the
 * current CallInfo and pass it to handleStateChange, then either tear the call down, carry out a
 * deferred hangup, or connect audio and the tone generator. Two timers run through the listener's
 * scheduler: an outgoing call in CALLING is checked again after 9000 ms, and a confirmed call
 * checks every 10000 ms that RTP packets are still arriving. Teardown goes through deleteCall,
 * which detaches the listener and then either deletes the call or parks it in the shared
 * closingCalls list until it can be hung up. collectCallStat and applyFinalPostkid read the first
 * media stream's statistics into a CallStatCounters when the caller asks for them.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.voip.CallStatCounters;
import com.daltedex.smartdialer.voip.VoipCallstat;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.JbufState;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnStreamDestroyedParam;
import org.pjsip.pjsua2.RtcpStat;
import org.pjsip.pjsua2.RtcpStreamStat;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.StreamStat;
import org.pjsip.pjsua2.ToneDigit;
import org.pjsip.pjsua2.ToneDigitVector;
import org.pjsip.pjsua2.ToneGenerator;
import org.pjsip.pjsua2.TsxStateEvent;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_event_id_e;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua_call_media_status;

/**
 * Wraps a pjsua2 Call and reports its progress to a SipCore listener as status codes.
 * Direction 1 marks an incoming call and 2 an outgoing one.
 */
public class SipCall extends Call
{
   
    /**
     * Shared by every call. It holds calls whose teardown was deferred by deleteCall and calls
     * hung up for missing RTP, and both constructors log its size.
     */
    private static ArrayList<SipCall> closingCalls = new ArrayList<SipCall>();
    /**
     * Supplies the call record and the scheduler and receives the status codes. While it is null,
     * the checks and handleStateChange do nothing.
     */
    private SipCore listener;
    /**
     * Set when deleteCall finds the call still in the NULL state, so the next state or media
     * callback hangs the call up instead of deleting it.
     */
    private boolean pendingHangup;
    /**
     * Received-packet count seen at the previous no-RTP check. The value -1 means no check has
     * stored a count yet, and handleStateChange then starts the first check.
     */
    private long lastRtpPkt;
    private double noiseLevel;
    /**
     * checkNoRtp hands delayMillis to setTalkTimeMs, jitterMillis to setInviteTimeMs and
     * signalLevel to setCallQuality.
     */
    private long delayMillis;
    private long jitterMillis;

    private int direction;

    private double signalLevel;

    /**
     * Created the first time audio media is connected and reused after that. deleteCall stops and
     * deletes it, and playDigits does nothing while it is null.
     */
    private ToneGenerator toneGenerator;

    /**
     * Stays true until the first CONFIRMED state, so the post-kid address is set on the stream
     * once per call.
     */
    private boolean postkidPending;

    public boolean isClosed;

    /**
     * Static, so it holds the result of whichever call last ran applyFinalPostkid. It is empty
     * when no address qualified.
     */
    public static String postkidAddr = "";

    /**
     * Binds to an existing pjsua call id and starts without a listener, so setListener must be
     * called before its callbacks record or report anything.
     */
    public SipCall(SipAccount acc, int callId) {
        super(acc, callId);
        listener = null;
        pendingHangup = false;
        lastRtpPkt = -1L;
        noiseLevel = 0.0D;
        delayMillis = 0L;
        jitterMillis = 0L;
        postkidPending = true;
        isClosed = false;
        direction = 1;
        LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("create an incoming Call, mClosingCall=").append(closingCalls.size()).toString());
    }

    /**
     * The listener is asserted non-null before it is stored, because onCallState schedules the
     * response check through it with no null check when an outgoing call reaches CALLING.
     */
    public SipCall(SipAccount acc, SipCore listenerService) {
        super(acc);
        listener = null;
        pendingHangup = false;
        lastRtpPkt = -1L;
        noiseLevel = 0.0D;
        delayMillis = 0L;
        jitterMillis = 0L;
        postkidPending = true;
        isClosed = false;
        direction = 2;
        LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("create an outgoing Call, mClosingCall=").append(closingCalls.size()).toString());
        Assert.assertNotNull(listenerService);
        listener = listenerService;
    }

    /**
     * Tears down in a fixed order: first the tone generator, then the listener's recording and
     * stream callbacks, each in its own try so that one failure does not skip the rest. Clearing
     * the listener afterwards keeps later callbacks from reporting anything.
     */
    public void deleteCall() {
        if (toneGenerator != null) {
            try {
                toneGenerator.stop();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            toneGenerator.delete();
            toneGenerator = null;
        }
        if (listener != null) {
            try {
                listener.releaseRecording();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            try {
                listener.onStreamDestroyed();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        listener = null;
        try {
            // A call with a valid id that is still in the NULL state is not deleted yet. It is
            // parked in closingCalls without a duplicate and marked pendingHangup, and every other
            // state is deleted at once.
            if (getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_NULL && getId() >= 0) {
                pendingHangup = true;
                if (!closingCalls.contains(this))
                    closingCalls.add(this);
            } else {
                closingCalls.remove(this);
                deleteCallNow();
            }
        }
        catch(Exception e) {
            // If the state cannot be read, the call leaves closingCalls but is neither hung up nor
            // deleted.
            LogUtil.error("VOIPENGINE", (new StringBuilder()).append("exception in PjCall.delete. ").append(e.getMessage()).toString());
            closingCalls.remove(this);
        }
    }

    /**
     * Run by ResponseCheckTask 9000 ms after an outgoing call reports CALLING. If the call is
     * still NULL or CALLING by then, the record is marked "state call error", status 2 is reported
     * and the call is torn down.
     */
    public void checkResponseInterval() {
        LogUtil.info("VOIPENGINE", "start checkResponseInterval");
        if (listener != null && getId() >= 0)
            try {
                pjsip_inv_state st = getInfo().getState();
                if (st == pjsip_inv_state.PJSIP_INV_STATE_NULL || st == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                    // The hangup log gets the entry only when no status message was recorded
                    // before this check.
                    if (listener.getCallRecord().getStatusMessage().equals(""))
                        listener.getCallRecord().appendHangupLog("state call error");
                    listener.getCallRecord().setStatusMessage("state call error");
                    listener.onCallStatusChanged(2, new CallEvent("", null, getInfo().getCallIdString()), false);
                    deleteCall();
                }
            }
            catch(Exception e) {
                // Any failure drops the listener, so later checks and callbacks on this call
                // record nothing.
                LogUtil.debug("VOIPENGINE", "finally delete Call");
                listener = null;
            }
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        super.onCallState(prm);
        LogUtil.debug("VOIPENGINETHREAD", (new StringBuilder()).append("onCallState = ").append(Thread.currentThread().getId()).toString());
        String sipMsg = null;

        try {
            CallInfo ci = getInfo();
            LogUtil.info("VOIPENGINE pjcall voipcallstat", (new StringBuilder()).append("onCallState ").append(ci.getStateText()).append(" ").append(ci.getLastReason()).toString());
            // For transaction events the raw SIP message is kept, so that handleStateChange can
            // read the server's end-call header from it.
            if (prm.getE().getType() == pjsip_event_id_e.PJSIP_EVENT_TSX_STATE) {
                TsxStateEvent tse = prm.getE().getBody().getTsxState();
                sipMsg = tse.getSrc().getRdata().getWholeMsg();
            }
            // Every CALLING report on an outgoing call schedules a response check for 9000 ms
            // later.
            if (direction == 2 && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                LogUtil.info("VOIPENGINE", "schedule check");
                listener.scheduleTask(new ResponseCheckTask(this), 9000);
            }
            handleStateChange(ci, sipMsg, false);
            // A disconnected call is torn down. Otherwise a hangup deferred by deleteCall is sent
            // with this callback.
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                deleteCall();
            else if (pendingHangup)
                hangupCall();
        }
        catch(Exception e) {
            LogUtil.debug("voip", (new StringBuilder()).append("voipcallstat, pjcall.java onCallState").append(e.getMessage()).toString());
            if (listener != null)
                listener.onCallUnknownException(e);
        }
    }

    /**
     * Maps the invite state to listener codes: 1 for CONFIRMED, 3 for DISCONNECTED or NULL, 5 for
     * CALLING, CONNECTING or EARLY on an outgoing call, and 6 for those states on an incoming call
     * or for INCOMING. The flag tells the listener whether the media callback made the report, and
     * without a listener nothing is recorded or reported.
     */
    private void handleStateChange(CallInfo ci, String sipMsg, boolean fromOnCallMediaState) {
        String reason = ci.getLastReason();
        if (sipMsg != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            // the end code sent by the server replaces the SIP reason
            String headers[] = sipMsg.split("\r\n");
            // Every header line starting with the end-call prefix and at least 24 characters long
            // sets the reason to its trimmed characters at indexes 19 to 23, so the last such line
            // wins.
            for (int i = 0; i < headers.length; i++)
                if (headers[i] != null && headers[i].startsWith("X-DalteDex-End-Call:") && headers[i].length() >= 24) {
                    reason = headers[i].substring(19, 24).trim();
                }

        }
        LogUtil.debug("VOIPENGINE pjcall voipcallstat onInvStateChanged", (new StringBuilder()).append(ci.getStateText()).append(":").append(ci.getState()).append("   ").append(ci.getLastReason()).toString());
        CallEvent event = new CallEvent(reason, sipMsg, ci.getCallIdString());
        if (listener != null) {
            VoipCallstat stat = listener.getCallRecord();
            stat.appendCallbackLog(ci.getStateText());
            // A "Busy here" reason while the record's role is 2 is logged as a callback success
            // and stamped with the current time.
            if (ci.getLastReason().equalsIgnoreCase("Busy here") && stat.getRole() == 2) {
                stat.setStatusMessage("callbacksuccess");
                stat.setCallbackTime((new Date()).getTime());
                stat.appendCallbackLog("callbacksuccess");
            }
            stat.setStatusMessage(ci.getLastReason());
            String callId = ci.getCallIdString();
            // A call id with at least three underscore-separated parts adds its first two parts as
            // segments. For example, "a_b_c" adds a and b, while "a_b" adds none.
            if (callId != null && !callId.trim().equals("")) {
                stat.setCallId(callId);
                String s[] = callId.split("_");
                if (s.length > 2)
                {
                    stat.addSegment(s[0]);
                    stat.addSegment(s[1]);
                }
            }
            // Either of these two reasons sets flag 1 on the record.
            if (ci.getLastReason().trim().equals("Switching to C2P") || ci.getLastReason().trim().equals("Session Progress"))
                stat.setFlag(1);
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                // On the first CONFIRMED state the record's counters are reset, and the first
                // stream gets a post-kid address. The address is ranked from an empty string when
                // a post-kid mode other than -1 is set and from the remote address otherwise,
                // using the retry limit and ratio from VoipHelper.
                if (postkidPending) {
                    if (stat.getCallStats() != null)
                        stat.getCallStats().reset();
                    String postkidSelectedAddr;
                    if (stat.getPostkidMode() != -1)
                        postkidSelectedAddr = EdgeSelector.buildPostKidRank("");
                    else
                        postkidSelectedAddr = EdgeSelector.buildPostKidRank(stat.getRemoteAddr());
                    if (ci.getMedia() != null && ci.getMedia().get(0) != null)
                        setStreamPostkidAddr(ci.getMedia().get(0).getIndex(), postkidSelectedAddr, VoipHelper.retryLimit, VoipHelper.ratio);
                    postkidPending = false;
                }
                stat.setCallStage("talking");
                listener.onCallStatusChanged(1, event, fromOnCallMediaState);
                // The first confirmed report starts the no-RTP cycle. Once a check has stored a
                // count, later reports leave the running cycle alone.
                if (lastRtpPkt < 0L)
                    checkNoRtp();
            } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
                stat.appendHangupLog(ci.getLastReason());
                listener.onCallStatusChanged(3, event, fromOnCallMediaState);
            } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                // CALLING reports progress without changing the stage, while CONNECTING and EARLY
                // mark it ringing.
                if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY)
                    stat.setCallStage("ringing");
                if (direction == 2)
                    listener.onCallStatusChanged(5, event, fromOnCallMediaState);
                else
                    listener.onCallStatusChanged(6, event, fromOnCallMediaState);
            } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING)
                listener.onCallStatusChanged(6, event, fromOnCallMediaState);
        }
    }

    /**
     * Works only while the call is CONFIRMED. It passes the stored values to the listener, then
     * compares the first stream's received RTP packet count with the previous run's count. For
     * example, 500 now and 500 ten seconds earlier reports status 3 and hangs up, while 520 is
     * stored and the check runs again in 10000 ms. In any other state the cycle stops.
     */
    protected void checkNoRtp() {
        if (listener != null && getId() >= 0)
            try {
                CallInfo ci = getInfo();
                if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                    listener.setCallQuality(signalLevel);
                    listener.setTalkTimeMs(delayMillis);
                    listener.setInviteTimeMs(jitterMillis);
                    StreamStat stat = getStreamStat(ci.getMedia().get(0).getIndex());
                    long rtpPktRx = stat.getRtcp().getRxStat().getPkt();
                    if (lastRtpPkt == rtpPktRx) {
                        LogUtil.info("VOIPENGINE", "No RTP in 10. hangup!");
                        LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("schedule delete Call: ").append(getId()).toString());
                        // The call is parked in closingCalls, without a duplicate, before it is
                        // hung up.
                        if (!closingCalls.contains(this))
                            closingCalls.add(this);
                        listener.getCallRecord().setStatusMessage("No RTP Timeout!");
                        listener.getCallRecord().appendHangupLog("No RTP Timeout!");
                        CallEvent event = new CallEvent("No RTP Timeout!", null, ci.getCallIdString());
                        listener.onCallStatusChanged(3, event, false);
                        // This hangup is plain and carries no X-Call-Quality header, unlike
                        // hangupCall.
                        hangup(new CallOpParam());
                    } else {
                        lastRtpPkt = rtpPktRx;
                        listener.scheduleTask(new NoRtpCheckTask(this), 10000);
                    }
                }
            }
            catch(Exception e) {
                LogUtil.error("VOIPENGINE", (new StringBuilder()).append("checknoRtp exception:").append(e.getMessage()).toString());
            }
    }

    /**
     * Copies the first media stream's RTCP counters, TX and RX counts and jitter-buffer state into
     * a new CallStatCounters. It returns null when the call info cannot be read, the call has no
     * media, there are no stream stats, or any read throws. A missing RTCP, TX, RX or jitter part
     * only leaves those counters unset.
     */
    public CallStatCounters collectCallStat() {
        LogUtil.debug("VOIPENGINE", "voipcallstat postkid collectCallStat start");
        CallInfo ci = null;
        try
        {
            ci = getInfo();
            if (ci == null || ci.getMedia().isEmpty()) {
                LogUtil.debug("VOIPENGINE", "voipcallstat collectCallStat ci or media is null");
                return null;
            }
        }
        catch (Exception e) {
            LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("voipcallstat, getcallinfo exception ").append(e.getMessage()).toString());
            return null;
        }

        CallStatCounters callStat = new CallStatCounters();
        try{
        StreamStat ss = getStreamStat(ci.getMedia().get(0).getIndex());
        if (ss != null) {
            RtcpStat rs = ss.getRtcp();
            if(rs != null)
            {
                callStat.setZeroEmptyFrameCnt(rs.getZero_empty_frame_cnt());
                callStat.setZeroPrefetchCnt(rs.getZero_prefetch_cnt());
                callStat.setMissingFrameCnt(rs.getMissing_frame_cnt());
                callStat.setNormalFrameCnt(rs.getNormal_frame_cnt());
                callStat.setRtpConsecutiveEmptyCnt(rs.getRtp_consecutive_empty_cnt());
                callStat.setRtpEmptyFrmMax(rs.getRtp_empty_frm_max());
                callStat.setLossCnt(rs.getLoss_cnt());
                callStat.setRepairedCnt(rs.getRepaired_cnt());
                callStat.setTotalCnt(rs.getTotal_cnt());

                callStat.setRtpLowRecvRateCnt(rs.getRtp_low_recv_rate_cnt());
                callStat.setRtpGroupCnt(rs.getRtp_group_cnt());
                callStat.setRtpInvalidGroupCnt(rs.getRtp_invalid_group_cnt());
                callStat.setRtpPutSrcPktCnt(rs.getRtp_put_src_pkt_cnt());
                callStat.setRtpPutFakePktCnt(rs.getRtp_put_fake_pkt_cnt());
                callStat.setRtpPutDecoderCnt(rs.getRtp_put_decoder_cnt());
                callStat.setRtpSeqJumpCnt(rs.getRtp_seq_jump_cnt());
                callStat.setRtpTooLateCnt(rs.getRtp_too_late_cnt());
                callStat.setRtpListEmptyCnt(rs.getRtp_list_empty_cnt());
                callStat.setRtpListPrefetchCnt(rs.getRtp_list_prefetch_cnt());
                callStat.setRtpListBurstCnt(rs.getRtp_list_burst_cnt());
                callStat.setRtpPktSeqErrCnt(rs.getRtp_pkt_seq_err_cnt());
                callStat.setRepairedCnt2(rs.getRepaired_cnt_2());

                callStat.setRtpGroupPktMiss1Cnt(rs.getRtp_group_pkt_miss1_cnt());
                callStat.setRtpGroupPktMiss2Cnt(rs.getRtp_group_pkt_miss2_cnt());
                callStat.setRtpGroupPktMiss3Cnt(rs.getRtp_group_pkt_miss3_cnt());
                callStat.setRtpGroupPktMiss4Cnt(rs.getRtp_group_pkt_miss4_cnt());
                callStat.setRtpGroupPktMiss5Cnt(rs.getRtp_group_pkt_miss5_cnt());

                callStat.setRtpGrpGap2Cnt(rs.getRtp_grp_gap2_cnt());
                callStat.setRtpGrpGap3Cnt(rs.getRtp_grp_gap3_cnt());
                callStat.setRtpGrpGapBigCnt(rs.getRtp_grp_gapbig_cnt());
                callStat.setRtpGrpReverseCnt(rs.getRtp_grp_reverse_cnt());
                callStat.setRtpGrpBlankFecCnt(rs.getRtp_grp_blank_fec_cnt());
                callStat.setRtpGrpGapMax(rs.getRtp_grp_gap_max());
                callStat.setRtpGrpDelCnt(rs.getRtp_grp_del_cnt());
                callStat.setRtpResendCnt(rs.getRtp_resend_cnt());

                callStat.setPostkidSingle2DoubleCnt(rs.getPostkid_single2double_cnt());
                callStat.setPostkidDouble2SingleCnt(rs.getPostkid_double2single_cnt());

                RtcpStreamStat tx = rs.getTxStat();
                if(tx != null)
                {
                    callStat.setTxPkt(tx.getPkt());
                    callStat.setTxDiscard(tx.getDiscard());
                    callStat.setTxDup(tx.getDup());
                    callStat.setTxLoss(tx.getLoss());
                    callStat.setTxReorder(tx.getReorder());
                }
                RtcpStreamStat rx = rs.getRxStat();
                if(rx != null)
                {
                    callStat.setRxPkt(rx.getPkt());
                    callStat.setRxDiscard(rx.getDiscard());
                    callStat.setRxDup(rx.getDup());
                    callStat.setRxLoss(rx.getLoss());
                    callStat.setRxReorder(rx.getReorder());
                }
            }
            JbufState jstat = ss.getJbuf();
            if(jstat != null)
            {
                callStat.setJbufSize(jstat.getSize());
                callStat.setJbufBurst(jstat.getBurst());
                callStat.setJbufAvgBurst(jstat.getAvgBurst());
                callStat.setJbufPrefetch(jstat.getPrefetch());
                callStat.setJbufLost(jstat.getLost());
                callStat.setJbufDiscard(jstat.getDiscard());
                callStat.setJbufEmpty(jstat.getEmpty());
            }
        } else {
            callStat = null;
        }
        }
        catch (Exception e) {
            LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("voipcallstat getCallStat error:").append(e.getMessage()).toString());
            callStat = null;
        }
        return callStat;
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        super.onCallMediaState(prm);
        LogUtil.debug("VOIPENGINETHREAD", (new StringBuilder()).append("onCallMediaState = ").append(Thread.currentThread().getId()).toString());
        try {
            CallInfo ci = getInfo();
            handleStateChange(ci, null, true);
            // The first media's stream is told whether Wi-Fi is connected (1) or not (0).
            if(listener != null && ci.getMedia() != null && ci.getMedia().get(0) != null)
            {
                if(NetworkUtils.isWifiConnected(listener.getContext()))
                {
                    setStreamNetworkType(ci.getMedia().get(0).getIndex(), 1);
                } else
                {
                    setStreamNetworkType(ci.getMedia().get(0).getIndex(), 0);
                }
            }

            LogUtil.debug("VOIPENGINE voipcallstat", (new StringBuilder()).append("onCallMediaState ").append(ci.getStateText()).append(" ").append(ci.getLastReason()).toString());
            // Same order as in onCallState: a disconnected call is torn down first, then a
            // deferred hangup is sent, and only after that is audio connected.
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                deleteCall();
            else if (pendingHangup)
                hangupCall();
            else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING || ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                CallMediaInfoVector cmiv = ci.getMedia();
                if (cmiv != null && cmiv.size() > 0L) {
                    CallMediaInfo cmi = cmiv.get(0);
                    // Audio is connected only when the first media is audio and is active or on
                    // remote hold.
                    if (cmi != null && (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                        if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                            Media m = getMedia(0L);
                            if (m != null) {
                                AudioMedia am = AudioMedia.typecastFromMedia(m);
                                // connect ports
                                try {
                                    LogUtil.debug("VOIPENGIEN", "create playDigits tonegen");
                                    // The generator is created once, and each later media update
                                    // restarts its transmission to the call's audio before the
                                    // listener receives that audio media.
                                    if (toneGenerator == null)
                                    {
                                        toneGenerator = new ToneGenerator();
                                        toneGenerator.createToneGenerator();
                                    }
                                    toneGenerator.startTransmit(am);
                                    listener.onMediaConnected(am);
                                }
                                catch (Exception e){
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            LogUtil.debug("voip", (new StringBuilder()).append("voipcallstat, pjcall.java onCallMediaState").append(e.getMessage()).toString());
            if (listener != null)
                listener.onCallUnknownException(e);
        }
    }

    /**
     * Passing null detaches the call, so its checks and state reports stop, as after deleteCall.
     */
    public void setListener(SipCore sipCore) {
        listener = sipCore;
    }

    /**
     * Queues each character as one tone digit with 200 ms on, 300 ms off and volume 0, so "12"
     * lasts about 1000 ms. Nothing plays before audio has first been connected, and a playback
     * failure is logged and dropped.
     */
    public void playDigits(char cs[]) {
        if (toneGenerator != null) {
            int i = cs.length;
            ToneDigitVector digitVector = new ToneDigitVector();
            int j = 0;
            while (j < i) {
	            char c = cs[j];
	            ToneDigit digit = new ToneDigit();
	            digit.setDigit(c);
	            digit.setOn_msec((short) 200);
	            digit.setOff_msec((short) 300);
	            digit.setVolume((short) 0);
	            digitVector.add(digit);
	            j++;
            }
            try {
                toneGenerator.playDigits(digitVector);
                LogUtil.debug("VOIPENGINE", "tonegen playDigits");
            }
            catch (Exception e){
                LogUtil.warn("VOIPENGINE", "PjCall playDigits failed, exception : " + e.getMessage());
                e.printStackTrace();
                return;
            }
        }
    }
    
    /**
     * Adds an X-Call-Quality header giving jitter-buffer loss in tenths of a percent. For example,
     * 30 lost out of 1200 gives 30 * 1000 / 1200 = 25, sent as "loss=25", and multiplying before
     * dividing keeps the fraction from truncating to 0. With no media, a zero total or an error,
     * the parameters carry no header.
     */
    protected CallOpParam createDelOpParam() {
    	CallOpParam opParam = new CallOpParam();

        try {
            CallInfo ci = getInfo();
            CallMediaInfoVector cmiv = ci.getMedia();

            if (!cmiv.isEmpty()) {
                StreamStat ss = getStreamStat(ci.getMedia().get(0).getIndex());
                long jbuf_total = ss.getRtcp().getRtp_jbuf_total();
                
                if (jbuf_total != 0L) {
                    long hangup_loss = ss.getRtcp().getRtp_jbuf_loss() * 1000L / jbuf_total;
                    String call_quality = (new StringBuilder()).append("loss=").append(hangup_loss).toString();
                    SipHeader head = new SipHeader();
                    head.setHName("X-Call-Quality");
                    head.setHValue(call_quality);
                    opParam.getTxOption().getHeaders().add(head);
                }
            }
        }
        catch (Exception e) {
            LogUtil.error("VOIPENGINE", (new StringBuilder()).append("pjCreateOpParamOfDel exception:").append(e.getMessage()).toString());
        }
		return opParam;
    }
    
    /**
     * Sends the hangup with the quality header. onCallState and onCallMediaState use it for
     * hangups deferred by deleteCall.
     */
    protected void hangupCall() throws Exception {
		LogUtil.debug("VOIPENGINE", "PjHangup");
		hangup(createDelOpParam());
    }
    
    /**
     * Stores the quality parameters on the call before delete(), because delete() is the last
     * operation on this object.
     */
    protected void deleteCallNow() {
    	LogUtil.debug("VOIPENGINE", "pjDelete");

        setOpParamOfDel(createDelOpParam());
        delete();
    }
    
    /**
     * Records the final post-kid address of the first stream on the given counters. The static
     * postkidAddr is cleared, then set when the stream state is 2 and the address has a non-empty
     * second colon-separated part, keeping the first part ("host:5060" gives "host"). A null
     * argument, unreadable info or no media leaves everything unchanged.
     */
    public void applyFinalPostkid(CallStatCounters call_stat) {
        if (call_stat != null) {
            CallInfo ci = null;
            
            try {
                ci = getInfo();
                if (ci == null || ci.getMedia().isEmpty()) {
                    LogUtil.debug("VOIPENGINE", "setFinalPostKid ci or media is null");
                    return;
                }
            }
            catch (Exception e) {
                LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("setFinalPostKid, getcallinfo exception ").append(e.getMessage()).toString());
                return;
            }
            try {
                long stream_idx = ci.getMedia().get(0).getIndex();
                StreamStat ss = getStreamStat(stream_idx);
                if (ss != null) {
                    RtcpStat rs = ss.getRtcp();
                    if (rs != null) {
                        postkidAddr = "";
                        String temp_postkid_addr = getFinalPostkidAddr(stream_idx);
                        long final_postkid_state = rs.getPostkid_cur_state();
                        if (temp_postkid_addr != null && temp_postkid_addr.length() > 0 && final_postkid_state == 2L) {
                            String temp_postkid_parts[] = temp_postkid_addr.split(":");
                            if (temp_postkid_parts.length > 1 && temp_postkid_parts[1].length() > 0)
                                postkidAddr = temp_postkid_parts[0];
                        }
                        call_stat.setPostkidAddr(postkidAddr);
                        LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("get temp postkid addr ").append(temp_postkid_addr).append(" curstate:").append(final_postkid_state).append(" fianl postkid addr:").append(postkidAddr).toString());
                        if (postkidAddr.length() > 0 && listener != null && listener.getCallRecord() != null && listener.getCallRecord().getRemoteAddr() != null) {
                            int tempPort = listener.getCallRecord().getRemoteAddr().length();
                        }
                    }
                }
            }
            catch (Exception e) {
           		LogUtil.debug("VOIPENGINE", (new StringBuilder()).append("setFinalPostKid exception:").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * deleteCall already calls the listener's onStreamDestroyed and then clears the listener, so a
     * stream teardown after that is not reported a second time here.
     */
    @Override
    public void onStreamDestroyed(OnStreamDestroyedParam prm) {
        super.onStreamDestroyed(prm);
        if (listener != null) {
            listener.onStreamDestroyed();
        }
    }
}
