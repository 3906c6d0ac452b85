/*
 * Declares an app-owned subclass of the push library's JCommonService that adds no behaviour.
 */
package com.brimerio.ghy.vhc.services;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
