package com.zalvilor.qcloud.feiyi.mainui;

/**
 * The type of a field of the publish screens, which never build one.
 */
public class HorizontalListViewAdapter {
}
