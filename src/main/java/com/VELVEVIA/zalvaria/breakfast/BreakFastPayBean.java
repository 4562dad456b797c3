package com.VELVEVIA.zalvaria.breakfast;

import com.VELVEVIA.zalvaria.ushop.PayBean;

/**
 * The Alipay order of a breakfast order reply ("orderInfo"): the same fields as its Ushop twin.
 */
public class BreakFastPayBean extends PayBean {
}
