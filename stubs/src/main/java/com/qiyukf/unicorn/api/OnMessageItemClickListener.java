/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): a click on a link in the service screen. */
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
