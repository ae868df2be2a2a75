/*
 * Holds the content URI of the notes table, built from the authority declared in p000.
 */
package com.zallevel.bfgz;

import android.net.Uri;

/* 注册记事本的约定 */
public final class NotePad {
	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://" + p000.Def_New_Reg_AUTHORITY + "/notes");
	}
}
