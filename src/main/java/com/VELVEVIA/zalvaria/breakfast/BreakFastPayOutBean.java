package com.VELVEVIA.zalvaria.breakfast;

import com.VELVEVIA.zalvaria.ushop.PayOutBean;

/**
 * What a breakfast order reply gives for paying: the same fields as its Ushop twin, the Alipay
 * order being a BreakFastPayBean.
 */
public class BreakFastPayOutBean extends PayOutBean {
}
