/*
 * Alipay pay request whose SDK-ready form is its inherited pay-params string, returned unchanged.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.ali.model;

import com.dorratro.tgame.pay.tgame_pay_plugin.contract.TTPayReq;

public class ALiPayReqRequest extends TTPayReq<String> {

    @Override
    public String getTransformedSDKReq(){
        return getPayParams();
    }

}
