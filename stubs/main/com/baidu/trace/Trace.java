/* Stand-in for the Baidu trace SDK, old v2 API (a trace service that can't be had here). */
package com.baidu.trace;

import android.content.Context;

public class Trace {
	final long serviceId;
	final String entityName;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.serviceId = serviceId;
		this.entityName = entityName;
	}
}
