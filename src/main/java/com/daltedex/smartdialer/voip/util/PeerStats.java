/*
 * Tracks timed probes to one peer address: addSample starts a probe and returns its start time as
 * its id, finishSample records the end for that id, and computeStats derives average round-trip
 * time, lost count and variance over every sample added so far. The getters return values from the
 * last computeStats call, so it must be called again after samples finish. Three EdgeAddress
 * slots, a payload and a slot index are stored alongside.
 */
package com.daltedex.smartdialer.voip.util;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unused")
class PeerStats {
	/**
	 * One probe; endTime and duration stay 0 until finishSample marks it completed.
	 */
	class PeerSample  {
		public long 	startTime;
		public long 	endTime;
		public long 	duration;
		public boolean	completed;
		
		PeerSample ()
		{
			this.startTime 		= System.currentTimeMillis();
			this.endTime		= 0l;
			this.duration 		= 0l;
			this.completed 		= false;
		}
		
	};
	
	private InetSocketAddress 		address;
	private EdgeAddress				lastQuality;
	private EdgeAddress				primaryQuality;
	private EdgeAddress				secondaryQuality;
	private byte[]    				payload;	
	private long					averageRtt				= 0l;
	private int						lostCount				= 0;
	private double					jitterVariance			= 0.0;
	private int 					slotIndex 				= 0;
	
	private List<PeerSample> 		samples;
	
	public PeerStats(InetSocketAddress address, int slot) 
	{
		samples		= new Vector<PeerSample>();
		// Builds a new InetSocketAddress from the given address and port rather than keeping the
		// caller's object.
		this.address 	= new InetSocketAddress(address.getAddress(), address.getPort());
		this.slotIndex	= slot; 
	}

	public InetSocketAddress getAddress() {
		return this.address;
	}
	public EdgeAddress getLastQuality() {
		return lastQuality;
	}
	public void setLastQuality(EdgeAddress lastQuality) {
		this.lastQuality = lastQuality;
	}


	public EdgeAddress getPrimaryQuality() {
		return primaryQuality;
	}
	public void setPrimaryQuality(EdgeAddress primaryQuality) {
		this.primaryQuality = primaryQuality;
	}

	public EdgeAddress getSecondaryQuality() {
		return secondaryQuality;
	}
	public void setSecondaryQuality(EdgeAddress secondaryQuality) {
		this.secondaryQuality = secondaryQuality;
	}

	
	public byte[] getPayload() {
		return payload;
	}
	public void setPayload(byte[] payload) {
		// Stores a clone, so later changes to the caller's array don't reach it; getPayload hands
		// back the stored array itself.
		this.payload = payload.clone();
	}
	
	/**
	 * The id is the millisecond start time, so two samples started in the same millisecond share
	 * an id.
	 */
	public long addSample()
	{
		PeerSample s = new PeerSample();
		samples.add( s );
		return s.startTime;
	}
	
	/**
	 * Completes the first sample whose start time equals the id and returns false if none match.
	 * Example: start 1000 and finishTime 1250 give a duration of 250.
	 */
	public boolean finishSample ( long sampleId, long finishTime )
	{
		for ( PeerSample s : samples )
		{
			if ( s.startTime == sampleId )
			{
				s.endTime = finishTime;
				s.completed = true;
				s.duration = s.endTime - s.startTime;
				return true;
			}
		}
		return false;
	}

	/**
	 * Samples not yet completed count as lost. With every sample lost, or no samples at all,
	 * averageRtt becomes 100000 and jitterVariance keeps its old value. Otherwise the average is
	 * the sum of completed durations over their count, and the variance is the mean squared
	 * deviation; e.g. durations 100 and 300 give average 200 and variance (100²+100²)/2 = 10000.
	 */
	public void computeStats ()
	{
		lostCount = 0;
		long durationSum = 0l;
		long durationVarianceSum = 0l;
		for ( PeerSample s : samples )
		{
			if ( !s.completed )
			{
				lostCount++;
			}
			else
			{
				durationSum += s.duration;
			}
		}
		
		if ( lostCount == samples.size() )
		{
			averageRtt = 100000l;
		}
		else
		{
			averageRtt = (long)((double) durationSum / (double)(samples.size() - lostCount));
			for ( PeerSample s : samples )
			{
				if ( s.completed )
				{ 
					durationVarianceSum += ( ( s.duration - averageRtt ) * ( s.duration - averageRtt ));
				}
			}		
			jitterVariance = (long)((double) durationVarianceSum / (double)(samples.size() - lostCount));
		}
	}
	public long getAverageRtt() {
		return averageRtt;
	}
	public int getLostCount() {
		return lostCount;
	}
	public double getJitterVariance() {
		return jitterVariance;
	}
	public int getSlotIndex ()
	{
		return slotIndex;
	}
}
