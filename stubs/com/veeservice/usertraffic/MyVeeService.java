/* Stand-in for the outside pay-per-lesson SDK: it answers unpaid; only a test's own call sets it otherwise. */
package com.veeservice.usertraffic;

import android.content.Context;

public class MyVeeService {
	static boolean exchanged = false;

	public MyVeeService(Context context) {
	}

	/** For tests only. */
	public static void setExchangedForTest(boolean value) {
		exchanged = value;
	}

	public boolean checkAppIsExchange() {
		return exchanged;
	}

	public void onDestroy() {
	}
}
