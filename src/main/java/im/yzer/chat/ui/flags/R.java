package im.yzer.chat.ui.flags;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_flag_ad = 2131231125;

        public static final int ic_flag_ae = 2131231126;

        public static final int ic_flag_af = 2131231127;

        public static final int ic_flag_ag = 2131231128;

        public static final int ic_flag_ai = 2131231129;

        public static final int ic_flag_al = 2131231130;

        public static final int ic_flag_am = 2131231131;

        public static final int ic_flag_an = 2131231132;

        public static final int ic_flag_ao = 2131231133;

        public static final int ic_flag_ar = 2131231134;

        public static final int ic_flag_at = 2131231135;

        public static final int ic_flag_au = 2131231136;

        public static final int ic_flag_aw = 2131231137;

        public static final int ic_flag_ax = 2131231138;

        public static final int ic_flag_az = 2131231139;

        public static final int ic_flag_ba = 2131231140;

        public static final int ic_flag_bb = 2131231141;

        public static final int ic_flag_bd = 2131231142;

        public static final int ic_flag_be = 2131231143;

        public static final int ic_flag_bf = 2131231144;

        public static final int ic_flag_bg = 2131231145;

        public static final int ic_flag_bh = 2131231146;

        public static final int ic_flag_bi = 2131231147;

        public static final int ic_flag_bj = 2131231148;

        public static final int ic_flag_bm = 2131231149;

        public static final int ic_flag_bn = 2131231150;

        public static final int ic_flag_bo = 2131231151;

        public static final int ic_flag_br = 2131231152;

        public static final int ic_flag_bs = 2131231153;

        public static final int ic_flag_bt = 2131231154;

        public static final int ic_flag_bw = 2131231155;

        public static final int ic_flag_by = 2131231156;

        public static final int ic_flag_bz = 2131231157;

        public static final int ic_flag_ca = 2131231158;

        public static final int ic_flag_caf = 2131231159;

        public static final int ic_flag_cas = 2131231160;

        public static final int ic_flag_cd = 2131231161;

        public static final int ic_flag_ceu = 2131231162;

        public static final int ic_flag_cf = 2131231163;

        public static final int ic_flag_cg = 2131231164;

        public static final int ic_flag_ch = 2131231165;

        public static final int ic_flag_ci = 2131231166;

        public static final int ic_flag_cl = 2131231167;

        public static final int ic_flag_cm = 2131231168;

        public static final int ic_flag_cn = 2131231169;

        public static final int ic_flag_cna = 2131231170;

        public static final int ic_flag_co = 2131231171;

        public static final int ic_flag_coc = 2131231172;

        public static final int ic_flag_cr = 2131231173;

        public static final int ic_flag_csa = 2131231174;

        public static final int ic_flag_cu = 2131231175;

        public static final int ic_flag_cv = 2131231176;

        public static final int ic_flag_cy = 2131231177;

        public static final int ic_flag_cz = 2131231178;

        public static final int ic_flag_de = 2131231179;

        public static final int ic_flag_dj = 2131231180;

        public static final int ic_flag_dk = 2131231181;

        public static final int ic_flag_dm = 2131231182;

        public static final int ic_flag_do = 2131231183;

        public static final int ic_flag_dz = 2131231184;

        public static final int ic_flag_ec = 2131231185;

        public static final int ic_flag_ee = 2131231186;

        public static final int ic_flag_eg = 2131231187;

        public static final int ic_flag_er = 2131231188;

        public static final int ic_flag_es = 2131231189;

        public static final int ic_flag_et = 2131231190;

        public static final int ic_flag_eu = 2131231191;

        public static final int ic_flag_fi = 2131231192;

        public static final int ic_flag_fj = 2131231193;

        public static final int ic_flag_fk = 2131231194;

        public static final int ic_flag_fm = 2131231195;

        public static final int ic_flag_fr = 2131231196;

        public static final int ic_flag_ga = 2131231197;

        public static final int ic_flag_gb = 2131231198;

        public static final int ic_flag_gd = 2131231199;

        public static final int ic_flag_ge = 2131231200;

        public static final int ic_flag_gg = 2131231201;

        public static final int ic_flag_gh = 2131231202;

        public static final int ic_flag_gi = 2131231203;

        public static final int ic_flag_gm = 2131231204;

        public static final int ic_flag_gn = 2131231205;

        public static final int ic_flag_gq = 2131231206;

        public static final int ic_flag_gr = 2131231207;

        public static final int ic_flag_gt = 2131231208;

        public static final int ic_flag_gw = 2131231209;

        public static final int ic_flag_gy = 2131231210;

        public static final int ic_flag_hk = 2131231211;

        public static final int ic_flag_hn = 2131231212;

        public static final int ic_flag_hr = 2131231213;

        public static final int ic_flag_ht = 2131231214;

        public static final int ic_flag_hu = 2131231215;

        public static final int ic_flag_id = 2131231216;

        public static final int ic_flag_ie = 2131231217;

        public static final int ic_flag_il = 2131231218;

        public static final int ic_flag_im = 2131231219;

        public static final int ic_flag_in = 2131231220;

        public static final int ic_flag_iq = 2131231221;

        public static final int ic_flag_ir = 2131231222;

        public static final int ic_flag_is = 2131231223;

        public static final int ic_flag_it = 2131231224;

        public static final int ic_flag_je = 2131231225;

        public static final int ic_flag_jm = 2131231226;

        public static final int ic_flag_jo = 2131231227;

        public static final int ic_flag_jp = 2131231228;

        public static final int ic_flag_ke = 2131231229;

        public static final int ic_flag_kg = 2131231230;

        public static final int ic_flag_kh = 2131231231;

        public static final int ic_flag_km = 2131231232;

        public static final int ic_flag_kn = 2131231233;

        public static final int ic_flag_kp = 2131231234;

        public static final int ic_flag_kr = 2131231235;

        public static final int ic_flag_kw = 2131231236;

        public static final int ic_flag_ky = 2131231237;

        public static final int ic_flag_kz = 2131231238;

        public static final int ic_flag_la = 2131231239;

        public static final int ic_flag_lb = 2131231240;

        public static final int ic_flag_lc = 2131231241;

        public static final int ic_flag_li = 2131231242;

        public static final int ic_flag_lk = 2131231243;

        public static final int ic_flag_lr = 2131231244;

        public static final int ic_flag_ls = 2131231245;

        public static final int ic_flag_lt = 2131231246;

        public static final int ic_flag_lu = 2131231247;

        public static final int ic_flag_lv = 2131231248;

        public static final int ic_flag_ly = 2131231249;

        public static final int ic_flag_ma = 2131231250;

        public static final int ic_flag_mc = 2131231251;

        public static final int ic_flag_md = 2131231252;

        public static final int ic_flag_me = 2131231253;

        public static final int ic_flag_mg = 2131231254;

        public static final int ic_flag_mk = 2131231255;

        public static final int ic_flag_ml = 2131231256;

        public static final int ic_flag_mm = 2131231257;

        public static final int ic_flag_mn = 2131231258;

        public static final int ic_flag_mo = 2131231259;

        public static final int ic_flag_mr = 2131231260;

        public static final int ic_flag_ms = 2131231261;

        public static final int ic_flag_mt = 2131231262;

        public static final int ic_flag_mu = 2131231263;

        public static final int ic_flag_mv = 2131231264;

        public static final int ic_flag_mw = 2131231265;

        public static final int ic_flag_mx = 2131231266;

        public static final int ic_flag_my = 2131231267;

        public static final int ic_flag_mz = 2131231268;

        public static final int ic_flag_na = 2131231269;

        public static final int ic_flag_ne = 2131231270;

        public static final int ic_flag_ng = 2131231271;

        public static final int ic_flag_ni = 2131231272;

        public static final int ic_flag_nl = 2131231273;

        public static final int ic_flag_no = 2131231274;

        public static final int ic_flag_np = 2131231275;

        public static final int ic_flag_nz = 2131231276;

        public static final int ic_flag_om = 2131231277;

        public static final int ic_flag_pa = 2131231278;

        public static final int ic_flag_pe = 2131231279;

        public static final int ic_flag_pf = 2131231280;

        public static final int ic_flag_pg = 2131231281;

        public static final int ic_flag_ph = 2131231282;

        public static final int ic_flag_pk = 2131231283;

        public static final int ic_flag_pl = 2131231284;

        public static final int ic_flag_pr = 2131231285;

        public static final int ic_flag_pt = 2131231286;

        public static final int ic_flag_pw = 2131231287;

        public static final int ic_flag_py = 2131231288;

        public static final int ic_flag_qa = 2131231289;

        public static final int ic_flag_ro = 2131231290;

        public static final int ic_flag_rs = 2131231291;

        public static final int ic_flag_ru = 2131231292;

        public static final int ic_flag_rw = 2131231293;

        public static final int ic_flag_sa = 2131231294;

        public static final int ic_flag_sb = 2131231295;

        public static final int ic_flag_sc = 2131231296;

        public static final int ic_flag_sd = 2131231297;

        public static final int ic_flag_se = 2131231298;

        public static final int ic_flag_sg = 2131231299;

        public static final int ic_flag_sh = 2131231300;

        public static final int ic_flag_si = 2131231301;

        public static final int ic_flag_sk = 2131231302;

        public static final int ic_flag_sl = 2131231303;

        public static final int ic_flag_sm = 2131231304;

        public static final int ic_flag_sn = 2131231305;

        public static final int ic_flag_so = 2131231306;

        public static final int ic_flag_sr = 2131231307;

        public static final int ic_flag_st = 2131231308;

        public static final int ic_flag_sv = 2131231309;

        public static final int ic_flag_sy = 2131231310;

        public static final int ic_flag_sz = 2131231311;

        public static final int ic_flag_tc = 2131231312;

        public static final int ic_flag_td = 2131231313;

        public static final int ic_flag_tg = 2131231314;

        public static final int ic_flag_th = 2131231315;

        public static final int ic_flag_tj = 2131231316;

        public static final int ic_flag_tl = 2131231317;

        public static final int ic_flag_tm = 2131231318;

        public static final int ic_flag_tn = 2131231319;

        public static final int ic_flag_to = 2131231320;

        public static final int ic_flag_tr = 2131231321;

        public static final int ic_flag_tt = 2131231322;

        public static final int ic_flag_tw = 2131231323;

        public static final int ic_flag_tz = 2131231324;

        public static final int ic_flag_ua = 2131231325;

        public static final int ic_flag_ug = 2131231326;

        public static final int ic_flag_us = 2131231327;

        public static final int ic_flag_uy = 2131231328;

        public static final int ic_flag_uz = 2131231329;

        public static final int ic_flag_vc = 2131231330;

        public static final int ic_flag_ve = 2131231331;

        public static final int ic_flag_vg = 2131231332;

        public static final int ic_flag_vn = 2131231333;

        public static final int ic_flag_vu = 2131231334;

        public static final int ic_flag_ws = 2131231335;

        public static final int ic_flag_ww = 2131231336;

        public static final int ic_flag_ye = 2131231337;

        public static final int ic_flag_za = 2131231338;

        public static final int ic_flag_zm = 2131231339;

        public static final int ic_flag_zw = 2131231340;

        private drawable() {
        }
    }
}
