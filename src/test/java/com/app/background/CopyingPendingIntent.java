package com.app.background;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A phone keeps a copy of the intent a PendingIntent is made from; Robolectric keeps the intent itself, so an
 * intent changed after use (DfReceiver sets the next service's class on the same intent) would change the
 * pending one too and the second alarm would replace the first. This shadow copies, as a phone does.
 */
@Implements(PendingIntent.class)
public class CopyingPendingIntent extends ShadowPendingIntent {
	@Implementation
	protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
		return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
	}
}
