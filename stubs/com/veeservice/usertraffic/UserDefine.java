/* Stand-in for the outside pay-per-lesson SDK's settings. */
package com.veeservice.usertraffic;

public class UserDefine {
	public static Boolean NEED_SD_DATA = Boolean.FALSE;
}
