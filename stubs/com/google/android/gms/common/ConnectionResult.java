// Stand-in for Google Play services (com.google.android.gms), which no registry serves: only what
// the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
