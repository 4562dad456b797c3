package com.VELVEVIA.zalvaria.breakfast;

/**
 * What an order reply gives for paying: order_sn, and for QQ token_id (key "tokenId"), appId,
 * bargainorId, nonce, sig; for Alipay the order in bean.
 */
public class BreakFastPayOutBean {

    private String order_sn;
    private String token_id;
    private String appId;
    private String bargainorId;
    private String nonce;
    private String sig;
    private BreakFastPayBean bean;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBargainorId() {
        return bargainorId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public BreakFastPayBean getBean() {
        return bean;
    }

    public void setBean(BreakFastPayBean bean) {
        this.bean = bean;
    }
}
