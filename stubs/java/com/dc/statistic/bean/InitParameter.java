package com.dc.statistic.bean;

/**
 * Stand-in for the in-house statistics SDK's (com.dc.statistic, not served by any registry) start
 * parameters: the values StatisticProxy.init is given.
 */
public class InitParameter {
    String appid, appkey, version, url, dl, logDirPath, mfv, staAppkey;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    public void setMfv(String mfv) {
        this.mfv = mfv;
    }

    public void setStaAppkey(String staAppkey) {
        this.staAppkey = staAppkey;
    }
}
