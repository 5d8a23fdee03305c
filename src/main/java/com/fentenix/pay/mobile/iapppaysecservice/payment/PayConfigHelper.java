/*
 * Reads payment-channel settings from a ConfigStore built on the given Context: the Tenpay
 * merchant id and WAP callback, Shenzhoufu card price lists and their largest price, and a bundle
 * of Alipay app and WAP settings. Price lists are stored as '#'-separated integers, with one key
 * per card type. Each getInstance call replaces the static instance with a new helper over a new
 * ConfigStore, so reads go through a store made for the Context just passed.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payment;

import android.content.Context;

import com.fentenix.pay.mobile.iapppaysecservice.utils.ConfigStore;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.ArrayList;

public final class PayConfigHelper {
    private static PayConfigHelper instance = null;
    private ConfigStore store;

    private PayConfigHelper() {
    }

    private PayConfigHelper(Context context) {
        this.store = new ConfigStore(context);
    }

    public static synchronized PayConfigHelper getInstance(Context context) {
        instance = null;
        instance = new PayConfigHelper(context);
        return instance;
    }

    /**
     * Returns the largest integer in the '#'-separated list stored under key, starting from 0 and
     * skipping items that fail to parse. For '10#30#x#50' the result is 50. A missing or empty
     * value, or a list of only negative numbers, gives 0.
     */
    private int getMaxAmount(String key) {

        int maxValue = 0;
        int temp = 0;
        String s_pice = this.store.getString(key, "");
        if (s_pice != null && !"".equals(s_pice)) {

            String[] ppSplit = s_pice.split("#");
            for (String item : ppSplit) {

                try {
                    temp = Integer.parseInt(item);
                    if (temp > maxValue) {

                        maxValue = temp;
                    }
                } catch (Exception e) {
                }
            }
        }

        return maxValue;
    }

    public final String getTenPayBargainorId2() {

        String pp = this.store.getString("bargainor_id", "");
        Logger.log(new StringBuilder("PayConfigHelper").toString(), "getTenPayBargainorId()", "TENPAY_BARGAINOR_ID = " + Logger.mask(pp));
        return pp;
    }

    public final String getTenPayWapCallbackUrl() {

        return this.store.getString("tenpay_wappay_callback_url", "http://www.paysdk.example/");
    }

    /**
     * Returns the price strings stored under the key named by szfType, keeping items whose value
     * is at least -1, or null when nothing is stored. Unlike getMaxAmount, this does not catch the
     * NumberFormatException that Integer.parseInt throws for a non-numeric item.
     */
    public final ArrayList getShenZhouFuPayList2(String szfType) {

        String s_pice = this.store.getString(szfType, "");
        Logger.log(new StringBuilder("PayConfigHelper").toString(), "getShenZhouFuPayList()", "shenzhoufu support card type = " + szfType + " spport price " + s_pice);
        ArrayList hashList = null;
        if (s_pice != null && !"".equals(s_pice)) {

            String[] ppSplit = s_pice.split("#");
            hashList = new ArrayList();

            for (String allowPay : ppSplit) {

                if (Integer.parseInt(allowPay) >= -1) {

                    hashList.add(allowPay);
                }
            }
        }

        return hashList;
    }

    /**
     * Takes the largest price across the three card-type keys, compared one after another. For
     * maxima 50, 100 and 30 it returns 100, and it returns 0 when none of the keys is stored.
     */
    public final int getShenZhouFuMaxPrice() {

        int maxValue2 = 0;

        maxValue2 = getMaxAmount("shenzhoufu_pay_szx");

        int max1 = getMaxAmount("shenzhoufu_pay_unicom");
        if (max1 > maxValue2) {
            maxValue2 = max1;
        }

        max1 = getMaxAmount("shenzhoufu_pay_telecom");
        if (max1 > maxValue2) {

            maxValue2 = max1;
        }
        return maxValue2;
    }

    public final AliPayConfig getAliPayConfig() {
        AliPayConfig aliPayConfig = new AliPayConfig();

        aliPayConfig.partner = this.store.getString("ali_partner", "");
        aliPayConfig.seller = this.store.getString("ali_seller", "");
        aliPayConfig.alipayPublicKey = this.store.getString("ali_alipay_public", "");
        aliPayConfig.aipayKey = this.store.getString("aipaykey", "");

        Logger.log(new StringBuilder("PayConfigHelper").toString(), "getAliPay()", "AliPay aliPartner = " + Logger.mask(aliPayConfig.partner));
        Logger.log(new StringBuilder("PayConfigHelper").toString(), "getAliPay()", "AliPay aliSeller = " + Logger.mask(aliPayConfig.seller));
        Logger.log(new StringBuilder("PayConfigHelper").toString(), "getAliPay()", "AliPay aliAliPayPublic = " + Logger.mask(aliPayConfig.alipayPublicKey));


        // WAP settings: only the callback URL, MD5 key and sign type have non-empty defaults, and
        // the others default to an empty string.
        aliPayConfig.wapPartner = this.store.getString("ali_wappartner", "");
        aliPayConfig.wapSeller = this.store.getString("ali_wapseller", "");
        aliPayConfig.wapRsaPrivateKey = this.store.getString("ali_waprsa_private", "");
        aliPayConfig.wapAlipayPublicKey = this.store.getString("ali_wapalipay_public", "");
        aliPayConfig.wapCallbackUrl = this.store.getString("ali_wappay_callback_url", "http://www.paysdk.example/");
        aliPayConfig.wapMd5Key = this.store.getString("ali_wappay_md5_key", "YOUR_ALIPAY_WAP_MD5_KEY");
        aliPayConfig.wapSignType = this.store.getString("ali_wappay_sign_type", "MD5");

        return aliPayConfig;
    }

    /**
     * Plain holder filled by getAliPayConfig. Because it is an inner class, each instance is tied
     * to the helper that created it.
     */
    public final class AliPayConfig {
        public String partner;
        public String seller;
        public String alipayPublicKey;
        public String aipayKey;

        public String wapPartner;
        public String wapSeller;
        public String wapCallbackUrl;
        public String wapRsaPrivateKey;
        public String wapAlipayPublicKey;
        public String wapSignType;
        public String wapMd5Key;
    }

}
