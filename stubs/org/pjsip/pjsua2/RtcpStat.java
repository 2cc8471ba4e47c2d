// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// Statistics of a media stream; the stand-in has no stream, so none is made.
package org.pjsip.pjsua2;

public class RtcpStat {
    RtcpStreamStat txStat;
    RtcpStreamStat rxStat;
    long zero_empty_frame_cnt;
    long zero_prefetch_cnt;
    long missing_frame_cnt;
    long normal_frame_cnt;
    long rtp_consecutive_empty_cnt;
    long rtp_empty_frm_max;
    long loss_cnt;
    long repaired_cnt;
    long total_cnt;
    long rtp_low_recv_rate_cnt;
    long rtp_group_cnt;
    long rtp_invalid_group_cnt;
    long rtp_put_src_pkt_cnt;
    long rtp_put_fake_pkt_cnt;
    long rtp_put_decoder_cnt;
    long rtp_seq_jump_cnt;
    long rtp_too_late_cnt;
    long rtp_list_empty_cnt;
    long rtp_list_prefetch_cnt;
    long rtp_list_burst_cnt;
    long rtp_pkt_seq_err_cnt;
    long repaired_cnt_2;
    long rtp_group_pkt_miss1_cnt;
    long rtp_group_pkt_miss2_cnt;
    long rtp_group_pkt_miss3_cnt;
    long rtp_group_pkt_miss4_cnt;
    long rtp_group_pkt_miss5_cnt;
    long rtp_grp_gap2_cnt;
    long rtp_grp_gap3_cnt;
    long rtp_grp_gapbig_cnt;
    long rtp_grp_reverse_cnt;
    long rtp_grp_blank_fec_cnt;
    long rtp_grp_gap_max;
    long rtp_grp_del_cnt;
    long rtp_resend_cnt;
    long postkid_single2double_cnt;
    long postkid_double2single_cnt;
    long postkid_cur_state;
    long rtp_jbuf_total;
    long rtp_jbuf_loss;

    RtcpStat() {
    }

    public RtcpStreamStat getTxStat() {
        return txStat;
    }

    public RtcpStreamStat getRxStat() {
        return rxStat;
    }

    public long getZero_empty_frame_cnt() {
        return zero_empty_frame_cnt;
    }

    public long getZero_prefetch_cnt() {
        return zero_prefetch_cnt;
    }

    public long getMissing_frame_cnt() {
        return missing_frame_cnt;
    }

    public long getNormal_frame_cnt() {
        return normal_frame_cnt;
    }

    public long getRtp_consecutive_empty_cnt() {
        return rtp_consecutive_empty_cnt;
    }

    public long getRtp_empty_frm_max() {
        return rtp_empty_frm_max;
    }

    public long getLoss_cnt() {
        return loss_cnt;
    }

    public long getRepaired_cnt() {
        return repaired_cnt;
    }

    public long getTotal_cnt() {
        return total_cnt;
    }

    public long getRtp_low_recv_rate_cnt() {
        return rtp_low_recv_rate_cnt;
    }

    public long getRtp_group_cnt() {
        return rtp_group_cnt;
    }

    public long getRtp_invalid_group_cnt() {
        return rtp_invalid_group_cnt;
    }

    public long getRtp_put_src_pkt_cnt() {
        return rtp_put_src_pkt_cnt;
    }

    public long getRtp_put_fake_pkt_cnt() {
        return rtp_put_fake_pkt_cnt;
    }

    public long getRtp_put_decoder_cnt() {
        return rtp_put_decoder_cnt;
    }

    public long getRtp_seq_jump_cnt() {
        return rtp_seq_jump_cnt;
    }

    public long getRtp_too_late_cnt() {
        return rtp_too_late_cnt;
    }

    public long getRtp_list_empty_cnt() {
        return rtp_list_empty_cnt;
    }

    public long getRtp_list_prefetch_cnt() {
        return rtp_list_prefetch_cnt;
    }

    public long getRtp_list_burst_cnt() {
        return rtp_list_burst_cnt;
    }

    public long getRtp_pkt_seq_err_cnt() {
        return rtp_pkt_seq_err_cnt;
    }

    public long getRepaired_cnt_2() {
        return repaired_cnt_2;
    }

    public long getRtp_group_pkt_miss1_cnt() {
        return rtp_group_pkt_miss1_cnt;
    }

    public long getRtp_group_pkt_miss2_cnt() {
        return rtp_group_pkt_miss2_cnt;
    }

    public long getRtp_group_pkt_miss3_cnt() {
        return rtp_group_pkt_miss3_cnt;
    }

    public long getRtp_group_pkt_miss4_cnt() {
        return rtp_group_pkt_miss4_cnt;
    }

    public long getRtp_group_pkt_miss5_cnt() {
        return rtp_group_pkt_miss5_cnt;
    }

    public long getRtp_grp_gap2_cnt() {
        return rtp_grp_gap2_cnt;
    }

    public long getRtp_grp_gap3_cnt() {
        return rtp_grp_gap3_cnt;
    }

    public long getRtp_grp_gapbig_cnt() {
        return rtp_grp_gapbig_cnt;
    }

    public long getRtp_grp_reverse_cnt() {
        return rtp_grp_reverse_cnt;
    }

    public long getRtp_grp_blank_fec_cnt() {
        return rtp_grp_blank_fec_cnt;
    }

    public long getRtp_grp_gap_max() {
        return rtp_grp_gap_max;
    }

    public long getRtp_grp_del_cnt() {
        return rtp_grp_del_cnt;
    }

    public long getRtp_resend_cnt() {
        return rtp_resend_cnt;
    }

    public long getPostkid_single2double_cnt() {
        return postkid_single2double_cnt;
    }

    public long getPostkid_double2single_cnt() {
        return postkid_double2single_cnt;
    }

    public long getPostkid_cur_state() {
        return postkid_cur_state;
    }

    public long getRtp_jbuf_total() {
        return rtp_jbuf_total;
    }

    public long getRtp_jbuf_loss() {
        return rtp_jbuf_loss;
    }
}
