package com.zalvilor.qcloud.feiyi.mainui;

/**
 * The type of two fields of the publish screens, which never build one.
 */
public class HorizontalListView {
}
