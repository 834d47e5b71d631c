package com.stone.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad server: res 1 = an ad is there; ad[0] holds title (ati), link (al) and the
 * exposure ping URLs (ec). Passed to AppAdDetailActivity as a Serializable extra.
 */
public class AppAdOther implements Serializable {
    private static final long serialVersionUID = 1L;
    private int res;
    private List<AdDetail> ad;

    public AppAdOther() {
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public List<AdDetail> getAd() {
        return ad;
    }

    public void setAd(List<AdDetail> ad) {
        this.ad = ad;
    }

    public static class AdDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        private String ati;
        private String al;
        private List<String> ec;

        public AdDetail() {
        }

        public String getAti() {
            return ati;
        }

        public void setAti(String ati) {
            this.ati = ati;
        }

        public String getAl() {
            return al;
        }

        public void setAl(String al) {
            this.al = al;
        }

        public List<String> getEc() {
            return ec;
        }

        public void setEc(List<String> ec) {
            this.ec = ec;
        }
    }
}
