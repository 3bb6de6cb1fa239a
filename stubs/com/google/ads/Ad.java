// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

public interface Ad {
}
