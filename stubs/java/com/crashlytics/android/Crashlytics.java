// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the discontinued crash reporter: reports
// nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
