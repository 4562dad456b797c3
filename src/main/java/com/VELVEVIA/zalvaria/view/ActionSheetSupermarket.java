package com.VELVEVIA.zalvaria.view;

/**
 * The goods quick-buy sheet of the supermarket detail screen. The screen only declares a field of
 * this type and never opens the sheet, so it has no members.
 */
public class ActionSheetSupermarket {
}
