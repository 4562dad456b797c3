package com.VELVEVIA.zalvaria.breakfast;

import com.VELVEVIA.zalvaria.ushop.UshopBean;

/**
 * One breakfast building of breakfast/build.php, filled by Gson (keys id, name, status): the same
 * fields as its Ushop twin. status "1" is open, "2" resting; any other value is not open yet.
 */
public class BreakFastBean extends UshopBean {
}
