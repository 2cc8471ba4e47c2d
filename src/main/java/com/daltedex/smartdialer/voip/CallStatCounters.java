/*
 * Holds call statistics as plain long counters plus a status text and a postkid address, with
 * mostly getters and setters and little other logic. reset zeroes the call-level, network and
 * audio-quality counters between uses. merge folds a second instance into this one so that several
 * reports add up to one total. In the stream-counter block near the end, setters follow the
 * engine's field names while getters use report names, so a setter and its getter are linked only
 * by the field they share.
 */
package com.daltedex.smartdialer.voip;

public class CallStatCounters {

	/**
	 * Every counter is a long that Java starts at 0, so a statistic that was never set reads as 0
	 * rather than as missing.
	 */
	private long bytesSent;
	private long bytesReceived;
	private long packetsSent;
	private long packetsReceived;
	private long packetsLost;
	private long jitter;
	private long delay;
	/**
	 * rttTotal and rttCount are summed separately by merge, so their ratio afterwards is the mean
	 * over both inputs, e.g. 300/3 merged with 500/5 gives 800/8, a mean of 100.
	 */
	private long rttTotal;
	private long rttCount;
	/**
	 * merge keeps this as a maximum instead of adding it.
	 */
	private long rttMax;
	private long encodeTime;
	private long decodeTime;
	private long frameCount;
	private long frameLoss;
	private long frameDrops;
	private long plcCount;
	private long audioLevel;
	private long sendErrors;
	private long recvErrors;
	private long sendQueue;
	private long recvQueue;
	private long sendBitrate;
	private long recvBitrate;

	/**
	 * Summed by merge, e.g. callDuration 120 merged with 60 reads 180.
	 */
	private long callDuration;
	private long setupTime;
	private long ringTime;
	private long talkTime;
	private long holdTime;
	private long muteTime;
	private long dialAttempts;
	private long hangupCode;
	private long cellularRssi;
	private long wifiRssi;
	private long retransmits;
	private long handoffs;
	private long reconnects;

	private long echoReturn;
	private long noiseLevel;
	private long gainLevel;
	private long echoDelay;
	private long networkSwitches;
	private long reorderCount;
	/**
	 * Like rttMax, merge only ever raises this value.
	 */
	private long maxJitter;

	private long turnTime;
	private long sipTime;
	private long registerTime;
	private long mediaTime;
	private long packetLossRate;
	private long pcmMaxLevel;
	private long pcmMinLevel;
	private long pcmAvgLevel;
	private long iceTime;
	/**
	 * Neither reset nor merge touches startTime or endTime.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Null until reset or setStatusText runs; reset makes it the empty string.
	 */
	private String statusText;

	public long getBytesSent() {
		return bytesSent;
	}

	public void setBytesSent(long bytesSent) {
		this.bytesSent = bytesSent;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public long getPacketsSent() {
		return packetsSent;
	}

	public void setPacketsSent(long packetsSent) {
		this.packetsSent = packetsSent;
	}

	public long getPacketsReceived() {
		return packetsReceived;
	}

	public void setPacketsReceived(long packetsReceived) {
		this.packetsReceived = packetsReceived;
	}

	public long getPacketsLost() {
		return packetsLost;
	}

	public void setPacketsLost(long packetsLost) {
		this.packetsLost = packetsLost;
	}

	public long getJitter() {
		return jitter;
	}

	public void setJitter(long jitter) {
		this.jitter = jitter;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

    public long getRttTotal() {
        return rttTotal;
    }

    public void setRttTotal(long rttTotal) {
        this.rttTotal = rttTotal;
    }

    public long getRttCount() {
        return rttCount;
    }

    public void setRttCount(long rttCount) {
        this.rttCount = rttCount;
    }

	public long getRttMax() {
		return rttMax;
	}

	public void setRttMax(long rttMax) {
		this.rttMax = rttMax;
	}

	public long getEncodeTime() {
		return encodeTime;
	}

	public void setEncodeTime(long encodeTime) {
		this.encodeTime = encodeTime;
	}

	public long getDecodeTime() {
		return decodeTime;
	}

	public void setDecodeTime(long decodeTime) {
		this.decodeTime = decodeTime;
	}

	public void setFrameCount(long frameCount) {
		this.frameCount = frameCount;
	}

	public long getFrameLoss() {
		return frameLoss;
	}

	public void setFrameLoss(long frameLoss) {
		this.frameLoss = frameLoss;
	}

	public long getFrameDrops() {
		return frameDrops;
	}

	public void setFrameDrops(long frameDrops) {
		this.frameDrops = frameDrops;
	}

	public long getPlcCount() {
		return plcCount;
	}

	public void setPlcCount(long plcCount) {
		this.plcCount = plcCount;
	}

	public long getAudioLevel() {
		return audioLevel;
	}

	public void setAudioLevel(long audioLevel) {
		this.audioLevel = audioLevel;
	}

	public long getRecvErrors() {
		return recvErrors;
	}

	public void setRecvErrors(long recvErrors) {
		this.recvErrors = recvErrors;
	}

	public long getSendQueue() {
		return sendQueue;
	}

	public void setSendQueue(long sendQueue) {
		this.sendQueue = sendQueue;
	}

    public long getGainLevel() { return gainLevel; }

    public void setGainLevel(long gainLevel) { this.gainLevel = gainLevel; }

    public long getEchoReturn() { return echoReturn; }

    public void setEchoReturn(long echoReturn) { this.echoReturn = echoReturn; }

    public long getEchoDelay() { return echoDelay; }

    public void setEchoDelay(long echoDelay) { this.echoDelay = echoDelay; }

    public long getNoiseLevel() { return noiseLevel; }

    public void setNoiseLevel(long noiseLevel) { this.noiseLevel = noiseLevel; }

	public long getSendErrors() {
		return sendErrors;
	}

	public void setSendErrors(long sendErrors) {
		this.sendErrors = sendErrors;
	}

	public long getRecvQueue() {
		return recvQueue;
	}

	public void setRecvQueue(long recvQueue) {
		this.recvQueue = recvQueue;
	}
	
	public long getSendBitrate() {
		return sendBitrate;
	}

	public void setSendBitrate(long sendBitrate) {
		this.sendBitrate = sendBitrate;
	}

	public long getRecvBitrate() {
		return recvBitrate;
	}

	public void setRecvBitrate(long recvBitrate) {
		this.recvBitrate = recvBitrate;
	}

	public long getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(long callDuration) {
		this.callDuration = callDuration;
	}

	public long getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(long setupTime) {
		this.setupTime = setupTime;
	}

	public long getRingTime() {
		return ringTime;
	}

	public void setRingTime(long ringTime) {
		this.ringTime = ringTime;
	}

	public long getTalkTime() {
		return talkTime;
	}

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

	public long getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(long holdTime) {
		this.holdTime = holdTime;
	}

	public long getMuteTime() {
		return muteTime;
	}

	public void setMuteTime(long muteTime) {
		this.muteTime = muteTime;
	}

	public long getDialAttempts() {
		return dialAttempts;
	}

	public void setDialAttempts(long dialAttempts) {
		this.dialAttempts = dialAttempts;
	}

	public long getHangupCode() {
		return hangupCode;
	}

	public void setHangupCode(long hangupCode) {
		this.hangupCode = hangupCode;
	}

	public long getCellularRssi() {
		return cellularRssi;
	}

	public void setCellularRssi(long cellularRssi) {
		this.cellularRssi = cellularRssi;
	}

	public long getWifiRssi() {
		return wifiRssi;
	}

	public void setWifiRssi(long wifiRssi) {
		this.wifiRssi = wifiRssi;
	}

	public long getRetransmits() {
		return retransmits;
	}

	public void setRetransmits(long retransmits) {
		this.retransmits = retransmits;
	}

	public long getReconnects() {
		return reconnects;
	}

	public void setReconnects(long reconnects) {
		this.reconnects = reconnects;
	}

	public long getReorderCount() {
		return reorderCount;
	}

	public void setReorderCount(long reorderCount) {
		this.reorderCount = reorderCount;
	}

	public long getMaxJitter() {
		return maxJitter;
	}

	public void setMaxJitter(long maxJitter) {
		this.maxJitter = maxJitter;
	}

	public long getNetworkSwitches() {
		return networkSwitches;
	}

	public void setNetworkSwitches(long networkSwitches) {
		this.networkSwitches = networkSwitches;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public long getTurnTime() {
		return turnTime;
	}

	public void setTurnTime(long turnTime) {
		this.turnTime = turnTime;
	}

	public long getSipTime() {
		return sipTime;
	}

	public void setSipTime(long sipTime) {
		this.sipTime = sipTime;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public long getMediaTime() {
		return mediaTime;
	}

	public void setMediaTime(long mediaTime) {
		this.mediaTime = mediaTime;
	}

	public long getPacketLossRate() {
		return packetLossRate;
	}

	public void setPacketLossRate(long packetLossRate) {
		this.packetLossRate = packetLossRate;
	}

	public long getPcmMaxLevel() {
		return pcmMaxLevel;
	}

	public void setPcmMaxLevel(long pcmMaxLevel) {
		this.pcmMaxLevel = pcmMaxLevel;
	}

	public long getIceTime() {
		return iceTime;
	}

	public void setIceTime(long iceTime) {
		this.iceTime = iceTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getPcmMinLevel() {
		return pcmMinLevel;
	}

	public void setPcmMinLevel(long pcmMinLevel) {
		this.pcmMinLevel = pcmMinLevel;
	}

	public long getPcmAvgLevel() {
		return pcmAvgLevel;
	}

	public void setPcmAvgLevel(long pcmAvgLevel) {
		this.pcmAvgLevel = pcmAvgLevel;
	}

	public long getHandoffs() {
		return handoffs;
	}

	public void setHandoffs(long handoffs) {
		this.handoffs = handoffs;
	}

	/**
     * 初始化成员变量为合适的值
     * do not forget to initialize the new fields after adding new field in private fields section.
     */
    public void reset(){

        // Only the fields named below are cleared; the fields declared from bytesSent through
        // audioLevel, startTime, endTime and every field declared after merge keep their values
        // across a reset.
        recvErrors = 0;
        sendErrors = 0;
        sendQueue = 0;
        sendBitrate = 0;
        recvBitrate = 0;
        setupTime = 0;
        callDuration = 0;
        ringTime = 0;
        recvQueue = 0;
        retransmits = 0;
        handoffs =0;
        reconnects = 0;

	    holdTime = 0;
	    talkTime = 0;
	    muteTime = 0;
	    networkSwitches = 0;
	    dialAttempts = 0;
	    hangupCode = 0;
	    cellularRssi = 0;
	    wifiRssi = 0;
	    iceTime = 0;
	    echoReturn = 0;
	    gainLevel = 0;
	    echoDelay = 0;
	    noiseLevel = 0;
	    reorderCount = 0;
	    maxJitter = 0;

	    turnTime = 0;
	    sipTime = 0;
	    registerTime = 0;
	    mediaTime = 0;
	    packetLossRate = 0;
	    pcmMaxLevel = 0;
	    pcmMinLevel = 0;
	    pcmAvgLevel = 0;

	    // After a reset statusText is empty rather than null.
	    statusText = "";
    }

	/**
	 * Adds another instance's values into this one, field by field, and leaves the argument
	 * unchanged. A null argument is ignored. Most fields are summed, e.g. talkTime 30 merged with
	 * 45 gives 75; maxJitter and rttMax are kept as maxima instead.
	 */
	public void merge (CallStatCounters counter){
		if (counter == null)
			return;
		// Fields not written below keep this object's values, including encodeTime, decodeTime,
		// frameCount through audioLevel, turnTime through packetLossRate, pcmMaxLevel, startTime,
		// endTime, statusText and every field declared after this method. Sums use plain long
		// addition, which wraps on overflow without an error.
		bytesSent += counter.bytesSent;
		bytesReceived += counter.bytesReceived;
		packetsSent += counter.packetsSent;
		packetsReceived += counter.packetsReceived;
		packetsLost += counter.packetsLost;
		jitter += counter.jitter;
		delay += counter.delay;
        rttTotal += counter.rttTotal;
        rttCount += counter.rttCount;
        // The peak stays a peak: rttMax 40 merged with 25 stays 40, while rttTotal and rttCount
        // keep adding.
        rttMax = Math.max(rttMax, counter.rttMax);

		// From here the other object is read through its getters, which return the same fields
		// that direct access would.
		sendErrors += counter.getSendErrors();
		recvErrors += counter.getRecvErrors();
		sendQueue += counter.getSendQueue();
		sendBitrate += counter.getSendBitrate();
		recvBitrate += counter.getRecvBitrate();
		setupTime += counter.getSetupTime();
		callDuration += counter.getCallDuration();
		ringTime += counter.getRingTime();
		recvQueue += counter.getRecvQueue();
		retransmits += counter.getRetransmits();
		handoffs += counter.getHandoffs();
		reconnects += counter.getReconnects();

	    holdTime += counter.getHoldTime();
	    talkTime += counter.getTalkTime();
	    muteTime += counter.getMuteTime();
	    networkSwitches += counter.getNetworkSwitches();
	    // pcmMinLevel and pcmAvgLevel are added like the counters, so merging 10 and 12 gives a
	    // pcmMinLevel of 22.
	    pcmMinLevel += counter.getPcmMinLevel();
	    pcmAvgLevel += counter.getPcmAvgLevel();
	    dialAttempts += counter.getDialAttempts();
	    // hangupCode and both RSSI values are added too, e.g. hangupCode 3 merged with 5 reads 8.
	    hangupCode += counter.getHangupCode();
	    cellularRssi += counter.getCellularRssi();
	    wifiRssi += counter.getWifiRssi();
	    iceTime += counter.getIceTime();
	    echoReturn += counter.getEchoReturn();
	    gainLevel += counter.getGainLevel();
	    echoDelay += counter.getEchoDelay();
	    noiseLevel += counter.getNoiseLevel();
	    reorderCount += counter.getReorderCount();
	    // Same effect as the Math.max for rttMax: 20 merged with 35 becomes 35, and 35 merged with
	    // 20 stays 35.
	    if (maxJitter < counter.getMaxJitter()){
		    maxJitter = counter.getMaxJitter();
	    }

	}

	// RTP, jitter buffer, FEC and postkid counters of the first media stream, as SipCall
	// collects them and SipCore reports them.
	private long txPkt;
	/**
	 * No field from txPkt through postkidAddr is cleared by reset or added by merge; each one
	 * holds only what its setter last stored.
	 */
	private long txDiscard;
	private long txDup;
	private long txLoss;
	private long txReorder;
	private long rxPkt;
	private long rxDiscard;
	private long rxDup;
	private long rxLoss;
	private long rxReorder;
	private long normalFrameCnt;
	private long missingFrameCnt;
	private long zeroEmptyFrameCnt;
	private long zeroPrefetchCnt;
	private long rtpConsecutiveEmptyCnt;
	private long rtpEmptyFrmMax;
	private long jbufSize;
	private long jbufBurst;
	private long jbufAvgBurst;
	private long jbufPrefetch;
	private long jbufDiscard;
	private long jbufEmpty;
	private long jbufLost;
	private long totalCnt;
	private long lossCnt;
	private long repairedCnt;
	private long repairedCnt2;
	private long rtpPutSrcPktCnt;
	private long rtpPutFakePktCnt;
	private long rtpLowRecvRateCnt;
	private long rtpGroupCnt;
	private long rtpInvalidGroupCnt;
	private long rtpListBurstCnt;
	private long rtpListEmptyCnt;
	private long rtpListPrefetchCnt;
	private long rtpPutDecoderCnt;
	private long rtpSeqJumpCnt;
	private long rtpTooLateCnt;
	private long rtpPktSeqErrCnt;
	private long rtpGrpDelCnt;
	private long rtpResendCnt;
	private long rtpGroupPktMiss1Cnt;
	private long rtpGroupPktMiss2Cnt;
	private long rtpGroupPktMiss3Cnt;
	private long rtpGroupPktMiss4Cnt;
	private long rtpGroupPktMiss5Cnt;
	private long rtpGrpGap2Cnt;
	private long rtpGrpGap3Cnt;
	private long rtpGrpGapBigCnt;
	private long rtpGrpReverseCnt;
	private long rtpGrpGapMax;
	private long rtpGrpBlankFecCnt;
	private long postkidSingle2DoubleCnt;
	private long postkidDouble2SingleCnt;
	/**
	 * Starts as "", unlike statusText, so getFinalPostkid returns null only after setPostkidAddr
	 * is given null.
	 */
	private String postkidAddr = "";

	public void setTxPkt(long txPkt) {
		this.txPkt = txPkt;
	}

	/**
	 * Pairs with setTxPkt; from here on most getters are named differently from their setters.
	 */
	public long getTxTotal() {
		return txPkt;
	}

	public void setTxDiscard(long txDiscard) {
		this.txDiscard = txDiscard;
	}

	public long getTxDiscard() {
		return txDiscard;
	}

	public void setTxDup(long txDup) {
		this.txDup = txDup;
	}

	/**
	 * Reads the value stored by setTxDup.
	 */
	public long getTxDuplicate() {
		return txDup;
	}

	public void setTxLoss(long txLoss) {
		this.txLoss = txLoss;
	}

	public long getTxLoss() {
		return txLoss;
	}

	public void setTxReorder(long txReorder) {
		this.txReorder = txReorder;
	}

	/**
	 * Reads the value stored by setTxReorder.
	 */
	public long getTxRecorder() {
		return txReorder;
	}

	public void setRxPkt(long rxPkt) {
		this.rxPkt = rxPkt;
	}

	/**
	 * Reads the value stored by setRxPkt.
	 */
	public long getRxTotal() {
		return rxPkt;
	}

	public void setRxDiscard(long rxDiscard) {
		this.rxDiscard = rxDiscard;
	}

	public long getRxDiscard() {
		return rxDiscard;
	}

	public void setRxDup(long rxDup) {
		this.rxDup = rxDup;
	}

	/**
	 * Reads the value stored by setRxDup.
	 */
	public long getRxDuplicate() {
		return rxDup;
	}

	public void setRxLoss(long rxLoss) {
		this.rxLoss = rxLoss;
	}

	public long getRxLoss() {
		return rxLoss;
	}

	public void setRxReorder(long rxReorder) {
		this.rxReorder = rxReorder;
	}

	/**
	 * Reads the value stored by setRxReorder.
	 */
	public long getRxRecorder() {
		return rxReorder;
	}

	public void setNormalFrameCnt(long normalFrameCnt) {
		this.normalFrameCnt = normalFrameCnt;
	}

	/**
	 * Reads the value stored by setNormalFrameCnt.
	 */
	public long getJbufNormalFrame() {
		return normalFrameCnt;
	}

	public void setMissingFrameCnt(long missingFrameCnt) {
		this.missingFrameCnt = missingFrameCnt;
	}

	/**
	 * Reads the value stored by setMissingFrameCnt.
	 */
	public long getJbufMissFrame() {
		return missingFrameCnt;
	}

	public void setZeroEmptyFrameCnt(long zeroEmptyFrameCnt) {
		this.zeroEmptyFrameCnt = zeroEmptyFrameCnt;
	}

	/**
	 * Reads the value stored by setZeroEmptyFrameCnt.
	 */
	public long getJbufZeroFrame() {
		return zeroEmptyFrameCnt;
	}

	public void setZeroPrefetchCnt(long zeroPrefetchCnt) {
		this.zeroPrefetchCnt = zeroPrefetchCnt;
	}

	/**
	 * Reads the value stored by setZeroPrefetchCnt.
	 */
	public long getJbufPrefetchZeroFrame() {
		return zeroPrefetchCnt;
	}

	public void setRtpConsecutiveEmptyCnt(long rtpConsecutiveEmptyCnt) {
		this.rtpConsecutiveEmptyCnt = rtpConsecutiveEmptyCnt;
	}

	/**
	 * Reads the value stored by setRtpConsecutiveEmptyCnt.
	 */
	public long getJbufEmptyOccurredCnt() {
		return rtpConsecutiveEmptyCnt;
	}

	public void setRtpEmptyFrmMax(long rtpEmptyFrmMax) {
		this.rtpEmptyFrmMax = rtpEmptyFrmMax;
	}

	/**
	 * Reads the value stored by setRtpEmptyFrmMax.
	 */
	public long getJbufMaxEmptyFrame() {
		return rtpEmptyFrmMax;
	}

	public void setJbufSize(long jbufSize) {
		this.jbufSize = jbufSize;
	}

	public long getJbufSize() {
		return jbufSize;
	}

	public void setJbufBurst(long jbufBurst) {
		this.jbufBurst = jbufBurst;
	}

	public long getJbufBurst() {
		return jbufBurst;
	}

	public void setJbufAvgBurst(long jbufAvgBurst) {
		this.jbufAvgBurst = jbufAvgBurst;
	}

	public long getJbufAvgBurst() {
		return jbufAvgBurst;
	}

	public void setJbufPrefetch(long jbufPrefetch) {
		this.jbufPrefetch = jbufPrefetch;
	}

	public long getJbufPrefetch() {
		return jbufPrefetch;
	}

	public void setJbufDiscard(long jbufDiscard) {
		this.jbufDiscard = jbufDiscard;
	}

	public long getJbufDiscard() {
		return jbufDiscard;
	}

	public void setJbufEmpty(long jbufEmpty) {
		this.jbufEmpty = jbufEmpty;
	}

	public long getJbufEmpty() {
		return jbufEmpty;
	}

	public void setJbufLost(long jbufLost) {
		this.jbufLost = jbufLost;
	}

	public long getJbufLost() {
		return jbufLost;
	}

	public void setTotalCnt(long totalCnt) {
		this.totalCnt = totalCnt;
	}

	/**
	 * Reads the value stored by setTotalCnt.
	 */
	public long getFecRxTotal() {
		return totalCnt;
	}

	public void setLossCnt(long lossCnt) {
		this.lossCnt = lossCnt;
	}

	/**
	 * Reads the value stored by setLossCnt.
	 */
	public long getFecLossPkt() {
		return lossCnt;
	}

	public void setRepairedCnt(long repairedCnt) {
		this.repairedCnt = repairedCnt;
	}

	/**
	 * Reads the value stored by setRepairedCnt.
	 */
	public long getFecRepairPkt() {
		return repairedCnt;
	}

	public void setRepairedCnt2(long repairedCnt2) {
		this.repairedCnt2 = repairedCnt2;
	}

	/**
	 * Reads the value stored by setRepairedCnt2.
	 */
	public long getFecSecRepairPkt() {
		return repairedCnt2;
	}

	public void setRtpPutSrcPktCnt(long rtpPutSrcPktCnt) {
		this.rtpPutSrcPktCnt = rtpPutSrcPktCnt;
	}

	/**
	 * Reads the value stored by setRtpPutSrcPktCnt.
	 */
	public long getFecPutSrcCnt() {
		return rtpPutSrcPktCnt;
	}

	public void setRtpPutFakePktCnt(long rtpPutFakePktCnt) {
		this.rtpPutFakePktCnt = rtpPutFakePktCnt;
	}

	/**
	 * Reads the value stored by setRtpPutFakePktCnt.
	 */
	public long getFecPutFakeCnt() {
		return rtpPutFakePktCnt;
	}

	public void setRtpLowRecvRateCnt(long rtpLowRecvRateCnt) {
		this.rtpLowRecvRateCnt = rtpLowRecvRateCnt;
	}

	/**
	 * Reads the value stored by setRtpLowRecvRateCnt.
	 */
	public long getFecLowRecvRateCnt() {
		return rtpLowRecvRateCnt;
	}

	public void setRtpGroupCnt(long rtpGroupCnt) {
		this.rtpGroupCnt = rtpGroupCnt;
	}

	/**
	 * Reads the value stored by setRtpGroupCnt.
	 */
	public long getFecGroupCnt() {
		return rtpGroupCnt;
	}

	public void setRtpInvalidGroupCnt(long rtpInvalidGroupCnt) {
		this.rtpInvalidGroupCnt = rtpInvalidGroupCnt;
	}

	/**
	 * Reads the value stored by setRtpInvalidGroupCnt.
	 */
	public long getFecInvalidGroupCnt() {
		return rtpInvalidGroupCnt;
	}

	public void setRtpListBurstCnt(long rtpListBurstCnt) {
		this.rtpListBurstCnt = rtpListBurstCnt;
	}

	/**
	 * Reads the value stored by setRtpListBurstCnt.
	 */
	public long getFecListBurstCnt() {
		return rtpListBurstCnt;
	}

	public void setRtpListEmptyCnt(long rtpListEmptyCnt) {
		this.rtpListEmptyCnt = rtpListEmptyCnt;
	}

	/**
	 * Reads the value stored by setRtpListEmptyCnt.
	 */
	public long getFecListEmptyCnt() {
		return rtpListEmptyCnt;
	}

	public void setRtpListPrefetchCnt(long rtpListPrefetchCnt) {
		this.rtpListPrefetchCnt = rtpListPrefetchCnt;
	}

	/**
	 * Reads the value stored by setRtpListPrefetchCnt.
	 */
	public long getFecListPrefetchCnt() {
		return rtpListPrefetchCnt;
	}

	public void setRtpPutDecoderCnt(long rtpPutDecoderCnt) {
		this.rtpPutDecoderCnt = rtpPutDecoderCnt;
	}

	/**
	 * Reads the value stored by setRtpPutDecoderCnt.
	 */
	public long getFecPutDecoderCnt() {
		return rtpPutDecoderCnt;
	}

	public void setRtpSeqJumpCnt(long rtpSeqJumpCnt) {
		this.rtpSeqJumpCnt = rtpSeqJumpCnt;
	}

	/**
	 * Reads the value stored by setRtpSeqJumpCnt.
	 */
	public long getFecSeqJumpCnt() {
		return rtpSeqJumpCnt;
	}

	public void setRtpTooLateCnt(long rtpTooLateCnt) {
		this.rtpTooLateCnt = rtpTooLateCnt;
	}

	/**
	 * Reads the value stored by setRtpTooLateCnt.
	 */
	public long getFecTooLateCnt() {
		return rtpTooLateCnt;
	}

	public void setRtpPktSeqErrCnt(long rtpPktSeqErrCnt) {
		this.rtpPktSeqErrCnt = rtpPktSeqErrCnt;
	}

	/**
	 * Reads the value stored by setRtpPktSeqErrCnt.
	 */
	public long getFecPktSeqErrCnt() {
		return rtpPktSeqErrCnt;
	}

	public void setRtpGrpDelCnt(long rtpGrpDelCnt) {
		this.rtpGrpDelCnt = rtpGrpDelCnt;
	}

	/**
	 * Reads the value stored by setRtpGrpDelCnt.
	 */
	public long getFecGrpDelCnt() {
		return rtpGrpDelCnt;
	}

	public void setRtpResendCnt(long rtpResendCnt) {
		this.rtpResendCnt = rtpResendCnt;
	}

	public long getRtpResendCnt() {
		return rtpResendCnt;
	}

	public void setRtpGroupPktMiss1Cnt(long rtpGroupPktMiss1Cnt) {
		this.rtpGroupPktMiss1Cnt = rtpGroupPktMiss1Cnt;
	}

	/**
	 * Reads the value stored by setRtpGroupPktMiss1Cnt; the next four getters follow the same
	 * numbering.
	 */
	public long getFecGrpPktMiss1() {
		return rtpGroupPktMiss1Cnt;
	}

	public void setRtpGroupPktMiss2Cnt(long rtpGroupPktMiss2Cnt) {
		this.rtpGroupPktMiss2Cnt = rtpGroupPktMiss2Cnt;
	}

	/**
	 * Reads the value stored by setRtpGroupPktMiss2Cnt.
	 */
	public long getFecGrpPktMiss2() {
		return rtpGroupPktMiss2Cnt;
	}

	public void setRtpGroupPktMiss3Cnt(long rtpGroupPktMiss3Cnt) {
		this.rtpGroupPktMiss3Cnt = rtpGroupPktMiss3Cnt;
	}

	/**
	 * Reads the value stored by setRtpGroupPktMiss3Cnt.
	 */
	public long getFecGrpPktMiss3() {
		return rtpGroupPktMiss3Cnt;
	}

	public void setRtpGroupPktMiss4Cnt(long rtpGroupPktMiss4Cnt) {
		this.rtpGroupPktMiss4Cnt = rtpGroupPktMiss4Cnt;
	}

	/**
	 * Reads the value stored by setRtpGroupPktMiss4Cnt.
	 */
	public long getFecGrpPktMiss4() {
		return rtpGroupPktMiss4Cnt;
	}

	public void setRtpGroupPktMiss5Cnt(long rtpGroupPktMiss5Cnt) {
		this.rtpGroupPktMiss5Cnt = rtpGroupPktMiss5Cnt;
	}

	/**
	 * Reads the value stored by setRtpGroupPktMiss5Cnt.
	 */
	public long getFecGrpPktMiss5() {
		return rtpGroupPktMiss5Cnt;
	}

	public void setRtpGrpGap2Cnt(long rtpGrpGap2Cnt) {
		this.rtpGrpGap2Cnt = rtpGrpGap2Cnt;
	}

	/**
	 * Reads the value stored by setRtpGrpGap2Cnt.
	 */
	public long getG2() {
		return rtpGrpGap2Cnt;
	}

	public void setRtpGrpGap3Cnt(long rtpGrpGap3Cnt) {
		this.rtpGrpGap3Cnt = rtpGrpGap3Cnt;
	}

	/**
	 * Reads the value stored by setRtpGrpGap3Cnt.
	 */
	public long getG3() {
		return rtpGrpGap3Cnt;
	}

	public void setRtpGrpGapBigCnt(long rtpGrpGapBigCnt) {
		this.rtpGrpGapBigCnt = rtpGrpGapBigCnt;
	}

	/**
	 * Reads the value stored by setRtpGrpGapBigCnt.
	 */
	public long getGb() {
		return rtpGrpGapBigCnt;
	}

	public void setRtpGrpReverseCnt(long rtpGrpReverseCnt) {
		this.rtpGrpReverseCnt = rtpGrpReverseCnt;
	}

	/**
	 * Reads the value stored by setRtpGrpReverseCnt.
	 */
	public long getGr() {
		return rtpGrpReverseCnt;
	}

	public void setRtpGrpGapMax(long rtpGrpGapMax) {
		this.rtpGrpGapMax = rtpGrpGapMax;
	}

	/**
	 * Reads the value stored by setRtpGrpGapMax.
	 */
	public long getGm() {
		return rtpGrpGapMax;
	}

	public void setRtpGrpBlankFecCnt(long rtpGrpBlankFecCnt) {
		this.rtpGrpBlankFecCnt = rtpGrpBlankFecCnt;
	}

	/**
	 * Reads the value stored by setRtpGrpBlankFecCnt.
	 */
	public long getGbf() {
		return rtpGrpBlankFecCnt;
	}

	public void setPostkidSingle2DoubleCnt(long postkidSingle2DoubleCnt) {
		this.postkidSingle2DoubleCnt = postkidSingle2DoubleCnt;
	}

	/**
	 * Reads the value stored by setPostkidSingle2DoubleCnt.
	 */
	public long getPostkidS2DCnt() {
		return postkidSingle2DoubleCnt;
	}

	public void setPostkidDouble2SingleCnt(long postkidDouble2SingleCnt) {
		this.postkidDouble2SingleCnt = postkidDouble2SingleCnt;
	}

	/**
	 * Reads the value stored by setPostkidDouble2SingleCnt.
	 */
	public long getPostkidD2SCnt() {
		return postkidDouble2SingleCnt;
	}

	public void setPostkidAddr(String postkidAddr) {
		this.postkidAddr = postkidAddr;
	}

	/** The postkid address the call ended on, or "". */
	public String getFinalPostkid() {
		return postkidAddr;
	}
}
